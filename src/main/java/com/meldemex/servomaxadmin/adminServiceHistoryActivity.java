/*
 * Shows the job history of one customer, chosen first through a customer picker. onCreate opens
 * adminSearchCustomerActivity for a result. onActivityResult takes the customer from that
 * activity's static itemObj, shows the customer's name and mobile, and calls getHistoryThread,
 * which requests the history for the customer's id. mResultListener parses the JSON array into
 * complainItems on the main thread and sets a new historyAdapter, which reads that list by
 * position. No request is made until a customer is set, and the screen closes itself if none is
 * available.
 */
package com.meldemex.servomaxadmin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.meldemex.servomaxadmin.manager.connectionManager;
import com.meldemex.servomaxadmin.model.complainItem;
import com.meldemex.servomaxadmin.model.customerItem;
import com.meldemex.servomaxadmin.server.serverApis;
import com.meldemex.servomaxadmin.server.serverKeyValue;
import com.meldemex.servomaxadmin.server.serverResponseParser;
import com.meldemex.servomaxadmin.server.serverResultListener;
import com.meldemex.servomaxadmin.server.serverThread;
import com.meldemex.servomaxadmin.util.fontManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the jobs of a customer picked through adminSearchCustomerActivity.
 */
public class adminServiceHistoryActivity extends AppCompatActivity {

    /**
     * Request code that lets onActivityResult recognise the return from the customer picker.
     */
    private static final int PICK_CUSTOMER = 1;

    private Activity mContext;
    private ProgressDialog mDialog;

    private LinearLayout ly_back;
    private TextView txt_title, txt_customer_name, txt_no_result_found;
    private ListView lv_history;

    /**
     * Set only in onActivityResult. getHistoryThread reads its id, so it must be non-null before a
     * request starts.
     */
    private customerItem customerObj = null;
    /**
     * Rows for historyAdapter; cleared and refilled on each result and never replaced.
     */
    private ArrayList<complainItem> complainItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_service_history);

        mContext = this;

        initViews();

        // The picker leaves the chosen customer in its static itemObj and finishes.
        Intent intent = new Intent(mContext, adminSearchCustomerActivity.class);
        intent.putExtra("isSearchDirect", false);
        // The picker opens at once, on top of this screen, and the history list stays empty until
        // the picker returns.
        startActivityForResult(intent, PICK_CUSTOMER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode and data are not read. Only the request code and the static itemObj decide
        // what happens, whatever result the picker returns.
        if (requestCode == PICK_CUSTOMER) {
            customerObj = adminSearchCustomerActivity.itemObj;
            // With no customer there is nothing to load, so the screen finishes instead of showing
            // an empty history.
            if (customerObj == null) {
                finish();
                return;
            }
            // Name A and mobile 99 show as "A - 99" above the list.
            txt_customer_name.setText(customerObj.getName() + " - " + customerObj.getMobile());
            getHistoryThread();
        }
    }

    /**
     * Looks up the header, customer name, no-result text and list views and applies fonts.
     * onCreate calls it before starting the picker, so txt_customer_name exists by the time
     * onActivityResult writes to it.
     */
    private void initViews() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("Service History");

        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        ly_back.setVisibility(View.VISIBLE);
        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txt_customer_name = (TextView) findViewById(R.id.txt_customer_name);
        txt_no_result_found = (TextView) findViewById(R.id.txt_no_result_found);
        lv_history = (ListView) findViewById(R.id.lv_history);

        txt_title.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_customer_name.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_no_result_found.setTypeface(fontManager.getTypeFaceComforttaRegular());
    }

    /**
     * Needs customerObj to be set, which onActivityResult checks before calling. Without a
     * connection it only shows a toast and returns, so no dialog appears and the list is left as
     * it was.
     */
    private void getHistoryThread() {
        if (!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }
        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();

        // The customer id is added as a path segment and no parameters are sent; for id 42 the URL
        // is GET_SERVICE_HISTORY_API followed by /42.
        new serverThread(serverApis.GET_SERVICE_HISTORY_API + "/" + customerObj.getId(), new ArrayList<serverKeyValue>(), false, mResultListener).execute();
    }

    /**
     * Handles the history reply. All view and list work is posted to the main looper, since views
     * may only be changed on the main thread.
     */
    serverResultListener mResultListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    System.out.println("result+++++" + result);

                    // Clearing first means a failed reply shows the no-result text, not old rows.
                    complainItems.clear();
                    // Only array-shaped text is parsed; null, empty or any other reply leads to
                    // the error toast and an empty list.
                    if (result != null && result.length() > 0 && result.startsWith("[") && result.endsWith("]")) {
                        try {
                            JSONArray array = new JSONArray(result);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);

                                // Type is read once because it decides below which number the row
                                // shows, and the row label also uses it.
                                String type = serverResponseParser.getkeyValue_Str(object, "Type");

                                complainItem item = new complainItem();
                                item.setType(type);
                                item.setComplainNumber(serverResponseParser.getkeyValue_Str(object, "CompNo"));
                                // Service rows show the SrNo, as customerJobHistoryActivity does.
                                if (type.equalsIgnoreCase("Service")) {
                                    item.setCompOrServiceNumber(serverResponseParser.getkeyValue_Str(object, "SrNo"));
                                } else {
                                    // Any other type, including an empty one, shows the complaint
                                    // number.
                                    item.setCompOrServiceNumber(item.getComplainNumber());
                                }
                                item.setComplainDate(serverResponseParser.getkeyValue_Str(object, "CompDate"));
                                item.setComplainDesc(serverResponseParser.getkeyValue_Str(object, "CompDesc"));
                                item.setStatus(serverResponseParser.getkeyValue_Str(object, "Status"));

                                complainItems.add(item);
                            }
                        } catch (JSONException e) {
                            // A bad element stops the loop; rows parsed before it stay and are
                            // shown, with no toast.
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                    }

                    // Exactly one of the list and the no-result text is visible, so a rejected or
                    // empty reply shows the no-result text.
                    if (complainItems.size() > 0) {
                        txt_no_result_found.setVisibility(View.GONE);
                        lv_history.setVisibility(View.VISIBLE);
                    } else {
                        txt_no_result_found.setVisibility(View.VISIBLE);
                        lv_history.setVisibility(View.GONE);
                    }
                    // A new adapter on each result redraws the list from the refilled
                    // complainItems.
                    lv_history.setAdapter(new historyAdapter(mContext));
                }
            });
        }
    };

    /**
     * Turns the outer complainItems into rows of view_service_history; it keeps no copy, so its
     * count follows the list.
     */
    public class historyAdapter extends BaseAdapter {

        private Activity activity;

        public historyAdapter(Activity a) {
            activity = a;
        }

        @Override
        public int getCount() {
            return complainItems.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the complainItem.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // The holder is built only for a new row view; recycled views bring theirs in the tag,
            // so the lookups and fonts run once per view.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.view_service_history, null);

                holder = new ViewHolder();
                holder.txt_date = (TextView) view.findViewById(R.id.txt_date);
                holder.txt_desc = (TextView) view.findViewById(R.id.txt_desc);
                holder.txt_status = (TextView) view.findViewById(R.id.txt_status);

                holder.txt_date.setTypeface(fontManager.getTypeFaceComforttaRegular());
                holder.txt_desc.setTypeface(fontManager.getTypeFaceComforttaRegular());
                holder.txt_status.setTypeface(fontManager.getTypeFaceComforttaRegular());

                view.setTag(holder);
            } else
                holder = (ViewHolder) view.getTag();

            complainItem item = complainItems.get(i);
            // The label word comes from each row's own type. Type Service with SrNo S7 and
            // CompDate D gives "Service No./Date : S7 / D".
            holder.txt_date.setText(item.getType() + " No./Date : " + item.getCompOrServiceNumber() + " / " + item.getComplainDate());
            holder.txt_desc.setText("Problem : " + item.getComplainDesc());
            holder.txt_status.setText("Status : " + item.getStatus());

            return view;
        }

        public class ViewHolder {
            public TextView txt_date, txt_desc, txt_status;
        }
    }
}
