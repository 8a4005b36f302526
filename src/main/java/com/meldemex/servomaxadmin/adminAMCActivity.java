/*
 * Fetches the contracts of one type whose renew date falls in a date range, and shows customer
 * name, model and renew date in each row. onCreate fills the range with the current month and the
 * first type, then requests at once. The date pickers and the type dialog only change
 * sServerFromDate, sServerToDate and sType; the search button sends them again. The result
 * listener runs on the main thread, rebuilds the shared amcItems list from the reply, and the
 * inner adapter reads that list by position.
 */
package com.meldemex.servomaxadmin;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldemex.servomaxadmin.manager.connectionManager;
import com.meldemex.servomaxadmin.model.amcItem;
import com.meldemex.servomaxadmin.model.customerItem;
import com.meldemex.servomaxadmin.server.serverApis;
import com.meldemex.servomaxadmin.server.serverKeyValue;
import com.meldemex.servomaxadmin.server.serverResponseParser;
import com.meldemex.servomaxadmin.server.serverResultListener;
import com.meldemex.servomaxadmin.server.serverThread;
import com.meldemex.servomaxadmin.util.fontManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the warranty or AMC contracts that renew between two dates, the way
 * techIssuedSparePartActivity lists issued parts.
 */
public class adminAMCActivity extends AppCompatActivity {

    private Activity mContext;
    private TextView txt_title;
    private LinearLayout ly_back;

    private TextView txt_no_result_found;

    private TextView txt_from_date, txt_from_date_value, txt_to_date, txt_to_date_value;
    private TextView txt_type, txt_type_value;
    private TextView txt_sr_no, txt_item_name, txt_best_price;
    private Button btn_search;

    private RelativeLayout ly_from_date, ly_to_date, ly_type;
    private ListView lv_contracts;

    /**
     * The same picked day is formatted twice: yyyy-MM-dd for the request and dd-MM-yyyy for the
     * screen.
     */
    private SimpleDateFormat sdfServer = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat sdfLocal = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * These are sent as fromDt and toDt. Picking a date only stores it; nothing is fetched until
     * the search button is pressed.
     */
    private String sServerFromDate = "", sServerToDate = "";

    /**
     * Parallel to typeValueArr; the first entry is the starting choice.
     */
    private String[] typeNameArr = {"In Warranty", "AMC"};
    private String[] typeValueArr = {"1", "2"};
    /**
     * Starts at "1", which matches the "In Warranty" label that setFieldValues shows.
     */
    private String sType = typeValueArr[0];

    private ProgressDialog mDialog;
    private ArrayList<amcItem> amcItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the issued-spare-part layout, which supplies the date, type and search controls
        // and lv_contracts.
        setContentView(R.layout.activity_tech_issued_spare_part);
        mContext = this;
        initViews();
        // setFieldValues must run after initViews, because it writes into the views initViews
        // finds. It must run before the first request, because that request sends the dates it
        // sets.
        setFieldValues();

        // The first load covers the current month for the starting type.
        getAMCDetailThread();
    }

    private void initViews() {

        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("AMC / Warranty");
        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        ly_back.setVisibility(View.VISIBLE);
        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ly_from_date = (RelativeLayout) findViewById(R.id.ly_from_date);
        ly_to_date = (RelativeLayout) findViewById(R.id.ly_to_date);
        ly_type = (RelativeLayout) findViewById(R.id.ly_type);

        // The shared layout's column headers name the spare-part columns, so they are renamed here.
        txt_sr_no = (TextView) findViewById(R.id.txt_sr_no);
        txt_sr_no.setText("Customer");
        txt_item_name = (TextView) findViewById(R.id.txt_item_name);
        txt_item_name.setText("Model");
        txt_best_price = (TextView) findViewById(R.id.txt_best_price);
        txt_best_price.setText("Renew date");
        lv_contracts = (ListView) findViewById(R.id.lv_contracts);

        txt_no_result_found = (TextView) findViewById(R.id.txt_no_result_found);

        txt_from_date = (TextView) findViewById(R.id.txt_from_date);
        txt_from_date_value = (TextView) findViewById(R.id.txt_from_date_value);
        txt_to_date = (TextView) findViewById(R.id.txt_to_date);
        txt_to_date_value = (TextView) findViewById(R.id.txt_to_date_value);
        txt_type = (TextView) findViewById(R.id.txt_type);
        txt_type_value = (TextView) findViewById(R.id.txt_type_value);

        btn_search = (Button) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAMCDetailThread();
            }
        });

        ly_from_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens on today, not on the from date already chosen.
                Calendar mcurrentDate = Calendar.getInstance(TimeZone.getDefault());
                DatePickerDialog mDatePicker = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                        Calendar calendar = Calendar.getInstance();
                        // The picker's month is zero-based, as Calendar.set expects. The time of
                        // day stays at the current time, but both date formats drop it.
                        calendar.set(selectedyear, selectedmonth, selectedday);
                        sServerFromDate = sdfServer.format(calendar.getTime());
                        txt_from_date_value.setText(sdfLocal.format(calendar.getTime()));
                    }
                }, mcurrentDate.get(Calendar.YEAR), mcurrentDate.get(Calendar.MONTH), mcurrentDate.get(Calendar.DAY_OF_MONTH));
                mDatePicker.show();
            }
        });

        ly_to_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar mcurrentDate = Calendar.getInstance(TimeZone.getDefault());
                DatePickerDialog mDatePicker = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(selectedyear, selectedmonth, selectedday);
                        sServerToDate = sdfServer.format(calendar.getTime());
                        txt_to_date_value.setText(sdfLocal.format(calendar.getTime()));
                    }
                }, mcurrentDate.get(Calendar.YEAR), mcurrentDate.get(Calendar.MONTH), mcurrentDate.get(Calendar.DAY_OF_MONTH));
                mDatePicker.show();
            }
        });

        ly_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Select Type");
                builder.setItems(typeNameArr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes both arrays, keeping the value sent and the label shown in
                        // step.
                        sType = typeValueArr[which];
                        txt_type_value.setText("" + typeNameArr[which]);
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });

        setTypeface();
    }

    private void setTypeface() {
        txt_title.setTypeface(fontManager.getTypeFaceComforttaBold());

        txt_from_date.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_from_date_value.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_to_date.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_to_date_value.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_type.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_type_value.setTypeface(fontManager.getTypeFaceComforttaRegular());

        txt_sr_no.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_item_name.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_best_price.setTypeface(fontManager.getTypeFaceComforttaBold());

        txt_no_result_found.setTypeface(fontManager.getTypeFaceComforttaRegular());
        btn_search.setTypeface(fontManager.getTypeFaceComforttaRegular());
    }

    /**
     * From the first to the last day of the current month, and the starting type.
     */
    private void setFieldValues() {
        Calendar cal = Calendar.getInstance();
        // The actual minimum of DAY_OF_MONTH is 1, so this moves the Calendar to the first day of
        // the current month.
        cal.set(Calendar.DATE, cal.getActualMinimum(Calendar.DAY_OF_MONTH));
        Date date = cal.getTime();
        sServerFromDate = sdfServer.format(date);
        txt_from_date_value.setText(sdfLocal.format(date));

        // The Calendar now sits in the same month, so getActualMaximum gives that month's length.
        // That is 28 or 29 for February and 30 or 31 for the other months.
        cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        date = cal.getTime();
        sServerToDate = sdfServer.format(date);
        txt_to_date_value.setText(sdfLocal.format(date));

        txt_type_value.setText(typeNameArr[0]);
    }

    serverResultListener mResultListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            // The reply is handled on the main looper because the dialog, toast and list may only
            // be touched from the UI thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }

                    System.out.println("result+++++" + result);

                    // The list is cleared before parsing. A failed or empty reply then shows the
                    // no-result text instead of the previous search's rows.
                    amcItems.clear();

                    // This is a shape check only. A null, empty or non-brace-wrapped reply skips
                    // parsing and goes to the error toast.
                    if (result != null && result.length() > 0 && result.startsWith("{") && result.endsWith("}")) {
                        try {
                            JSONObject obj = new JSONObject(result);
                            // If the GetContractWarrantyResult key is missing, the list stays
                            // empty and the no-result text shows without a toast.
                            if (obj.has("GetContractWarrantyResult")) {
                                JSONArray arr = obj.getJSONArray("GetContractWarrantyResult");
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject eachObj = arr.getJSONObject(i);

                                    amcItem item = new amcItem();
                                    item.setModelName(serverResponseParser.getkeyValue_Str(eachObj, "ModelName"));
                                    item.setRenewDate(serverResponseParser.getkeyValue_Str(eachObj, "RenewDate"));

                                    // Customer may be absent or JSON null. The item then has no
                                    // customer object, and its row shows an empty name.
                                    if (eachObj.has("Customer") && !eachObj.isNull("Customer")) {
                                        JSONObject jsonCustomer = eachObj.getJSONObject("Customer");
                                        customerItem mCustomerItem = new customerItem();
                                        mCustomerItem.setId(serverResponseParser.getkeyValue_Str(jsonCustomer, "Id"));
                                        mCustomerItem.setName(serverResponseParser.getkeyValue_Str(jsonCustomer, "Name"));
                                        mCustomerItem.setMobile(serverResponseParser.getkeyValue_Str(jsonCustomer, "Mobile"));
                                        item.setCustomerItemObj(mCustomerItem);
                                    }

                                    amcItems.add(item);
                                }
                            }
                        } catch (JSONException e) {
                            // A parse error partway through the array keeps the items already
                            // added. They are still shown, and no toast appears.
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                    }

                    if (amcItems.size() > 0) {
                        txt_no_result_found.setVisibility(View.GONE);
                        lv_contracts.setVisibility(View.VISIBLE);
                        // A new adapter is set for each reply. It reads amcItems directly rather
                        // than a copy, so any later change to the list must be followed by a new
                        // adapter or a notify call.
                        lv_contracts.setAdapter(new contractsAdapter(mContext));
                    } else {
                        txt_no_result_found.setVisibility(View.VISIBLE);
                        lv_contracts.setVisibility(View.GONE);
                    }
                }
            });
        }
    };

    /**
     * With no connection only a toast appears, and the list keeps its current contents.
     */
    private void getAMCDetailThread() {
        if (connectionManager.checkInternetConnection(getApplicationContext())) {
            ArrayList<serverKeyValue> keyValueList = new ArrayList<>();

            keyValueList.add(new serverKeyValue("fromDt", "" + sServerFromDate));
            keyValueList.add(new serverKeyValue("toDt", "" + sServerToDate));
            keyValueList.add(new serverKeyValue("type", "" + sType));

            // Touching outside does not cancel the dialog. The listener dismisses it and clears
            // the field when the reply arrives.
            mDialog = new ProgressDialog(mContext);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("Please wait...");
            mDialog.show();

            // The three filters go to the contract-warranty API as key/value pairs, and the reply
            // is handled by mResultListener.
            new serverThread(serverApis.GET_CONTRACT_WARRANTY_API, keyValueList, true, mResultListener).execute();
        } else
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
    }

    public class contractsAdapter extends BaseAdapter {

        private Activity activity;

        public contractsAdapter(Activity act) {
            activity = act;
        }

        @Override
        public int getCount() {
            return amcItems.size();
        }

        @Override
        public Object getItem(int pos) {
            // Returns the position, not the amcItem. The row data comes from amcItems.get.
            return pos;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // The view lookups and typefaces are done once per inflated row. The holder is kept in
            // the view's tag and reused when the row is recycled.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.view_issue_spare_parts, null);

                holder = new ViewHolder();

                holder.txt_id = (TextView) convertView.findViewById(R.id.txt_id);
                holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
                holder.txt_price = (TextView) convertView.findViewById(R.id.txt_price);

                holder.txt_id.setTypeface(fontManager.getTypeFaceComforttaRegular());
                holder.txt_name.setTypeface(fontManager.getTypeFaceComforttaRegular());
                holder.txt_price.setTypeface(fontManager.getTypeFaceComforttaRegular());

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The row's three columns hold customer name, model and renew date.
            amcItem item = amcItems.get(pos);
            // The null check covers items whose Customer was absent from the reply.
            holder.txt_id.setText(item.getCustomerItemObj() == null ? "" : item.getCustomerItemObj().getName());
            // Adding "" to a null model or renew date turns it into the text "null", which is what
            // the row then shows.
            holder.txt_name.setText("" + item.getModelName());
            holder.txt_price.setText("" + item.getRenewDate());

            return convertView;
        }

        public class ViewHolder {

            public TextView txt_id;
            public TextView txt_name;
            public TextView txt_price;
        }
    }
}
