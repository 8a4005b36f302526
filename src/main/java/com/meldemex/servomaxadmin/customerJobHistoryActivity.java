/*
 * Shows the signed-in user's complaint or service job history, fetched from a remote service, as a
 * list with links to detail, technician photo, dialing and feedback. On create, and whenever one
 * of the two filter tabs is tapped, the shared complain_type and complain_status fields are set,
 * setTitle runs, and getComplainThread asks for the list. mResultListener parses the JSON array
 * into complainItems and rebinds a new complainAdapter. Row buttons read complainItems by the
 * index stored in each view's tag. Feedback goes through addFeedbackDialog and saveFeedbackThread,
 * which reloads the list after a reply reporting success.
 */
package com.meldemex.servomaxadmin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.meldemex.servomaxadmin.dialogs.customerFeedbackDialog;
import com.meldemex.servomaxadmin.manager.connectionManager;
import com.meldemex.servomaxadmin.model.complainItem;
import com.meldemex.servomaxadmin.model.customerItem;
import com.meldemex.servomaxadmin.model.feedbackItem;
import com.meldemex.servomaxadmin.server.serverKeyValue;
import com.meldemex.servomaxadmin.server.serverResponseParser;
import com.meldemex.servomaxadmin.server.serverResultListener;
import com.meldemex.servomaxadmin.server.serverThread;
import com.meldemex.servomaxadmin.util.PrefHelper;
import com.meldemex.servomaxadmin.util.fontManager;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class customerJobHistoryActivity extends AppCompatActivity {

    /**
     * Static reference to the running instance; it is used as the Context for the progress
     * dialogs, the adapter and the intents started from rows and feedback.
     */
    public static Activity mContext;
    private LinearLayout ly_back;
    private TextView txt_title,txt_assigned_complaints,txt_assigned_services;
    private TextView txt_no_result_found;
    private ListView lv_complain;

    private ProgressDialog mDialog;

	/**
	 * Filter codes sent as path segments of the list request; ALL is used as the status filter,
	 * COMPLAINT and SERVICES as the job type.
	 */
	private static int ALL 				= 0;
    private static int COMPLAINT 		= 1;
    private static int SERVICES			= 2;

    /**
     * Current job-type filter, shared by setTitle, the list request URL and the detail intent; it
     * starts on complaints, so the first load is complaint history.
     */
    private int complain_type           = COMPLAINT;
    /**
     * Status filter sent with each list request; every tab handler resets it to ALL.
     */
    private int complain_status         = ALL;
    /**
     * Fixed to the customer user type, so the request always asks for jobs as seen by a customer.
     */
    private int userType                = userTypeSelectActivity.CUSTOMER;
    /**
     * Filled from preferences in onCreate; stays empty if no id was saved, and is then sent as an
     * empty last path segment.
     */
    private String userId               = "";

    private static int PENDING			= 1;
    private static int ASSIGNED			= 2;

    /**
     * Label prefixed to each row's number/date line; set by setTitle to "Complaint" or "Service"
     * to match complain_type.
     */
    private String compTypeForItem      = "";
    private String title                = "";

    private LinearLayout ly_assigned_complaints,ly_assigned_services;

    /**
     * Backing list for the adapter, written only by mResultListener on the main thread; rows and
     * click handlers index into it by position.
     */
    private ArrayList<complainItem> complainItems  = new ArrayList<complainItem>();

    /**
     * Assigns mContext and userId before any view setup because getComplainThread uses both; views
     * are bound before setTitle, which writes into txt_title.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_job_history);

        mContext    = this;
        userId      = PrefHelper.getString(PrefHelper.PREF_KEY_ID, "");

        topBarViews();
        footerViews();

        initViews();
        setTitle();

        // Starts the first load with the default filters: complaints, all statuses.
        getComplainThread();
    }

    /**
     * Dismisses and drops the progress dialog so it does not outlive the visible screen; the
     * result listeners check mDialog for null before dismissing it again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Fills the header with the stored name and mobile and today's date, and makes the home icon
     * close this screen.
     */
    private void topBarViews() {
        TextView txt_name = (TextView) findViewById(R.id.txt_name);
        TextView txt_mobile = (TextView) findViewById(R.id.txt_mobile);
        TextView txt_date = (TextView) findViewById(R.id.txt_date);
        ImageView img_home = (ImageView) findViewById(R.id.img_home);

        txt_name.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_mobile.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_date.setTypeface(fontManager.getTypeFaceComforttaRegular());

        // Any failure while reading preferences or formatting the date is printed and leaves the
        // header texts unset rather than stopping the screen.
        try {
            String name = PrefHelper.getString(PrefHelper.PREF_KEY_NAME, "");
            String mobile = PrefHelper.getString(PrefHelper.PREF_KEY_MOBILE, "");

            Date date = Calendar.getInstance().getTime();
            // Pattern gives day, short month name and four-digit year joined by dashes, with the
            // month name from the default locale.
            DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
            String today = dateFormat.format(date);
            System.out.println("today Date is===="+today);
            txt_name.setText(name);
            txt_mobile.setText(mobile);
            txt_date.setText(today + "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Home simply finishes this activity, returning to whatever screen started it.
        img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Sets footer fonts and makes the call icon open the dialer with the call-center number from
     * string resources.
     */
    private void footerViews() {
        TextView txt_facing_problem = (TextView) findViewById(R.id.txt_facing_problem);
        TextView txt_company_name = (TextView) findViewById(R.id.txt_company_name);

        txt_facing_problem.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_company_name.setTypeface(fontManager.getTypeFaceComforttaRegular());

        ImageView img_call = (ImageView) findViewById(R.id.img_call);
        img_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String call_center_no = getResources().getString(R.string.txt_call_center);
                // An empty resource string skips the dialer; ACTION_DIAL only pre-fills the
                // number, it does not place the call.
                if (call_center_no.length() > 0) {
                    try {
                        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + call_center_no));
                        startActivity(callIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Binds the list, title and tab views; each tab tap sets the filters, retitles and refetches,
     * so the list is replaced by a fresh request each time.
     */
    private void initViews() {

        txt_title                   = (TextView) findViewById(R.id.txt_title);
        txt_assigned_complaints     = (TextView) findViewById(R.id.txt_assigned_complaints);
        txt_assigned_services       = (TextView) findViewById(R.id.txt_assigned_services);
        txt_no_result_found         = (TextView) findViewById(R.id.txt_no_result_found);
        ly_assigned_complaints      = (LinearLayout) findViewById(R.id.ly_assigned_complaints);
        ly_assigned_services        = (LinearLayout) findViewById(R.id.ly_assigned_services);
        lv_complain                 = (ListView) findViewById(R.id.lv_complain);

        // Complaints tab: type COMPLAINT and status ALL, then the same title and fetch steps as
        // onCreate.
        ly_assigned_complaints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                complain_type       = COMPLAINT;
                complain_status     = ALL;

                setTitle();
                getComplainThread();
            }
        });

        // Services tab: same as the complaints tab but with type SERVICES.
        ly_assigned_services.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                complain_type       = SERVICES;
                complain_status     = ALL;

                setTitle();
                getComplainThread();
            }
        });

        // Must run after the finds above, since it styles the fields they assign.
        setTypeface();
    }

    /**
     * Keeps title and compTypeForItem in step with complain_type; a value other than COMPLAINT or
     * SERVICES leaves both as they were and reapplies the old title.
     */
    private void setTitle() {
        if(complain_type == COMPLAINT){
            title               = "Complaint Job History";

            compTypeForItem     = "Complaint";
        } else if(complain_type == SERVICES){
            title               = "Service Job History";

            compTypeForItem     = "Service";
        }

        txt_title.setText(title);
    }

    /**
     * Applies the app fonts to the header and tab labels and to the empty-result message.
     */
    private void setTypeface() {
        txt_title.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_assigned_complaints.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_assigned_services.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_no_result_found.setTypeface(fontManager.getTypeFaceComforttaRegular());
    }

    /**
     * Requests the job list for the current filters; with no connection it only shows a toast and
     * leaves the current list and dialog untouched.
     */
    private void getComplainThread(){
        boolean is_connected	= connectionManager.checkInternetConnection(getApplicationContext());
        if (!is_connected){
            Toast.makeText(getApplicationContext(),"Please check your internet connection.",Toast.LENGTH_SHORT).show();
            return;
        }
        // The filter values become path segments in order type, status, user type, user id; for
        // example the first load sends COMPLAINT then ALL, giving .../GetComplaintList/1/0/
        // followed by the user type and user id.
        String url          = "https://www.service-host.example/APP/Service.svc/GetComplaintList/"+complain_type+"/"+complain_status+"/"+userType+"/"+userId;
        // No parameters are sent with the list request; the filters travel only in the URL.
        ArrayList<serverKeyValue> postParams	= new ArrayList<serverKeyValue>();

        // Shown before starting the request and dismissed by mResultListener on the main thread
        // when the reply arrives.
        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();
        // Runs the request off the main thread; its reply reaches mResultListener, which posts the
        // parsing back to the main looper.
        new serverThread(url, postParams, false, mResultListener).execute();
    }

    /**
     * Binds one row per complainItems entry; it reads the outer list and fields directly, so a new
     * adapter is created after each reload.
     */
    public class complainAdapter extends BaseAdapter{

        private Activity activity;

        public complainAdapter(Activity a) {
            activity = a;
        }

        @Override
        public int getCount() {
            // Count follows the live list, so the list must only change on the main thread before
            // the adapter is set.
            return complainItems.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses a recycled row through its ViewHolder tag, then rebinds every text, visibility
         * and click listener for position i.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Views are looked up and fonts set only when a row is first inflated; recycled rows
            // skip this and reuse the holder from the tag.
            if (view == null) {
                LayoutInflater inflater 			= (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view 								= inflater.inflate(R.layout.view_customer_job_history_item, null);

                holder 								= new ViewHolder();

                holder.ly_detail                    = (LinearLayout) view.findViewById(R.id.ly_detail);
                holder.ly_drop_feedback             = (LinearLayout) view.findViewById(R.id.ly_drop_feedback);
                holder.txt_name 					= (TextView) view.findViewById(R.id.txt_name);
                holder.txt_date                     = (TextView) view.findViewById(R.id.txt_date);
                holder.txt_desc                     = (TextView) view.findViewById(R.id.txt_desc);
                holder.txt_tech_name                = (TextView) view.findViewById(R.id.txt_tech_name);
                holder.txt_amount                   = (TextView) view.findViewById(R.id.txt_amount);
                holder.txt_status                   = (TextView) view.findViewById(R.id.txt_status);
                holder.btn_view_photo               = (Button) view.findViewById(R.id.btn_view_photo);
                holder.btn_drop_feedback            = (Button) view.findViewById(R.id.btn_drop_feedback);
                holder.img_call                     = (ImageView) view.findViewById(R.id.img_call);

                holder.txt_name.setTypeface(fontManager.getTypeFaceComforttaRegular());
                holder.txt_status.setTypeface(fontManager.getTypeFaceComforttaRegular());
                holder.txt_desc.setTypeface(fontManager.getTypeFaceComforttaRegular());
                holder.txt_date.setTypeface(fontManager.getTypeFaceComforttaRegular());
                holder.txt_tech_name.setTypeface(fontManager.getTypeFaceComforttaRegular());
                holder.txt_amount.setTypeface(fontManager.getTypeFaceComforttaRegular());
                holder.btn_view_photo.setTypeface(fontManager.getTypeFaceComforttaRegular());
                holder.btn_drop_feedback.setTypeface(fontManager.getTypeFaceComforttaRegular());

                view.setTag(holder);
            } else
                holder = (ViewHolder) view.getTag();

            // The customer name is read through the customer item on every row. A job whose reply
            // had no Customer object shows no name.
            holder.txt_name.setText(complainItems.get(i).getCustomerItemObj() != null ? ""+complainItems.get(i).getCustomerItemObj().getName() : "");
            // Number shown depends on the job type set at parse time: the SrNo for services, the
            // complaint number otherwise.
            holder.txt_date.setText(compTypeForItem+" No./Date : "+complainItems.get(i).getCompOrServiceNumber()+" / "+complainItems.get(i).getComplainDate());
            holder.txt_desc.setText("Problem : "+complainItems.get(i).getComplainDesc());
            // Technician line joins name and mobile with " - "; empty values still print the label
            // and separator.
            holder.txt_tech_name.setText("Technician : "+complainItems.get(i).getAssignedTo()+" - "+complainItems.get(i).getTechMobile());
            // Amount is empty unless the server sent a positive job amount, so unpaid jobs show
            // only the "Amount : " label.
            holder.txt_amount.setText("Amount : "+complainItems.get(i).getAmount());
            holder.txt_status.setText(""+complainItems.get(i).getStatus());
            // Color was chosen at parse time from the uppercased status.
            holder.txt_status.setTextColor(complainItems.get(i).getStatusColor());

            // Feedback area and call icon visibility come from values stored on the item while
            // parsing.
            holder.ly_drop_feedback.setVisibility(complainItems.get(i).getDropFeedbackVisibility());
            holder.img_call.setVisibility(complainItems.get(i).getTechMobileVisibility());

            // Each clickable view carries its current row index as a tag, rewritten on every bind,
            // so a recycled view acts on the row it now shows rather than the one it was made for.
            holder.img_call.setTag(i);
            holder.img_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tag holds an Integer, so its string form parses back to the row index.
                    int index            = Integer.parseInt(""+v.getTag());
                    String tech_mobile   = complainItems.get(index).getTechMobile();
                    // An empty technician mobile does nothing; otherwise the dialer opens with
                    // that number.
                    if (tech_mobile.length() > 0) {
                        try {
                            Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tech_mobile));
                            startActivity(callIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            // Opens the detail screen, passing the whole item and the current complain_type as
            // extras.
            holder.ly_detail.setTag(i);
            holder.ly_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index                   = Integer.parseInt(""+v.getTag());

                    Intent in = new Intent(mContext,customerJobDetailActivity.class);
                    // Cast to Serializable is needed for this putExtra overload, so complainItem
                    // must be serializable for the extra to be written.
                    in.putExtra("complainDetail",(Serializable)complainItems.get(index));
                    in.putExtra("complainType",complain_type);
                    startActivity(in);
                }
            });
            holder.btn_view_photo.setTag(i);
            holder.btn_view_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index           = Integer.parseInt(""+v.getTag());
                    String tech_photo   = complainItems.get(index).getTechPhoto();
                    // Empty photo path does nothing; a non-empty one is appended to the service
                    // base URL and opened in the full-image screen.
                    if (tech_photo.length() > 0) {
                        String url = "https://www.service-host.example/APP/"+tech_photo;
                        try {
                            Intent in = new Intent(mContext, fullImageActivity.class);
                            in.putExtra("img", url);
                            startActivity(in);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            // Builds the feedback dialog arguments from the job, or from its stored feedback when
            // one exists.
            holder.btn_drop_feedback.setTag(i);
            holder.btn_drop_feedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index                   = Integer.parseInt(""+v.getTag());
                    complainItem mComplainItem  = complainItems.get(index);
                    feedbackItem mFeedbackItem  = mComplainItem.getFeedbackItemObj();
                    int feedbackId              = 0;
                    String feedback             = "";
                    // Type code sent with feedback: a job type of "Complaint" in any case gives
                    // "1", every other type gives "2".
                    String cmpType              = mComplainItem.getType().equalsIgnoreCase("Complaint") ? "1" : "2";
                    String cmpNo                = mComplainItem.getComplainNumber();
                    int rating                  = 0;

                    // Existing feedback overrides all five values, so its id, text, type, number
                    // and rating prefill the dialog; without it id and rating stay 0 and text
                    // stays empty.
                    if(mFeedbackItem != null){
                        feedbackId              = mFeedbackItem.getFeedbackId();
                        feedback                = mFeedbackItem.getFeedback();
                        cmpType                 = mFeedbackItem.getComplainType();
                        cmpNo                   = mFeedbackItem.getComplainNo();
                        rating                  = mFeedbackItem.getRating();
                    }
                    if(feedbackId > 0){
                        addFeedbackDialog(feedbackId,feedback,cmpType,cmpNo,""+rating);
                    } else {
                        addFeedbackDialog(feedbackId,feedback,cmpType,cmpNo,""+rating);
                    }
                }
            });
            return view;
        }



        /**
         * Caches the row's child views so a recycled row does not repeat its findViewById calls.
         */
        public class ViewHolder {
            public LinearLayout ly_detail,ly_drop_feedback;
            public TextView txt_name,txt_date,txt_desc,txt_tech_name,txt_amount,txt_status;
            public Button btn_view_photo,btn_drop_feedback;
            public ImageView img_call;
        }
    }


    //--------------------------------------------------------------------------------------------
    // >> Feedback Section
    //--------------------------------------------------------------------------------------------
    private void addFeedbackDialog(int feedbackId,String feedback,String cmpType,String cmpNo,String rating){
        // Dialog is shown before its submit listener is attached; the arguments prefill it and are
        // resent on submit, and feedbackId 0 is sent for a job with no stored feedback.
        final customerFeedbackDialog dialogObj  = new customerFeedbackDialog(mContext,feedbackId,feedback,cmpType,cmpNo,rating);
        dialogObj.show();

        dialogObj.txt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String remark                   = dialogObj.edt.getText().toString().trim();
                String mSelectedCompanyRating   = dialogObj.mSelectedCompanyRating;
                // Rejects a submit only when both the trimmed remark and the chosen rating are
                // empty; either one alone is enough to save.
                if(remark.length() == 0 && mSelectedCompanyRating.length() == 0){
                    Toast.makeText(mContext,"Please select rating or enter remark",Toast.LENGTH_SHORT).show();
                } else {
                    saveFeedbackThread(feedbackId,remark,cmpType,cmpNo,mSelectedCompanyRating,dialogObj);
                }
            }
        });
    }


    /**
     * Sends the feedback and, on a reply reporting success, reloads the list so rows pick up the
     * new feedback.
     */
    private void saveFeedbackThread(int feedbackId,String remark,String cmpType,String cmpNo,String mSelectedCompanyRating,customerFeedbackDialog dialogObj){
        boolean is_connected	= connectionManager.checkInternetConnection(getApplicationContext());
        if (!is_connected){
            Toast.makeText(getApplicationContext(),"Please check your internet connection.",Toast.LENGTH_SHORT).show();
            return;
        }
        // Form fields sent: id (0 for a new entry), feedback text, type code, complaint number and
        // rating, each turned into a string.
        ArrayList<serverKeyValue> postParams	= new ArrayList<serverKeyValue>();
        postParams.add(new serverKeyValue("id",""+feedbackId));
        postParams.add(new serverKeyValue("feedback",""+remark));
        postParams.add(new serverKeyValue("cmptype",""+cmpType));
        postParams.add(new serverKeyValue("cmpno",""+cmpNo));
        postParams.add(new serverKeyValue("rating",""+mSelectedCompanyRating));

        // Replaces mDialog; both result listeners dismiss whichever dialog the field holds when
        // they run.
        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();
        // Unlike the list request, this call passes true together with the parameters.
        new serverThread("https://www.service-host.example/APP/Service.svc/SaveFeedback", postParams, true, new serverResultListener() {
            @Override
            public void onComplete(final String result) {
                // Reply may arrive on a worker thread, so all dialog and list work is posted to
                // the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                            mDialog = null;
                        }

                        // Feedback dialog closes once any reply arrives, whatever its content.
                        if(dialogObj != null){
                            dialogObj.dismiss();
                        }

                        System.out.println("feedback result+++++"+result);

                        // Only text that starts with "{" and ends with "}" is parsed; anything
                        // else, including null or empty, is ignored after the dialogs close.
                        if (result != null && result.length() > 0 && result.startsWith("{") && result.endsWith("}")) {
                            try {
                                JSONObject Obj = new JSONObject(result);

                                // A Success value above 0 triggers a fresh list request with the
                                // current filters; 0 or below leaves the list unchanged.
                                int is_complete = serverResponseParser.getkeyValue_Int(Obj,"Success");
                                if (is_complete > 0) {
                                    getComplainThread();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }).execute();
    }

    //--------------------------------------------------------------------------------------------
    // << Feedback Section
    //--------------------------------------------------------------------------------------------




    serverResultListener mResultListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            // List replies are handled on the main thread because they touch the dialog, views and
            // complainItems, which the adapter reads.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }

                    System.out.println("result+++++"+result);

                    // Old items are cleared before parsing, so a failed or malformed reply leaves
                    // an empty list and the "no result" message.
                    complainItems.clear();
                    // Only a reply wrapped in "[" and "]" is parsed as a JSON array; anything else
                    // gives an empty list.
                    if (result != null && result.length() > 0 && result.startsWith("[") && result.endsWith("]")) {
                        try {
                            JSONArray array = new JSONArray(result);
                            // A JSONException partway through keeps the items already added and
                            // drops the rest of the array.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object       = array.getJSONObject(i);

                                String assignedTo       = serverResponseParser.getkeyValue_Str(object, "AssignedTo");
                                String complaintDate    = serverResponseParser.getkeyValue_Str(object, "CompDate");
                                String complaintDesc    = serverResponseParser.getkeyValue_Str(object, "CompDesc");
                                String complaintNo      = serverResponseParser.getkeyValue_Str(object, "CompNo");
                                String receivedBy       = serverResponseParser.getkeyValue_Str(object, "ReceivedBy");
                                String complaintBy      = serverResponseParser.getkeyValue_Str(object, "ComplaintBy");
                                String description      = serverResponseParser.getkeyValue_Str(object, "Description");
                                String model            = serverResponseParser.getkeyValue_Str(object, "Model");
                                String scheduleDate     = serverResponseParser.getkeyValue_Str(object, "ScheduleDate");
                                String status           = serverResponseParser.getkeyValue_Str(object, "Status");
                                String type             = serverResponseParser.getkeyValue_Str(object, "Type");
                                String tech_photo       = serverResponseParser.getkeyValue_Str(object,"TechPhoto");
                                String srNo             = serverResponseParser.getkeyValue_Str(object,"SrNo");
                                String tech_mobile      = serverResponseParser.getkeyValue_Str(object,"TechMobile");

                                // A pending job that already has an assignee is shown as assigned;
                                // for example AssignedTo non-empty with Status "Pending" becomes
                                // "ASSIGNED".
                                if(assignedTo.length() > 0 && status.equalsIgnoreCase("Pending")){
                                    status          = "ASSIGNED";
                                }
                                // Statuses are uppercased for display, so later checks compare
                                // ignoring case.
                                status          = status.length() > 0 ? status.toUpperCase() : status;

                                // Default color for any status other than assigned, pending or
                                // presolved; for example "Solved" becomes "SOLVED" and keeps it.
                                int status_color        = Color.parseColor("#00A000");
                                if(status.equalsIgnoreCase("assigned") || status.equalsIgnoreCase("pending")){
                                    status_color        = Color.RED;
                                } else if(status.equalsIgnoreCase("PreSolved")){
                                    status_color        = Color.parseColor("#0072E7");
                                }

                                String solveDate        = "";
                                String work_description = "";
                                String amount           = "";
                                // Solve date, remark and amount are read only when a Job object is
                                // present, otherwise they stay empty.
                                if (object.has("Job") == true) {
                                    JSONObject jsonJob = object.getJSONObject("Job");

                                    solveDate           = serverResponseParser.getkeyValue_Str(jsonJob, "SolveDate");
                                    work_description    = serverResponseParser.getkeyValue_Str(jsonJob, "Remark");
                                    // Amount is read as an integer and stored only when positive;
                                    // for example 0 yields an empty amount string.
                                    int amt             = serverResponseParser.getkeyValue_Int(jsonJob,"Amount");
                                    if(amt > 0){
                                        amount          = String.valueOf(amt);
                                    }
                                }

                                complainItem item = new complainItem();

                                item.setAssignedTo(assignedTo);
                                item.setComplainDate(complaintDate);
                                item.setComplainDesc(complaintDesc);
                                item.setComplainNumber(complaintNo);
                                item.setReceivedBy(receivedBy);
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

                                // Type "Service" in any case shows the SrNo as the job number; all
                                // other types show the complaint number.
                                if(type.equalsIgnoreCase("Service")){
                                    item.setCompOrServiceNumber(srNo);
                                } else{
                                    item.setCompOrServiceNumber(complaintNo);
                                }

                                // Feedback area is set visible for any non-empty status other than
                                // pending; an assigned job therefore shows it too, while a pending
                                // or empty status leaves the item's default.
                                if(status.length() > 0 && !status.equalsIgnoreCase("pending")){
                                    item.setDropFeedbackVisibility(View.VISIBLE);
                                }

                                // Stays null when no FeedBack object is present, which makes the
                                // feedback button open an empty dialog.
                                feedbackItem mFeedbackItem      = null;
                                if (object.has("FeedBack") == true) {
                                    JSONObject jsonFeedback     = object.getJSONObject("FeedBack");

                                    int feedback_id             = serverResponseParser.getkeyValue_Int(jsonFeedback,"Id");
                                    String feedback             = serverResponseParser.getkeyValue_Str(jsonFeedback,"Feedback");
                                    String complain_type        = serverResponseParser.getkeyValue_Str(jsonFeedback,"CType");
                                    String complain_no          = serverResponseParser.getkeyValue_Str(jsonFeedback,"CompNo");
                                    int rating                  = serverResponseParser.getkeyValue_Int(jsonFeedback,"Rating");

                                    mFeedbackItem               = new feedbackItem();
                                    mFeedbackItem.setFeedbackId(feedback_id);
                                    mFeedbackItem.setFeedback(feedback);
                                    mFeedbackItem.setComplainType(complain_type);
                                    mFeedbackItem.setComplainNo(complain_no);
                                    mFeedbackItem.setRating(rating);
                                }
                                item.setFeedbackItemObj(mFeedbackItem);

                                // Stays null when no Customer object is present; the row then
                                // shows no name.
                                customerItem mCustomerItem      = null;
                                if (object.has("Customer") == true) {
                                    JSONObject jsonCustomer     = object.getJSONObject("Customer");

                                    String id                   = serverResponseParser.getkeyValue_Str(jsonCustomer,"Id");
                                    String code                 = serverResponseParser.getkeyValue_Str(jsonCustomer,"Code");
                                    String name                 = serverResponseParser.getkeyValue_Str(jsonCustomer,"Name");
                                    String mobile               = serverResponseParser.getkeyValue_Str(jsonCustomer,"Mobile");
                                    String address              = serverResponseParser.getkeyValue_Str(jsonCustomer,"Address");
                                    String area                 = serverResponseParser.getkeyValue_Str(jsonCustomer,"Area");
                                    String city                 = serverResponseParser.getkeyValue_Str(jsonCustomer,"City");
                                    String customer_type        = serverResponseParser.getkeyValue_Str(jsonCustomer,"Type");

                                    mCustomerItem               = new customerItem();
                                    mCustomerItem.setId(id);
                                    mCustomerItem.setCode(code);
                                    mCustomerItem.setName(name);
                                    mCustomerItem.setMobile(mobile);
                                    mCustomerItem.setAddress(address);
                                    mCustomerItem.setArea(area);
                                    mCustomerItem.setCity(city);
                                    mCustomerItem.setCustomerType(customer_type);
                                }
                                item.setCustomerItemObj(mCustomerItem);


                                // Items are appended in reply order, which is the order the list
                                // shows them.
                                complainItems.add(item);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Exactly one of the list and the "no result" message is visible, based on
                    // whether any item was parsed.
                    if(complainItems.size() > 0)  {
                        txt_no_result_found.setVisibility(View.GONE);
                        lv_complain.setVisibility(View.VISIBLE);
                    } else{
                        txt_no_result_found.setVisibility(View.VISIBLE);
                        lv_complain.setVisibility(View.GONE);
                    }

                    // New adapter is set on every reply, so the list always rebinds from the
                    // freshly parsed complainItems.
                    final complainAdapter adapter = new complainAdapter(mContext);
                    lv_complain.setAdapter(adapter);
                }
            });
        }
    };
}
