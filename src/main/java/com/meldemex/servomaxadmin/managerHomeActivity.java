/*
 * Shows a manager dashboard of counters and navigation tiles. On creation it reads the stored user
 * id, binds every view, gives each tile a click handler that opens another screen, and then asks
 * the server for dashboard counts. The request runs through serverThread while a progress dialog
 * is shown. mReportListener gets the raw response, moves to the main looper, dismisses the dialog,
 * parses the JSON into the int counter fields and has initReport write them to the report views.
 * The counter fields are the state shared between the listener and initReport, and userId is
 * shared by the request URL and the list-screen intents.
 */
package com.meldemex.servomaxadmin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldemex.servomaxadmin.manager.connectionManager;
import com.meldemex.servomaxadmin.server.serverKeyValue;
import com.meldemex.servomaxadmin.server.serverResponseParser;
import com.meldemex.servomaxadmin.server.serverResultListener;
import com.meldemex.servomaxadmin.server.serverThread;
import com.meldemex.servomaxadmin.util.PrefHelper;
import com.meldemex.servomaxadmin.util.fontManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class managerHomeActivity extends managerBaseActivity {

    /**
     * Static handle to the running instance, set in onCreate. Intents, the progress dialog and the
     * toasts all use it as their context, including code that runs later from the listener's
     * posted runnable.
     */
    public static Activity mContext;
    private TextView txt_title, txt_pending_complaints,txt_assigned_complaints,txt_pending_services,
            txt_assigned_services,txt_search_customer,txt_book_complain,txt_service_detail,txt_search_amc,
            txt_send_notification,txt_track_technician;
    private TextView txt_report_pending_comp,txt_report_comp_in_progress,txt_report_comp_closed,txt_report_pending_ser,
            txt_report_ser_closed,txt_report_pending_ir,txt_amc_due,txt_warranty_due,txt_report_req_quote;

    private TextView txt_report_pending_comp_title,txt_report_comp_in_progress_title,txt_report_comp_closed_title,txt_report_pending_ser_title,
            txt_report_ser_closed_title,txt_report_pending_ir_title,txt_amc_due_title,txt_warranty_due_title,txt_report_req_quote_title;

    private LinearLayout ly_pending_complaints,ly_assigned_complaints,ly_pending_services,ly_assigned_services,ly_search_customer,
            ly_book_complain,ly_service_detail,ly_search_warranty,ly_track_technician,ly_send_notification;;


    /**
     * These values only mean something for the extra key they are sent under. COMPLAINT and
     * SERVICES go out as "complain_type", PENDING and ASSIGNED as "complain_status", and MANAGER
     * as "uType". COMPLAINT, ADMIN and PENDING all equal 1.
     */
    private static int COMPLAINT = 1;
    private static int SERVICES = 2;
    private static int ADMIN = 1;
    private static int MANAGER = 4;
    private static int PENDING = 1;
    private static int ASSIGNED = 2;

    /**
     * Replaced in onCreate by the stored preference. If no id is stored, the "" fallback is kept,
     * so the request URL ends in a bare slash and the list intents carry an empty uId.
     */
    private String userId = "";
    /**
     * Created fresh by each reportThread call and set back to null once the listener dismisses it,
     * so a later callback finds nothing to dismiss.
     */
    private ProgressDialog mDialog;

    /**
     * All counters start at 0, so initReport shows 0 for any counter the server response has not
     * filled in yet.
     */
    private int pendingComplaint = 0,assignedComplaint = 0,closedComplaint = 0,pendingService = 0,closedService = 0,
            pendingIR = 0,todayAMC = 0,todayWarranty = 0,todayQuote = 0,todayFeedback = 0;

    public managerHomeActivity(){ super(); }
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_manager_home);

        // Must be assigned before initViews and reportThread, because the click handlers and the
        // ProgressDialog both take mContext as their context.
        mContext = this;
        userId = PrefHelper.getString(PrefHelper.PREF_KEY_ID,"");

        // Views are bound before the request starts, so the report views already exist when the
        // result comes back and initReport writes to them.
        initViews();

        reportThread();

    }

    private void initViews(){

        txt_title = (TextView)findViewById(R.id.txt_title);
        // The title is fixed text set in code.
        txt_title.setText("Dashboard");
        txt_pending_complaints = (TextView)findViewById(R.id.txt_pending_complaints);
        txt_assigned_complaints = (TextView)findViewById(R.id.txt_assigned_complaints);
        txt_pending_services = (TextView)findViewById(R.id.txt_pending_services);
        txt_assigned_services = (TextView)findViewById(R.id.txt_assigned_services);
        txt_search_customer = (TextView)findViewById(R.id.txt_search_customer);
        txt_book_complain = (TextView)findViewById(R.id.txt_book_complain);
        txt_service_detail = (TextView)findViewById(R.id.txt_service_detail);
        txt_search_amc = (TextView)findViewById(R.id.txt_search_amc);
        txt_send_notification = (TextView)findViewById(R.id.txt_send_notification);
        txt_track_technician = (TextView)findViewById(R.id.txt_track_technician);
        txt_report_pending_comp = (TextView)findViewById(R.id.txt_report_pending_comp);
        txt_report_comp_in_progress = (TextView)findViewById(R.id.txt_report_comp_in_progress);
        txt_report_comp_closed = (TextView)findViewById(R.id.txt_report_comp_closed);
        txt_report_pending_ser = (TextView)findViewById(R.id.txt_report_pending_ser);
        txt_report_ser_closed = (TextView)findViewById(R.id.txt_report_ser_closed);
        txt_report_pending_ir = (TextView)findViewById(R.id.txt_report_pending_ir);
        txt_amc_due = (TextView)findViewById(R.id.txt_amc_due);
        txt_warranty_due = (TextView)findViewById(R.id.txt_warranty_due);
        txt_report_req_quote = (TextView)findViewById(R.id.txt_report_req_quote);
        txt_report_pending_comp_title = (TextView)findViewById(R.id.txt_report_pending_comp_title);
        txt_report_comp_in_progress_title = (TextView)findViewById(R.id.txt_report_comp_in_progress_title);
        txt_report_comp_closed_title = (TextView)findViewById(R.id.txt_report_comp_closed_title);
        txt_report_pending_ser_title = (TextView)findViewById(R.id.txt_report_pending_ser_title);
        txt_report_ser_closed_title = (TextView)findViewById(R.id.txt_report_ser_closed_title);
        txt_report_pending_ir_title = (TextView)findViewById(R.id.txt_report_pending_ir_title);
        txt_amc_due_title = (TextView)findViewById(R.id.txt_amc_due_title);
        txt_warranty_due_title = (TextView)findViewById(R.id.txt_warranty_due_title);
        txt_report_req_quote_title = (TextView)findViewById(R.id.txt_report_req_quote_title);

        ly_pending_complaints = (LinearLayout)findViewById(R.id.ly_pending_complaints);
        ly_assigned_complaints = (LinearLayout)findViewById(R.id.ly_assigned_complaints);
        ly_pending_services = (LinearLayout)findViewById(R.id.ly_pending_services);
        ly_assigned_services = (LinearLayout)findViewById(R.id.ly_assigned_services);
        ly_search_customer = (LinearLayout)findViewById(R.id.ly_search_customer);
        ly_book_complain = (LinearLayout)findViewById(R.id.ly_book_complain);
        ly_service_detail = (LinearLayout)findViewById(R.id.ly_service_detail);
        ly_search_warranty = (LinearLayout)findViewById(R.id.ly_search_warranty);
        ly_track_technician = (LinearLayout)findViewById(R.id.ly_track_technician);
        ly_send_notification = (LinearLayout)findViewById(R.id.ly_send_notification);

        // The four list tiles all open complainListActivity with the same uType and uId and differ
        // only in the type and status pair. For example, the pending-services tile sends
        // complain_type 2 and complain_status 1.
        ly_pending_complaints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, complainListActivity.class);
                intent.putExtra("complain_type",COMPLAINT);
                intent.putExtra("complain_status",PENDING);
                intent.putExtra("uType",MANAGER);
                intent.putExtra("uId",userId);
                startActivity(intent);
            }
        });
        ly_assigned_complaints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, complainListActivity.class);
                intent.putExtra("complain_type",COMPLAINT);
                intent.putExtra("complain_status",ASSIGNED);
                intent.putExtra("uType",MANAGER);
                intent.putExtra("uId",userId);
                startActivity(intent);
            }
        });
        ly_pending_services.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, complainListActivity.class);
                intent.putExtra("complain_type",SERVICES);
                intent.putExtra("complain_status",PENDING);
                intent.putExtra("uType",MANAGER);
                intent.putExtra("uId",userId);
                startActivity(intent);
            }
        });
        ly_assigned_services.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, complainListActivity.class);
                intent.putExtra("complain_type",SERVICES);
                intent.putExtra("complain_status",ASSIGNED);
                intent.putExtra("uType",MANAGER);
                intent.putExtra("uId",userId);
                startActivity(intent);
            }
        });

        // The remaining tiles start their screens with no extras, so those screens get no user id
        // from here.
        ly_search_customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, adminSearchCustomerActivity.class);
                startActivity(intent);
            }
        });

        ly_book_complain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, adminBookComplainActivity.class);
                startActivity(intent);
            }
        });

        ly_service_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, adminServiceHistoryActivity.class);
                startActivity(intent);
            }
        });

        ly_search_warranty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, adminAMCActivity.class);
                startActivity(intent);
            }
        });

        ly_track_technician.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, technicianListActivity.class);
                startActivity(intent);
            }
        });

        ly_send_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, adminSearchEnquiryActivity.class);
                startActivity(intent);
            }
        });

        // Runs last in initViews because every view it styles must already have been found by
        // findViewById.
        setTypeface();
    }

    /**
     * The title and the nine counter value views get the bold face. Tile labels and counter
     * captions get the regular face.
     */
    private void setTypeface(){
        txt_title.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_pending_complaints.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_assigned_complaints.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_assigned_services.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_pending_services.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_search_customer.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_book_complain.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_service_detail.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_search_amc.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_send_notification.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_track_technician.setTypeface(fontManager.getTypeFaceComforttaRegular());

        txt_report_pending_comp.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_report_comp_in_progress.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_report_comp_closed.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_report_pending_ser.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_report_ser_closed.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_report_pending_ir.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_amc_due.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_warranty_due.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_report_req_quote.setTypeface(fontManager.getTypeFaceComforttaBold());

        txt_report_pending_comp_title.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_report_comp_in_progress_title.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_report_comp_closed_title.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_report_pending_ser_title.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_report_ser_closed_title.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_report_pending_ir_title.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_amc_due_title.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_warranty_due_title.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_report_req_quote_title.setTypeface(fontManager.getTypeFaceComforttaRegular());

    }

    /**
     * Turns each int counter into text by concatenating it with an empty string, for example 12
     * becomes "12". Nine of the counters are written here.
     */
    private void initReport(){

        txt_report_pending_comp.setText(""+pendingComplaint);
        txt_report_comp_in_progress.setText(""+assignedComplaint);
        txt_report_comp_closed.setText(""+closedComplaint);
        txt_report_pending_ser.setText(""+pendingService);
        txt_report_ser_closed.setText(""+closedService);
        txt_report_pending_ir.setText(""+pendingIR);
        txt_amc_due.setText(""+todayAMC);
        txt_warranty_due.setText(""+todayWarranty);
        txt_report_req_quote.setText(""+todayQuote);

    }

    /**
     * With no connection it shows a toast and returns before any dialog or request. initReport is
     * then never called, so the counter views keep whatever text the layout gives them.
     */
    private void reportThread(){

        if (!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }

        // The user id is appended as the last path segment. The parameter list is passed empty.
        String mUrl = "https://www.service-portal.example/SERVOMAX/Service.svc/GetDashBoradNotifications/"+userId;
        ArrayList<serverKeyValue> mParams = new ArrayList<serverKeyValue>();
        mDialog = new ProgressDialog(mContext);
        // Touching outside does not close the dialog. Only the listener dismisses it, once a
        // result arrives.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();
        // The listener gets the response text when the thread finishes; nothing here waits for it.
        serverThread mThread = new serverThread(mUrl, mParams, false, mReportListener);
        mThread.execute();
    }

    /**
     * Created with the activity instance, before onCreate runs. All its UI work is posted to the
     * main looper, so dialog, toast and view updates run on the UI thread whichever thread calls
     * onComplete.
     */
    serverResultListener mReportListener = new serverResultListener() {
        @Override
        public void onComplete(String result) {

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    // The null check comes before isShowing, and the field is cleared after
                    // dismissal, so a repeated callback does not try to dismiss again.
                    if (mDialog != null && mDialog.isShowing()){
                        mDialog.dismiss();
                        mDialog = null;
                    }

                    System.out.println("result+++++"+result);
                    // The response is only parsed when it is non-null, non-empty and wrapped in
                    // braces. An empty string, a JSON array such as "[]" or an HTML error page
                    // goes to the else branch toast. The null test comes first so the length call
                    // cannot throw.
                    if(null != result && result.length() > 0 && result.startsWith("{") && result.endsWith("}")){
                        try {
                            JSONObject object = new JSONObject(result);
                            // Each counter is overwritten from its own key through
                            // serverResponseParser, in this fixed order.
                            pendingComplaint = serverResponseParser.getkeyValue_Int(object, "PendingCMP");
                            assignedComplaint = serverResponseParser.getkeyValue_Int(object, "AssignedCMP");
                            closedComplaint = serverResponseParser.getkeyValue_Int(object, "ClosedCMP");
                            pendingService = serverResponseParser.getkeyValue_Int(object, "PendingSRV");
                            closedService = serverResponseParser.getkeyValue_Int(object, "ClosedSRV");
                            pendingIR = serverResponseParser.getkeyValue_Int(object, "PendingIR");
                            todayAMC = serverResponseParser.getkeyValue_Int(object, "TodayAMC");
                            todayWarranty = serverResponseParser.getkeyValue_Int(object, "TodayWarranty");
                            todayQuote = serverResponseParser.getkeyValue_Int(object, "TodayQuote");
                            todayFeedback = serverResponseParser.getkeyValue_Int(object, "TodayFeedback");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                        }
                    }else{
                        Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                    }
                    // Runs after every branch, success or failure, so the views always show the
                    // current counter fields: fresh values, partly updated values or the earlier
                    // zeros.
                    initReport();
                }
            });
        }
    };
}
