/*
 * Shows the spare parts requested by the signed-in technician for a chosen date range and contract
 * type. On creation it reads the stored user id, fills the range with the first and last day of
 * the current month, and sends a request straight away. The date pickers, type dialog and search
 * button only change fields or resend, so each request uses whatever the fields hold at that
 * moment. The reply reaches mResultListener, which moves to the main thread, parses the JSON into
 * spareItems and binds contractsAdapter, which reads that same list.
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

public class techRequestedSparePartActivity extends AppCompatActivity {

    //Global Variable
    private Activity mContext;
    /**
     * Two formats for the same date: sdfServer gives zero-padded year-month-day for the request,
     * and sdfLocal gives day-month-year for the screen; every date setter writes both.
     */
    private SimpleDateFormat sdfServer = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat sdfLocal = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Sent as fromDt and toDt; setFirstDate and setLastDate fill them during onCreate, and the
     * picker listeners overwrite them after that.
     */
    private String sServerFromDate = "";
    private String sServerToDate = "";
    /**
     * Stays empty until the user picks a type, so the first request and any search before a pick
     * send an empty type value.
     */
    private String sType = "";
    /**
     * Parallel arrays: the dialog shows the names, and the tapped index picks the value at the
     * same position, so both must keep the same length and order.
     */
    private String[] typeNameArr = {"In Warranty","AMC"};
    private String[] typeValueArr = {"1","2"};
    /**
     * Shared by the result listener, which clears and refills it on each reply, and by
     * contractsAdapter, which reads it directly for count and rows.
     */
    private ArrayList<usedSpareItem> spareItems = new ArrayList<>();
    /**
     * Progress dialog for the latest request; the listener dismisses it and sets it to null so it
     * is not dismissed twice.
     */
    private ProgressDialog mDialog;
    /**
     * Replaced in onCreate by the stored id, or by an empty string when none is stored, and then
     * sent as EmpId.
     */
    private String userId = "0";

    //Views
    private LinearLayout ly_back;
    private RelativeLayout ly_from_date;
    private RelativeLayout ly_to_date;
    private RelativeLayout ly_type;
    private ListView lv_contracts;
    private TextView txt_title;
    private TextView txt_no_result_found;
    private TextView txt_from_date;
    private TextView txt_from_date_value;
    private TextView txt_to_date;
    private TextView txt_to_date_value;
    private TextView txt_type;
    private TextView txt_type_value;
    private TextView txt_sr_no;
    private TextView txt_item_name;
    private TextView txt_best_price;
    private Button btn_search;
    private TextView txt_done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tech_issued_spare_part);
        mContext = this;
        userId = PrefHelper.getString(PrefHelper.PREF_KEY_ID, "");
        initViews();
        setFieldValues();
        getRequestedItemsThread();
    }

    /**
     * Finds the views, sets the title, and wires the back, search, date and type handlers. Each
     * handler only updates fields or calls getRequestedItemsThread.
     */
    private void initViews(){
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("Requested Spare Parts");

        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        ly_back.setVisibility(View.VISIBLE);
        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ly_from_date = (RelativeLayout) findViewById(R.id.ly_from_date);
        ly_to_date = (RelativeLayout) findViewById(R.id.ly_to_date);
        ly_type = (RelativeLayout) findViewById(R.id.ly_type);

        lv_contracts = (ListView) findViewById(R.id.lv_contracts);
        txt_no_result_found = (TextView) findViewById(R.id.txt_no_result_found);

        txt_from_date = (TextView) findViewById(R.id.txt_from_date);
        txt_from_date_value = (TextView) findViewById(R.id.txt_from_date_value);
        txt_to_date = (TextView) findViewById(R.id.txt_to_date);
        txt_to_date_value = (TextView) findViewById(R.id.txt_to_date_value);
        txt_type = (TextView) findViewById(R.id.txt_type);
        txt_type_value = (TextView) findViewById(R.id.txt_type_value);
        txt_sr_no = (TextView) findViewById(R.id.txt_sr_no);
        txt_item_name = (TextView) findViewById(R.id.txt_item_name);
        txt_best_price = (TextView) findViewById(R.id.txt_best_price);

        btn_search = (Button) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getRequestedItemsThread();
            }
        });

        // The picker always opens on today's date rather than on the current from date; choosing a
        // day updates both the displayed and the server string.
        ly_from_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
                DatePickerDialog datePickerDialog = new DatePickerDialog(mContext,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker,
                                                  int year, int month, int day) {
                                try {
                                    // Starts from the current moment and replaces only year, month
                                    // and day; DatePicker gives a zero-based month, which
                                    // Calendar.MONTH also expects, so no adjustment is needed.
                                    Calendar cal = Calendar.getInstance();
                                    cal.set(Calendar.YEAR, year);
                                    cal.set(Calendar.MONTH, month);
                                    cal.set(Calendar.DAY_OF_MONTH, day);
                                    String sLocalDate = sdfLocal.format(cal.getTime());
                                    sServerFromDate = sdfServer.format(cal.getTime());
                                    txt_from_date_value.setText(sLocalDate);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            }
        });

        // Same as the from-date handler, but it writes sServerToDate and the to-date label.
        ly_to_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
                DatePickerDialog datePickerDialog = new DatePickerDialog(mContext,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker,
                                                  int year, int month, int day) {
                                try {
                                    Calendar cal = Calendar.getInstance();
                                    cal.set(Calendar.YEAR, year);
                                    cal.set(Calendar.MONTH, month);
                                    cal.set(Calendar.DAY_OF_MONTH, day);
                                    String sLocalDate = sdfLocal.format(cal.getTime());
                                    sServerToDate = sdfServer.format(cal.getTime());
                                    txt_to_date_value.setText(sLocalDate);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            }
        });

        // Opens a list of typeNameArr; the choice stores the matching code in sType and shows the
        // name. No request is sent until search is pressed.
        ly_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Select Type");
                builder.setItems(typeNameArr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sType = typeValueArr[which];
                        txt_type_value.setText(typeNameArr[which]);
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        setTypeface();
    }

    /**
     * Applies the bold face to labels and headers and the regular face to values, the empty-result
     * text and the button.
     */
    private void setTypeface(){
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
     * Fills the default range. Each setter also catches its own exceptions, so this outer catch is
     * only a second guard.
     */
    private void setFieldValues(){
        try {
            setFirstDate();
            setLastDate();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * getActualMinimum for the day of the month is 1, so this gives the first day of the current
     * month, keeping the current time of day.
     */
    private void setFirstDate(){
        try{
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH));
            Date firstDate = cal.getTime();
            String sLocalDate = sdfLocal.format(firstDate);
            sServerFromDate = sdfServer.format(firstDate);
            txt_from_date_value.setText(sLocalDate);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * getActualMaximum follows the current month's length, for example 30 in a 30-day month or 28
     * or 29 in February, so the range ends on that month's last day.
     */
    private void setLastDate(){
        try{
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
            Date lastDate = cal.getTime();
            String sLocalDate = sdfLocal.format(lastDate);
            sServerToDate = sdfServer.format(lastDate);
            txt_to_date_value.setText(sLocalDate);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Checks connectivity, builds the request parameters from the current fields, shows a blocking
     * progress dialog and starts serverThread; the result comes back through mResultListener.
     */
    private void getRequestedItemsThread(){

        // The connected branch is empty on purpose in effect: it falls through to the request, and
        // only the offline case shows a toast and returns before any dialog is created.
        if (connectionManager.checkInternetConnection(getApplicationContext())) {
        }else {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }

        // The parameter names fromDt, toDt, EmpId and type are the keys the endpoint receives; the
        // dates are in sdfServer format.
        ArrayList<serverKeyValue> _args = new ArrayList<>();
        _args.add(new serverKeyValue("fromDt", ""+sServerFromDate));
        _args.add(new serverKeyValue("toDt", ""+sServerToDate));
        _args.add(new serverKeyValue("EmpId", ""+userId));
        _args.add(new serverKeyValue("type", ""+sType));

        // A fresh dialog for each call; touching outside it does not close it, so the screen stays
        // blocked until the listener dismisses it.
        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();

        new serverThread(
                "https://www.api-host.example/ServiceApp/Service.svc/GetEmployeeRequestedItems",
                _args,
                true,
                mResultListener).execute();
    }

    /**
     * Handles the server reply. It rebuilds spareItems from the response and then switches between
     * the list and the no-result message.
     */
    serverResultListener mResultListener = new serverResultListener() {

        @Override
        public void onComplete(final String sValue) {

            // The work is posted to the main looper because it dismisses a dialog and changes
            // views, which must happen on the UI thread whatever thread calls onComplete.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {

                    // Checked because mDialog is set to null after its first dismissal.
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }


                    System.out.println("result+++++" + sValue);

                    // Cleared before parsing, so a reply that fails to parse leaves an empty list
                    // and shows the no-result message instead of stale rows.
                    spareItems.clear();
                    try{
                        JSONObject jsonObject= new JSONObject(sValue);
                        // If the result key is absent, no items are added and the no-result view
                        // is shown with no error toast.
                        if (jsonObject.has("GetEmployeeRequestedItemsResult")){
                            JSONArray jsonArray = jsonObject.getJSONArray("GetEmployeeRequestedItemsResult");
                            for (int i = 0; i < jsonArray.length(); i++){
                                JSONObject requestObj = jsonArray.getJSONObject(i);

                                // Stays empty when an entry has no Item object, so the row still
                                // appears with its quantity and a blank name.
                                String itemName = "";
                                if (requestObj.has("Item")){
                                    JSONObject jsonItem = requestObj.getJSONObject("Item");
                                    itemName = serverResponseParser.getkeyValue_Str(jsonItem, "Name");
                                }

                                // ReqQty is stored in the item's qty field and later shown in the
                                // price column of the row.
                                String stringQty = serverResponseParser.getkeyValue_Str(requestObj, "ReqQty");

                                usedSpareItem item = new usedSpareItem();

                                item.setName(itemName);
                                item.setQty(stringQty);
                                spareItems.add(item);
                            }
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                        // Both catch blocks show the same toast; any items added before the
                        // failing entry stay in the list and are still shown below.
                        Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                    }catch (Exception e){
                        e.printStackTrace();
                        Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                    }


                    // The list is shown only when at least one entry was parsed; otherwise it is
                    // hidden and the no-result text is shown.
                    if (spareItems.size() > 0){
                        txt_no_result_found.setVisibility(View.GONE);
                        lv_contracts.setVisibility(View.VISIBLE);

                        // A new adapter is built for every reply rather than notifying the old
                        // one; it reads spareItems live.
                        contractsAdapter adapter = new contractsAdapter(mContext);
                        lv_contracts.setAdapter(adapter);
                    }else {
                        txt_no_result_found.setVisibility(View.VISIBLE);
                        lv_contracts.setVisibility(View.GONE);
                    }
                }
            });
        }
    };

    /**
     * Rows come from the outer spareItems list, not from a copy, so the list must not change
     * without rebinding or notifying the adapter.
     */
    public class contractsAdapter extends BaseAdapter {

        private Activity activity;

        public contractsAdapter(Activity _context) {
            this.activity = _context;
        }

        @Override
        public int getCount() {
            return spareItems.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View v, ViewGroup viewGroup) {

            // Inflates a row only when no recycled view is given, and keeps its text views in a
            // ViewHolder tag so reused rows skip findViewById.
            ViewHolder holder = null;
            if(v == null) {
                LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.view_issue_spare_parts, null);
                holder = new ViewHolder();
                holder.txt_id = (TextView) v.findViewById(R.id.txt_id);
                holder.txt_name = (TextView) v.findViewById(R.id.txt_name);
                holder.txt_price = (TextView) v.findViewById(R.id.txt_price);
                holder.txt_id.setTypeface(fontManager.getTypeFaceComforttaRegular());
                holder.txt_name.setTypeface(fontManager.getTypeFaceComforttaRegular());
                holder.txt_price.setTypeface(fontManager.getTypeFaceComforttaRegular());
                v.setTag(holder);
            }else{
                holder = (ViewHolder) v.getTag();
            }

            // The serial number is the position plus one, so the first row shows 1.
            holder.txt_id.setText("" + (i+1));
            holder.txt_name.setText("" + spareItems.get(i).getName());
            // The price view shows the requested quantity from ReqQty.
            holder.txt_price.setText("" + spareItems.get(i).getQty());

            return v;
        }

        /**
         * Holds the three text views of one row layout and is stored as the row view's tag.
         */
        public class ViewHolder {
            public TextView txt_id;
            public TextView txt_name;
            public TextView txt_price;
        }
    }
}
