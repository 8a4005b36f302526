/*
 * Lets an admin type a keyword, sends it to the enquiry search endpoint and lists the enquiries
 * that come back, each with its customer. A tap on the search button checks the keyword.
 * searchEnquiryThread then shows a progress dialog and starts a serverThread, and mResultListener
 * later parses the JSON array into enquiryItems on the main thread. The activity and its inner
 * enquiryAdapter share enquiryItems: the listener refills it and then sets a new adapter, whose
 * rows read it by position.
 */
package com.meldemex.servomaxadmin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.meldemex.servomaxadmin.manager.connectionManager;
import com.meldemex.servomaxadmin.model.enquiryItem;
import com.meldemex.servomaxadmin.model.searchCustomerItem;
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
 * Searches enquiries by a keyword and lists them with their customer.
 */
public class adminSearchEnquiryActivity extends AppCompatActivity {

    /**
     * Kept as an Activity so the progress dialog, toasts and the adapter's inflater all use this
     * screen; set in onCreate before any view or request uses it.
     */
    private Activity mContext;
    /**
     * Holds a dialog only while a search is running; the result listener dismisses it and sets it
     * back to null.
     */
    private ProgressDialog mDialog;

    private LinearLayout ly_back;
    private TextView txt_title, txt_keyword, txt_no_result_found;
    private EditText edt_keyword;
    private Button btn_search;
    private ListView lv_enquiry;

    /**
     * The one backing list for the rows. It is cleared and refilled on each result and never
     * replaced, so enquiryAdapter always reads the latest contents through the outer instance.
     */
    private ArrayList<enquiryItem> enquiryItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_search_enquiry);

        mContext = this;

        initViews();
    }

    /**
     * Looks up the views of activity_admin_search_enquiry, wires the back and search buttons and
     * applies fonts. It must run after setContentView, because the lookups search the layout that
     * call sets.
     */
    private void initViews() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("Search Enquiry");

        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        ly_back.setVisibility(View.VISIBLE);
        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txt_keyword = (TextView) findViewById(R.id.txt_keyword);
        edt_keyword = (EditText) findViewById(R.id.edt_keyword);
        txt_no_result_found = (TextView) findViewById(R.id.txt_no_result_found);
        lv_enquiry = (ListView) findViewById(R.id.lv_enquiry);

        btn_search = (Button) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means input made only of spaces counts as empty and never reaches
                // the server.
                String keyword = edt_keyword.getText().toString().trim();
                if (keyword.length() == 0) {
                    Toast.makeText(mContext, "Please enter keyword", Toast.LENGTH_SHORT).show();
                    // Focus returns to the field so the admin can type again; no dialog or request
                    // is started on this path.
                    edt_keyword.requestFocus();
                } else {
                    searchEnquiryThread(keyword);
                }
            }
        });

        txt_title.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_keyword.setTypeface(fontManager.getTypeFaceComforttaBold());
        edt_keyword.setTypeface(fontManager.getTypeFaceComforttaRegular());
        btn_search.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_no_result_found.setTypeface(fontManager.getTypeFaceComforttaRegular());
    }

    /**
     * Sends one search request for a trimmed, non-empty keyword. Without a connection it only
     * shows a toast and returns, so no dialog appears and the list keeps its previous rows.
     */
    private void searchEnquiryThread(String keyword) {
        if (!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<serverKeyValue> mValues = new ArrayList<>();
        // The keyword is the only parameter, sent under the key searchby; typed input "  pump " is
        // sent as "pump".
        mValues.add(new serverKeyValue("searchby", keyword));

        // A new dialog is made for each search. It can't be closed by touching outside it, so it
        // stays up until the listener dismisses it.
        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();

        new serverThread(serverApis.SEARCHENQUIRY_API, mValues, true, mResultListener).execute();
    }

    /**
     * Receives the raw response text of the search. Everything that touches views or enquiryItems
     * is posted to the main looper, because Android views may only be changed on the main thread,
     * whichever thread onComplete runs on.
     */
    serverResultListener mResultListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The check covers a dialog that is already gone; setting the field to null
                    // afterwards marks that no search is pending.
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    System.out.println("result+++++" + result);

                    // Clearing before the checks means a failed or malformed reply shows the
                    // no-result text, not the rows of the previous search.
                    enquiryItems.clear();
                    // Only text that starts with [ and ends with ] is parsed as an array. Null,
                    // empty or any other reply, such as a JSON object, goes to the error toast.
                    if (result != null && result.length() > 0 && result.startsWith("[") && result.endsWith("]")) {
                        try {
                            JSONArray array = new JSONArray(result);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);

                                enquiryItem item = new enquiryItem();
                                item.setEnquiryNo(serverResponseParser.getkeyValue_Str(object, "EnquiryNo"));
                                item.setEnquiryDate(serverResponseParser.getkeyValue_Str(object, "EnquiryDate"));
                                item.setEnquiryfor(serverResponseParser.getkeyValue_Str(object, "Enquiryfor"));
                                item.setStatus(serverResponseParser.getkeyValue_Str(object, "Status"));

                                // The customer is optional. When the key is missing or holds JSON
                                // null, the item keeps no customer object, and its row later shows
                                // an empty customer line.
                                if (object.has("Customer") && !object.isNull("Customer")) {
                                    JSONObject jsonCustomer = object.getJSONObject("Customer");
                                    searchCustomerItem customer = new searchCustomerItem();
                                    customer.setId(serverResponseParser.getkeyValue_Str(jsonCustomer, "Id"));
                                    customer.setName(serverResponseParser.getkeyValue_Str(jsonCustomer, "Name"));
                                    customer.setMobile(serverResponseParser.getkeyValue_Str(jsonCustomer, "Mobile"));
                                    item.setCustomerObj(customer);
                                }

                                enquiryItems.add(item);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                    }

                    // Exactly one of the list and the no-result text is visible. An empty array, a
                    // parse failure and a rejected reply all end in the no-result text.
                    if (enquiryItems.size() > 0) {
                        txt_no_result_found.setVisibility(View.GONE);
                        lv_enquiry.setVisibility(View.VISIBLE);
                    } else {
                        txt_no_result_found.setVisibility(View.VISIBLE);
                        lv_enquiry.setVisibility(View.GONE);
                    }
                    // A new adapter is set on every result, which redraws the ListView from the
                    // refilled enquiryItems.
                    lv_enquiry.setAdapter(new enquiryAdapter(mContext));
                }
            });
        }
    };

    /**
     * Turns the outer enquiryItems into rows of view_enquiry. It holds no data of its own, so its
     * count and rows follow whatever the list holds when the ListView asks.
     */
    public class enquiryAdapter extends BaseAdapter {

        private Activity activity;

        public enquiryAdapter(Activity a) {
            activity = a;
        }

        @Override
        public int getCount() {
            return enquiryItems.size();
        }

        /**
         * Returns the position as a boxed Integer, not the enquiryItem; getItemId likewise returns
         * the position.
         */
        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A ViewHolder is built only when the ListView has no recycled row to offer. A
            // recycled view already carries its holder in its tag, so the lookups and font setting
            // run once per row view.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.view_enquiry, null);

                holder = new ViewHolder();
                holder.txt_enquiry_no = (TextView) view.findViewById(R.id.txt_enquiry_no);
                holder.txt_customer_name = (TextView) view.findViewById(R.id.txt_customer_name);
                holder.txt_enquiry_for = (TextView) view.findViewById(R.id.txt_enquiry_for);
                holder.txt_status = (TextView) view.findViewById(R.id.txt_status);

                holder.txt_enquiry_no.setTypeface(fontManager.getTypeFaceComforttaRegular());
                holder.txt_customer_name.setTypeface(fontManager.getTypeFaceComforttaRegular());
                holder.txt_enquiry_for.setTypeface(fontManager.getTypeFaceComforttaRegular());
                holder.txt_status.setTypeface(fontManager.getTypeFaceComforttaRegular());

                view.setTag(holder);
            } else
                holder = (ViewHolder) view.getTag();

            // i comes from the ListView and is below getCount, so it indexes enquiryItems
            // directly; EnquiryNo E5 and date D give "Enquiry No./Date : E5 / D".
            enquiryItem item = enquiryItems.get(i);
            searchCustomerItem customer = item.getCustomerObj();
            holder.txt_enquiry_no.setText("Enquiry No./Date : " + item.getEnquiryNo() + " / " + item.getEnquiryDate());
            // The conditional takes the whole concatenation as its else branch. With no customer
            // the line is empty; otherwise name A and mobile 99 give "A - 99".
            holder.txt_customer_name.setText(customer == null ? "" : customer.getName() + " - " + customer.getMobile());
            holder.txt_enquiry_for.setText("Enquiry for : " + item.getEnquiryfor());
            holder.txt_status.setText("Status : " + item.getStatus());

            return view;
        }

        public class ViewHolder {
            public TextView txt_enquiry_no, txt_customer_name, txt_enquiry_for, txt_status;
        }
    }
}
