/*
 * Loads the complaints or services for one dashboard view and shows them as a list. onCreate reads
 * the extras into complain_type, complain_status, userType and userId and sets the title and
 * compTypeForItem. getComplainThread then builds a URL path from those four values and starts a
 * serverThread. mResultListener turns each JSON element into a complainItem, normalising the
 * status and choosing its colour, reads the nested job, feedback and customer data, and stores the
 * item in complainItems. complainAdapter draws rows from that list, and tapping a row passes the
 * item to technicianComplainDetailActivity. The list is fetched again in onRestart, and onPause
 * closes any open progress dialog.
 */
package com.meldemex.servomaxadmin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.meldemex.servomaxadmin.manager.connectionManager;
import com.meldemex.servomaxadmin.model.complainItem;
import com.meldemex.servomaxadmin.model.customerItem;
import com.meldemex.servomaxadmin.model.feedbackItem;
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
 * Pending or assigned complaints or services for the admin, manager or technician dashboards
 * (extras complain_type, complain_status, uType, uId). A row opens technicianComplainDetailActivity.
 */
public class complainListActivity extends AppCompatActivity {

    /**
     * Public and static, so other classes can reach the last created instance; set in onCreate and
     * used for the dialog, toasts, intents and adapter.
     */
    public static Activity mContext;
    private LinearLayout ly_back;
    private TextView txt_title, txt_no_result_found;
    private ListView lv_complain;
    private ProgressDialog mDialog;

    /**
     * These values go into the request URL as they are: type 1 or 2, then status 1 or 2.
     */
    private static int COMPLAINT = 1;
    private static int SERVICES = 2;
    private static int PENDING = 1;
    private static int ASSIGNED = 2;

    /**
     * Used when the extras are absent: a list of pending complaints.
     */
    private int complain_type = COMPLAINT;
    private int complain_status = PENDING;
    /**
     * Without the uType extra the type is 0, and userId is empty; both still go into the URL.
     */
    private int userType = 0;
    private String userId = "";
    /**
     * Either "Service" or "Complaint", set by setTitle. Each row uses it as its label, so it must
     * be set before rows are drawn.
     */
    private String compTypeForItem = "";

    private ArrayList<complainItem> complainItems = new ArrayList<complainItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain_list);
        mContext = this;
        // Any int in the type or status extras is kept as it is and sent to the server; only the
        // title treats the values other than SERVICES and ASSIGNED as complaints and pending.
        complain_type = getIntent().getIntExtra("complain_type", COMPLAINT);
        complain_status = getIntent().getIntExtra("complain_status", PENDING);
        userType = getIntent().getIntExtra("uType", 0);
        userId = getIntent().getStringExtra("uId");
        // getStringExtra returns null when the extra is missing. Replacing it with "" keeps the
        // text "null" out of the URL.
        if (userId == null) {
            userId = "";
        }
        // The order matters: setTitle writes txt_title, which initViews looks up, and
        // compTypeForItem has to be set before the fetch fills rows.
        initViews();
        setTitle();
        getComplainThread();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        getComplainThread();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    private void initViews() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_no_result_found = (TextView) findViewById(R.id.txt_no_result_found);
        lv_complain = (ListView) findViewById(R.id.lv_complain);
        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        ly_back.setVisibility(View.VISIBLE);
        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Position i indexes complainItems directly. The whole item is sent as the complainDetail
        // extra, which needs complainItem to be Serializable or Parcelable, along with the numeric
        // complain_type.
        lv_complain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent in = new Intent(mContext, technicianComplainDetailActivity.class);
                in.putExtra("complainDetail", complainItems.get(i));
                in.putExtra("complainType", complain_type);
                startActivity(in);
            }
        });
        setTypeface();
    }

    /**
     * Any status but ASSIGNED reads as Pending, and any type but SERVICES reads as Complaints.
     * Type 2 with status 2 gives "Assigned Services" and sets compTypeForItem to "Service".
     */
    private void setTitle() {
        String title = complain_status == ASSIGNED ? "Assigned " : "Pending ";
        if (complain_type == SERVICES) {
            title = title + "Services";
            compTypeForItem = "Service";
        } else {
            title = title + "Complaints";
            compTypeForItem = "Complaint";
        }
        txt_title.setText(title);
    }

    private void setTypeface() {
        txt_title.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_no_result_found.setTypeface(fontManager.getTypeFaceComforttaRegular());
    }

    /**
     * Without a connection it only shows a toast and returns; no dialog appears and the current
     * rows stay.
     */
    private void getComplainThread() {
        if (!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }
        // The four values become path segments. Type 2, status 1, userType 3 and userId 15 give
        // GET_COMPLAIN_API followed by /2/1/3/15; with no uId the URL ends in a slash.
        String url = serverApis.GET_COMPLAIN_API + "/" + complain_type + "/" + complain_status + "/" + userType + "/" + userId;
        // Stays empty: everything the request needs is in the URL path.
        ArrayList<serverKeyValue> postParams = new ArrayList<serverKeyValue>();

        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();
        new serverThread(url, postParams, false, mResultListener).execute();
    }

    /**
     * Draws view_complain_item rows straight from the outer complainItems; the item click handler
     * uses the same positions.
     */
    public class complainAdapter extends BaseAdapter {

        private Activity activity;

        public complainAdapter(Activity a) {
            activity = a;
        }

        @Override
        public int getCount() {
            return complainItems.size();
        }

        @Override
        public Object getItem(int i) {
            // Unlike getItemId, which returns the position, this returns the complainItem itself.
            return complainItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // The holder and fonts are set up only for a newly inflated row; recycled rows reuse
            // the holder kept in their tag.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.view_complain_item, null);
                holder = new ViewHolder();
                holder.txt_name = (TextView) view.findViewById(R.id.txt_name);
                holder.txt_date = (TextView) view.findViewById(R.id.txt_date);
                holder.txt_desc = (TextView) view.findViewById(R.id.txt_desc);
                holder.txt_tech_name = (TextView) view.findViewById(R.id.txt_tech_name);
                holder.txt_status = (TextView) view.findViewById(R.id.txt_status);
                holder.txt_name.setTypeface(fontManager.getTypeFaceComforttaRegular());
                holder.txt_date.setTypeface(fontManager.getTypeFaceComforttaRegular());
                holder.txt_desc.setTypeface(fontManager.getTypeFaceComforttaRegular());
                holder.txt_tech_name.setTypeface(fontManager.getTypeFaceComforttaRegular());
                holder.txt_status.setTypeface(fontManager.getTypeFaceComforttaRegular());
                view.setTag(holder);
            } else
                holder = (ViewHolder) view.getTag();

            complainItem item = complainItems.get(i);
            // A reply element without a Customer object leaves the name line empty.
            holder.txt_name.setText(item.getCustomerItemObj() != null ? item.getCustomerItemObj().getName() : "");
            // The label comes from the screen's type, not the row's own Type; with compTypeForItem
            // Service, number S7 and date D the line reads "Service No./Date : S7 / D".
            holder.txt_date.setText(compTypeForItem + " No./Date : " + item.getCompOrServiceNumber() + " / " + item.getComplainDate());
            holder.txt_desc.setText("Problem : " + item.getComplainDesc());
            holder.txt_tech_name.setText("Technician : " + item.getAssignedTo());
            // The status text was uppercased by the listener and is drawn in the colour chosen
            // there.
            holder.txt_status.setText(item.getStatus());
            holder.txt_status.setTextColor(item.getStatusColor());
            return view;
        }

        public class ViewHolder {
            public TextView txt_name, txt_date, txt_desc, txt_tech_name, txt_status;
        }
    }

    /**
     * Parses the job list reply. All work is posted to the main looper, because it changes views
     * and the list the adapter reads.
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

                    // Clearing first means any failure ends with the no-result text, not old rows.
                    complainItems.clear();
                    // Only array-shaped text is parsed; any other reply, including null or empty,
                    // shows the error toast.
                    if (result != null && result.length() > 0 && result.startsWith("[") && result.endsWith("]")) {
                        try {
                            JSONArray array = new JSONArray(result);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);

                                String assignedTo = serverResponseParser.getkeyValue_Str(object, "AssignedTo");
                                int assignedToId = serverResponseParser.getkeyValue_Int(object, "AssignedToID");
                                String complaintDate = serverResponseParser.getkeyValue_Str(object, "CompDate");
                                String complaintDesc = serverResponseParser.getkeyValue_Str(object, "CompDesc");
                                String complaintNo = serverResponseParser.getkeyValue_Str(object, "CompNo");
                                String receivedBy = serverResponseParser.getkeyValue_Str(object, "ReceivedBy");
                                int receivedById = serverResponseParser.getkeyValue_Int(object, "ReceivedByID");
                                String complaintBy = serverResponseParser.getkeyValue_Str(object, "ComplaintBy");
                                String description = serverResponseParser.getkeyValue_Str(object, "Description");
                                String model = serverResponseParser.getkeyValue_Str(object, "Model");
                                String scheduleDate = serverResponseParser.getkeyValue_Str(object, "ScheduleDate");
                                String status = serverResponseParser.getkeyValue_Str(object, "Status");
                                String type = serverResponseParser.getkeyValue_Str(object, "Type");
                                String tech_photo = serverResponseParser.getkeyValue_Str(object, "TechPhoto");
                                String srNo = serverResponseParser.getkeyValue_Str(object, "SrNo");
                                String tech_mobile = serverResponseParser.getkeyValue_Str(object, "TechMobile");
                                String otp = serverResponseParser.getkeyValue_Str(object, "OTP");

                                // A pending job that already has an assignee is shown as ASSIGNED.
                                if (assignedTo.length() > 0 && status.equalsIgnoreCase("Pending")) {
                                    status = "ASSIGNED";
                                }
                                // Example: AssignedTo T1 with status Pending becomes "ASSIGNED";
                                // status "solved" becomes "SOLVED"; an empty status stays empty.
                                status = status.length() > 0 ? status.toUpperCase() : status;

                                // This default colour applies to any status not matched below,
                                // including an empty one. ASSIGNED and PENDING get red, and
                                // PRESOLVED, matched ignoring case, gets its own colour.
                                int status_color = Color.parseColor("#00A000");
                                if (status.equalsIgnoreCase("assigned") || status.equalsIgnoreCase("pending")) {
                                    status_color = Color.RED;
                                } else if (status.equalsIgnoreCase("PreSolved")) {
                                    status_color = Color.parseColor("#0072E7");
                                }

                                String solveDate = "";
                                String work_description = "";
                                String amount = "";
                                // With no Job key the solve date, remark and amount stay empty
                                // strings. An amount of 0 or less also stays "", so only a
                                // positive amount such as 250 becomes the text "250".
                                if (object.has("Job") == true) {
                                    JSONObject jsonJob = object.getJSONObject("Job");
                                    solveDate = serverResponseParser.getkeyValue_Str(jsonJob, "SolveDate");
                                    work_description = serverResponseParser.getkeyValue_Str(jsonJob, "Remark");
                                    int amt = serverResponseParser.getkeyValue_Int(jsonJob, "Amount");
                                    if (amt > 0) {
                                        amount = String.valueOf(amt);
                                    }
                                }

                                complainItem item = new complainItem();
                                item.setAssignedTo(assignedTo);
                                item.setAssignedToID(assignedToId);
                                item.setComplainDate(complaintDate);
                                item.setComplainDesc(complaintDesc);
                                item.setComplainNumber(complaintNo);
                                item.setReceivedBy(receivedBy);
                                item.setReceivedByID(receivedById);
                                item.setComplainBy(complaintBy);
                                item.setDescription(description);
                                item.setModel(model);
                                item.setScheduleDate(scheduleDate);
                                item.setStatus(status);
                                item.setStatusColor(status_color);
                                item.setType(type);
                                item.setSolveDate(solveDate);
                                item.setWorkDesc(work_description);
                                item.setAmount(amount);
                                item.setTechPhoto(tech_photo);
                                item.setTechMobile(tech_mobile);
                                item.setCustomerOTP(otp);

                                // Service rows show the SrNo; every other type, including an empty
                                // one, shows the complaint number.
                                if (type.equalsIgnoreCase("Service")) {
                                    item.setCompOrServiceNumber(srNo);
                                } else {
                                    item.setCompOrServiceNumber(complaintNo);
                                }

                                // Only a non-empty status other than PENDING sets the feedback
                                // control visible, so ASSIGNED rows get it too.
                                if (status.length() > 0 && !status.equalsIgnoreCase("pending")) {
                                    item.setDropFeedbackVisibility(View.VISIBLE);
                                }

                                // Stays null when the reply has no FeedBack key, and the item then
                                // holds a null feedback object.
                                feedbackItem mFeedbackItem = null;
                                if (object.has("FeedBack") == true) {
                                    JSONObject jsonFeedback = object.getJSONObject("FeedBack");
                                    mFeedbackItem = new feedbackItem();
                                    mFeedbackItem.setFeedbackId(serverResponseParser.getkeyValue_Int(jsonFeedback, "Id"));
                                    mFeedbackItem.setFeedback(serverResponseParser.getkeyValue_Str(jsonFeedback, "Feedback"));
                                    mFeedbackItem.setComplainType(serverResponseParser.getkeyValue_Str(jsonFeedback, "CType"));
                                    mFeedbackItem.setComplainNo(serverResponseParser.getkeyValue_Str(jsonFeedback, "CompNo"));
                                    mFeedbackItem.setRating(serverResponseParser.getkeyValue_Int(jsonFeedback, "Rating"));
                                }
                                item.setFeedbackItemObj(mFeedbackItem);

                                // Stays null when there is no Customer key; the adapter then shows
                                // an empty name line.
                                customerItem mCustomerItem = null;
                                if (object.has("Customer") == true) {
                                    JSONObject jsonCustomer = object.getJSONObject("Customer");
                                    mCustomerItem = new customerItem();
                                    mCustomerItem.setId(serverResponseParser.getkeyValue_Str(jsonCustomer, "Id"));
                                    mCustomerItem.setCode(serverResponseParser.getkeyValue_Str(jsonCustomer, "Code"));
                                    mCustomerItem.setName(serverResponseParser.getkeyValue_Str(jsonCustomer, "Name"));
                                    mCustomerItem.setMobile(serverResponseParser.getkeyValue_Str(jsonCustomer, "Mobile"));
                                    mCustomerItem.setAddress(serverResponseParser.getkeyValue_Str(jsonCustomer, "Address"));
                                    mCustomerItem.setArea(serverResponseParser.getkeyValue_Str(jsonCustomer, "Area"));
                                    mCustomerItem.setCity(serverResponseParser.getkeyValue_Str(jsonCustomer, "City"));
                                    mCustomerItem.setCustomerType(serverResponseParser.getkeyValue_Str(jsonCustomer, "Type"));
                                }
                                item.setCustomerItemObj(mCustomerItem);

                                complainItems.add(item);
                            }
                        } catch (JSONException e) {
                            // A bad element stops the loop. Rows parsed before it are kept and
                            // shown, and the same error toast as for a rejected reply appears.
                            e.printStackTrace();
                            Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                    }

                    // Exactly one of the list and the no-result text is visible after each reply.
                    if (complainItems.size() > 0) {
                        txt_no_result_found.setVisibility(View.GONE);
                        lv_complain.setVisibility(View.VISIBLE);
                    } else {
                        txt_no_result_found.setVisibility(View.VISIBLE);
                        lv_complain.setVisibility(View.GONE);
                    }
                    // A new adapter on each result redraws the list from the refilled
                    // complainItems.
                    lv_complain.setAdapter(new complainAdapter(mContext));
                }
            });
        }
    };
}
