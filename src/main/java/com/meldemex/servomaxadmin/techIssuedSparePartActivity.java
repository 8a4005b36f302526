/*
 * Shows the spare parts issued to the signed-in employee within a date range and an optional type
 * filter. onCreate reads the stored employee id, binds the views, sets the range to the first and
 * last day of the current month, then sends the first request. Each request, sent on open or from
 * Search, shows a progress dialog and hands the form fields to a serverThread. mResultListener
 * moves to the main thread, closes the dialog, rebuilds the shared spareItems list from the JSON
 * reply and shows either the list or the empty message. The date pickers and the type dialog only
 * update their labels and fields, so nothing reloads until Search is tapped.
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
import com.meldemex.servomaxadmin.model.usedSpareItem;
import com.meldemex.servomaxadmin.server.serverKeyValue;
import com.meldemex.servomaxadmin.server.serverResponseParser;
import com.meldemex.servomaxadmin.server.serverResultListener;
import com.meldemex.servomaxadmin.server.serverThread;
import com.meldemex.servomaxadmin.util.PrefHelper;
import com.meldemex.servomaxadmin.util.fontManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class techIssuedSparePartActivity extends AppCompatActivity {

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

    private TextView txt_done;

    /**
     * One date is kept in two shapes: for example, day 5 of month 3 becomes yyyy-03-05 for the
     * server and 05-03-yyyy for the screen.
     */
    private SimpleDateFormat sdfServer = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat sdfLocal = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * These hold the server form that is sent. They start empty, but setFieldValues fills both
     * before the first request.
     */
    private String sServerFromDate = "", sServerToDate = "";

    /**
     * Stays empty until a type is picked, so the first request sends an empty type and no filter
     * value.
     */
    private String sType = "";

    /**
     * Parallel to typeValueArr. The dialog index picks from both arrays, so they must keep the
     * same length and order.
     */
    private String[] typeNameArr = {"In Warranty", "AMC"};
    private String[] typeValueArr = {"1", "2"};

    private ProgressDialog mDialog;
    private ArrayList<usedSpareItem> spareItems = new ArrayList<>();
    private String userId = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tech_issued_spare_part);
        mContext = this;
        // Read before the first request, because getIssuedItemsThread sends this value as EmpId.
        userId = PrefHelper.getString(PrefHelper.PREF_KEY_ID, "");
        initViews();
        // Must run before getIssuedItemsThread so the request carries the current month's range
        // and not empty dates.
        setFieldValues();

        getIssuedItemsThread();
    }

    /**
     * Binds the header, the filter rows and the list, and attaches their listeners. setTypeface
     * runs last because it needs every view already bound.
     */
    private void initViews() {

        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("Issued Spare Parts");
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

        txt_sr_no = (TextView) findViewById(R.id.txt_sr_no);
        txt_item_name = (TextView) findViewById(R.id.txt_item_name);
        txt_best_price = (TextView) findViewById(R.id.txt_best_price);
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
                // Sends a new request with whatever dates and type are chosen at that moment.
                getIssuedItemsThread();
            }
        });

        ly_from_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens on today's date, not on the from date already chosen.
                Calendar mcurrentDate = Calendar.getInstance(TimeZone.getDefault());
                DatePickerDialog mDatePicker = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                        try {
                            // Only the year, month and day are replaced, so the current time of
                            // day stays. Neither date format prints time, so this does not change
                            // the output.
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(Calendar.YEAR, selectedyear);
                            calendar.set(Calendar.MONTH, selectedmonth);
                            calendar.set(Calendar.DAY_OF_MONTH, selectedday);

                            String sLocalDate = sdfLocal.format(calendar.getTime());
                            // Stored for the next Search only. No request is sent here.
                            sServerFromDate = sdfServer.format(calendar.getTime());

                            txt_from_date_value.setText(sLocalDate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, mcurrentDate.get(Calendar.YEAR), mcurrentDate.get(Calendar.MONTH), mcurrentDate.get(Calendar.DAY_OF_MONTH));
                mDatePicker.show();
            }
        });

        ly_to_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works like the from-date picker but writes sServerToDate and the to-date label.
                Calendar mcurrentDate = Calendar.getInstance(TimeZone.getDefault());
                DatePickerDialog mDatePicker = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                        try {
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(Calendar.YEAR, selectedyear);
                            calendar.set(Calendar.MONTH, selectedmonth);
                            calendar.set(Calendar.DAY_OF_MONTH, selectedday);

                            String sLocalDate = sdfLocal.format(calendar.getTime());
                            sServerToDate = sdfServer.format(calendar.getTime());

                            txt_to_date_value.setText(sLocalDate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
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
                        // The tapped index picks the code. For example, tapping "AMC" (which = 1)
                        // sets sType to "2" and shows "AMC".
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

    private void setFieldValues() {
        try {
            //Set dates
            setFirstDate();
            setLastDate();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setFirstDate() {
        try {
            Calendar cal = Calendar.getInstance();
            // For the Gregorian calendar this is 1, so the range starts on the first of the
            // current month.
            int FirstDate = cal.getActualMinimum(Calendar.DAY_OF_MONTH);
            cal.set(Calendar.DATE, FirstDate);

            Date date = cal.getTime();
            String sLocalDate = sdfLocal.format(date);
            sServerFromDate = sdfServer.format(date);
            txt_from_date_value.setText(sLocalDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setLastDate() {
        try {
            Calendar cal = Calendar.getInstance();
            // Gives the current month's length, for example 30 in April or 28 or 29 in February,
            // so the range ends on the month's last day.
            int LastDate = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
            cal.set(Calendar.DATE, LastDate);

            Date date = cal.getTime();
            String sLocalDate = sdfLocal.format(date);
            sServerToDate = sdfServer.format(date);
            txt_to_date_value.setText(sLocalDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The callback may arrive off the UI thread. All its work is posted to the main looper because
     * it touches dialogs, toasts and views.
     */
    serverResultListener mResultListener = new serverResultListener() {
        @Override
        public void onComplete(String result) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    // The field is cleared after dismissing so a later callback does not act on a
                    // dialog that is already closed.
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }

                    System.out.println("result+++++" + result);

                    // Cleared before parsing, so old results never mix with new ones. If parsing
                    // fails partway, the items added before the error stay and are shown.
                    spareItems.clear();

                    try {
                        JSONObject obj = new JSONObject(result);
                        // When the key is missing, the list stays empty and the empty message
                        // appears without a toast.
                        if (obj.has("GetEmployeeIssuedItemsResult")) {
                            JSONArray arr = obj.getJSONArray("GetEmployeeIssuedItemsResult");
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject eachObj = arr.getJSONObject(i);

                                // Defaults to an empty name when the entry has no Item object.
                                String name = "";
                                if (eachObj.has("Item")) {
                                    JSONObject jsonItem = eachObj.getJSONObject("Item");
                                    name = serverResponseParser.getkeyValue_Str(jsonItem, "Name");
                                }

                                // The quantity is kept as text, exactly as the parser returns it.
                                String qty = serverResponseParser.getkeyValue_Str(eachObj, "IssueQty");

                                usedSpareItem spareItem = new usedSpareItem();
                                spareItem.setName(name);
                                spareItem.setQty(qty);

                                spareItems.add(spareItem);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                    }

                    // A new adapter is set on each result instead of notifying the old one. The
                    // adapter reads spareItems directly, so it shows the list as rebuilt above.
                    if (spareItems.size() > 0) {
                        txt_no_result_found.setVisibility(View.GONE);
                        lv_contracts.setVisibility(View.VISIBLE);
                        contractsAdapter regAdapter = new contractsAdapter(mContext);
                        lv_contracts.setAdapter(regAdapter);
                    } else {
                        txt_no_result_found.setVisibility(View.VISIBLE);
                        lv_contracts.setVisibility(View.GONE);
                    }
                }
            });
        }
    };

    private void getIssuedItemsThread() {
        // When offline, no dialog is shown and no request is made. Only a toast appears, and the
        // current list stays as it is.
        if (connectionManager.checkInternetConnection(getApplicationContext())) {
            ArrayList<serverKeyValue> keyValueList = new ArrayList<>();

            // Each value is joined to "" so an empty or unset field is sent as text. The dates use
            // the yyyy-MM-dd server form.
            keyValueList.add(new serverKeyValue("fromDt", "" + sServerFromDate));
            keyValueList.add(new serverKeyValue("toDt", "" + sServerToDate));
            keyValueList.add(new serverKeyValue("EmpId", "" + userId));
            keyValueList.add(new serverKeyValue("type", "" + sType));

            // Stored in the field so mResultListener can dismiss it when the reply arrives.
            mDialog = new ProgressDialog(mContext);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("Please wait...");
            mDialog.show();

            new serverThread("https://api.example/SERVOMAX/Service.svc/GetEmployeeIssuedItems", keyValueList, true, mResultListener).execute();
        } else
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads the outer spareItems list directly. The row count always equals the list size, and
     * rows are filled from the list as it is at drawing time.
     */
    public class contractsAdapter extends BaseAdapter {

        private Activity activity;

        public contractsAdapter(Activity act) {
            activity = act;
        }

        @Override
        public int getCount() {
            return spareItems.size();
        }

        @Override
        public Object getItem(int pos) {
            // Returns the position, not the usedSpareItem. Callers must index spareItems
            // themselves.
            return pos;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // A new row is inflated and its views looked up only when no recycled row is given. A
            // recycled row brings its holder back through the tag.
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

            // Rows are numbered from 1, so position 0 shows "1".
            holder.txt_id.setText("" + (pos + 1));
            holder.txt_name.setText("" + spareItems.get(pos).getName());
            // The third column shows the issue quantity read from IssueQty.
            holder.txt_price.setText("" + spareItems.get(pos).getQty());

            return convertView;
        }

        /**
         * Caches a row's three text views so that rebinding a recycled row skips findViewById.
         */
        public class ViewHolder {

            public TextView txt_id;
            public TextView txt_name;
            public TextView txt_price;
        }
    }
}
