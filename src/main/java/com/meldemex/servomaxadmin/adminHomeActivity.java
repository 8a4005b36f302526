/*
 * Runs the admin dashboard screen: it binds the dashboard views, wires each tile to open another
 * screen, then asks the server for a set of counts and writes them into the report text views.
 * reportThread shows a progress dialog and starts a serverThread with mReportListener. When the
 * reply arrives, the listener moves to the main thread, dismisses the dialog, parses the JSON into
 * the int count fields, and calls initReport to copy those fields into the views. mDialog is
 * shared by reportThread, the listener and onDestroy. The count fields are written by the listener
 * and read by initReport, so initViews must run before reportThread.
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

import com.crashlytics.android.Crashlytics;
import com.meldemex.servomaxadmin.manager.connectionManager;
import com.meldemex.servomaxadmin.server.serverKeyValue;
import com.meldemex.servomaxadmin.server.serverResponseParser;
import com.meldemex.servomaxadmin.server.serverResultListener;
import com.meldemex.servomaxadmin.server.serverThread;
import com.meldemex.servomaxadmin.util.PrefHelper;
import com.meldemex.servomaxadmin.util.fontManager;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class adminHomeActivity extends adminBaseActivity {

    /**
     * Clickable tiles; initViews gives each one a listener that starts a different screen.
     */
    private LinearLayout
            ly_pending_complaints, ly_assigned_complaints, ly_pending_services, ly_assigned_services, ly_search_customer,
            ly_book_complain, ly_service_detail, ly_search_warranty, ly_track_technician, ly_send_notification;
    /**
     * Tile labels and the screen title; setTypeface styles them after initViews has located them.
     */
    private TextView
            txt_title, txt_pending_complaints, txt_assigned_complaints, txt_pending_services, txt_assigned_services,
            txt_search_customer, txt_book_complain, txt_service_detail, txt_search_amc, txt_send_notification, txt_track_technician;
    /**
     * Number fields of the report; initReport fills them with the counts as text, and setTypeface
     * makes them bold.
     */
    private TextView
            txt_report_pending_comp, txt_report_comp_in_progress, txt_report_comp_closed, txt_report_pending_ser,
            txt_report_ser_closed, txt_report_pending_ir, txt_amc_due, txt_warranty_due, txt_report_req_quote;
    /**
     * Captions beside the report numbers; only their typeface is set here, and their text comes
     * from the layout.
     */
    private TextView
            txt_report_pending_comp_title, txt_report_comp_in_progress_title, txt_report_comp_closed_title,
            txt_report_pending_ser_title, txt_report_ser_closed_title, txt_report_pending_ir_title, txt_amc_due_title,
            txt_warranty_due_title, txt_report_req_quote_title;
    /**
     * Static reference to the latest created dashboard, so a second onCreate replaces it; the
     * click listeners, the progress dialog and the result toasts all use it as their context.
     */
    public static Activity mContext;

    /**
     * Codes sent as intent extras to complainListActivity. COMPLAINT and PENDING are both 1, and
     * SERVICES and ASSIGNED are both 2, so a value is told apart only by its extra key
     * ("complain_type" or "complain_status").
     */
    private static int
            PENDING = 1, ASSIGNED = 2, COMPLAINT = 1, SERVICES = 2, ADMIN = 1;

    /**
     * Id read from preferences in onCreate, falling back to "" when no id is stored; it goes out
     * as the "uId" extra on the four list tiles.
     */
    private String
            userId = "";
    /**
     * Dashboard counts, all 0 until a reply is parsed; if the request fails, initReport shows
     * whatever values these already hold.
     */
    private int
            pendingComplaint = 0, assignedComplaint = 0, closedComplaint = 0, pendingService = 0, closedService = 0,
            pendingIR = 0, todayAMC = 0, todayWarranty = 0, todayQuote = 0, todayFeedback = 0;
    /**
     * Progress dialog for the report request; it is null whenever no request is waiting, which
     * lets both onDestroy and the listener check it before dismissing.
     */
    private ProgressDialog
            mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_admin_home);
        // mContext has to be assigned before reportThread, because that method builds the
        // ProgressDialog from it.
        mContext = this;
        Fabric.with(mContext, new Crashlytics());
        // An empty id is kept and passed along as it is; nothing here stops the dashboard from
        // loading without one.
        userId = PrefHelper.getString(PrefHelper.PREF_KEY_ID, "");
        // Views are bound before the request starts, so the listener's initReport always finds the
        // report fields assigned.
        initViews();
        reportThread();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A request still running when the screen goes must not leave its dialog behind; the
        // late reply then finds mDialog null and skips the dismissal.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Every findViewById result is used with no null check, so each id must exist in
     * activity_admin_home, or the setOnClickListener or setTypeface call on it throws a
     * NullPointerException.
     */
    private void initViews() {

        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("Dashboard");

        txt_pending_complaints = (TextView) findViewById(R.id.txt_pending_complaints);
        txt_assigned_complaints = (TextView) findViewById(R.id.txt_assigned_complaints);
        txt_pending_services = (TextView) findViewById(R.id.txt_pending_services);
        txt_assigned_services = (TextView) findViewById(R.id.txt_assigned_services);
        txt_search_customer = (TextView) findViewById(R.id.txt_search_customer);
        txt_book_complain = (TextView) findViewById(R.id.txt_book_complain);
        txt_service_detail = (TextView) findViewById(R.id.txt_service_detail);
        txt_search_amc = (TextView) findViewById(R.id.txt_search_amc);
        txt_send_notification = (TextView) findViewById(R.id.txt_send_notification);
        txt_track_technician = (TextView) findViewById(R.id.txt_track_technician);

        txt_report_pending_comp = (TextView) findViewById(R.id.txt_report_pending_comp);
        txt_report_comp_in_progress = (TextView) findViewById(R.id.txt_report_comp_in_progress);
        txt_report_comp_closed = (TextView) findViewById(R.id.txt_report_comp_closed);
        txt_report_pending_ser = (TextView) findViewById(R.id.txt_report_pending_ser);
        txt_report_ser_closed = (TextView) findViewById(R.id.txt_report_ser_closed);
        txt_report_pending_ir = (TextView) findViewById(R.id.txt_report_pending_ir);
        txt_amc_due = (TextView) findViewById(R.id.txt_amc_due);
        txt_warranty_due = (TextView) findViewById(R.id.txt_warranty_due);
        txt_report_req_quote = (TextView) findViewById(R.id.txt_report_req_quote);

        txt_report_pending_comp_title = (TextView) findViewById(R.id.txt_report_pending_comp_title);
        txt_report_comp_in_progress_title = (TextView) findViewById(R.id.txt_report_comp_in_progress_title);
        txt_report_comp_closed_title = (TextView) findViewById(R.id.txt_report_comp_closed_title);
        txt_report_pending_ser_title = (TextView) findViewById(R.id.txt_report_pending_ser_title);
        txt_report_ser_closed_title = (TextView) findViewById(R.id.txt_report_ser_closed_title);
        txt_report_pending_ir_title = (TextView) findViewById(R.id.txt_report_pending_ir_title);
        txt_amc_due_title = (TextView) findViewById(R.id.txt_amc_due_title);
        txt_warranty_due_title = (TextView) findViewById(R.id.txt_warranty_due_title);
        txt_report_req_quote_title = (TextView) findViewById(R.id.txt_report_req_quote_title);

        ly_pending_complaints = (LinearLayout) findViewById(R.id.ly_pending_complaints);
        ly_assigned_complaints = (LinearLayout) findViewById(R.id.ly_assigned_complaints);
        ly_pending_services = (LinearLayout) findViewById(R.id.ly_pending_services);
        ly_assigned_services = (LinearLayout) findViewById(R.id.ly_assigned_services);
        ly_search_customer = (LinearLayout) findViewById(R.id.ly_search_customer);
        ly_book_complain = (LinearLayout) findViewById(R.id.ly_book_complain);
        ly_service_detail = (LinearLayout) findViewById(R.id.ly_service_detail);
        ly_search_warranty = (LinearLayout) findViewById(R.id.ly_search_warranty);
        ly_track_technician = (LinearLayout) findViewById(R.id.ly_track_technician);
        ly_send_notification = (LinearLayout) findViewById(R.id.ly_send_notification);

        // The four list tiles all open complainListActivity and differ only in their type and
        // status extras; for example, this tile sends complain_type 1, complain_status 1 and uType
        // 1, plus the stored user id.
        ly_pending_complaints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(mContext, complainListActivity.class);
                i.putExtra("complain_type", COMPLAINT);
                i.putExtra("complain_status", PENDING);
                i.putExtra("uType", ADMIN);
                i.putExtra("uId", userId);
                startActivity(i);
            }
        });
        ly_assigned_complaints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(mContext, complainListActivity.class);
                i.putExtra("complain_type", COMPLAINT);
                i.putExtra("complain_status", ASSIGNED);
                i.putExtra("uType", ADMIN);
                i.putExtra("uId", userId);
                startActivity(i);
            }
        });
        ly_pending_services.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(mContext, complainListActivity.class);
                i.putExtra("complain_type", SERVICES);
                i.putExtra("complain_status", PENDING);
                i.putExtra("uType", ADMIN);
                i.putExtra("uId", userId);
                startActivity(i);
            }
        });
        ly_assigned_services.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(mContext, complainListActivity.class);
                i.putExtra("complain_type", SERVICES);
                i.putExtra("complain_status", ASSIGNED);
                i.putExtra("uType", ADMIN);
                i.putExtra("uId", userId);
                startActivity(i);
            }
        });
        // The remaining six tiles start their screens with no extras, so those screens get no user
        // id from here.
        ly_search_customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(mContext, adminSearchCustomerActivity.class);
                startActivity(i);
            }
        });
        ly_book_complain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(mContext, adminBookComplainActivity.class);
                startActivity(i);
            }
        });
        ly_service_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(mContext, adminServiceHistoryActivity.class);
                startActivity(i);
            }
        });
        ly_search_warranty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(mContext, adminAMCActivity.class);
                startActivity(i);
            }
        });
        ly_track_technician.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(mContext, technicianListActivity.class);
                startActivity(i);
            }
        });
        ly_send_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(mContext, adminSearchEnquiryActivity.class);
                startActivity(i);
            }
        });
        // Called last because it touches every text field located above.
        setTypeface();
    }

    /**
     * The title and the report numbers use the bold typeface, while the tile labels and report
     * captions use the regular one.
     */
    private void setTypeface() {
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
     * Each int is turned into text by concatenating it with an empty string; for example,
     * pendingComplaint 7 becomes "7". Numbers are written only to the nine number views, not to
     * the captions.
     */
    private void initReport() {
        txt_report_pending_comp.setText(pendingComplaint + "");
        txt_report_comp_in_progress.setText(assignedComplaint + "");
        txt_report_comp_closed.setText(closedComplaint + "");
        txt_report_pending_ser.setText(pendingService + "");
        txt_report_ser_closed.setText(closedService + "");
        txt_report_pending_ir.setText(pendingIR + "");
        txt_amc_due.setText(todayAMC + "");
        txt_warranty_due.setText(todayWarranty + "");
        txt_report_req_quote.setText(todayQuote + "");
    }

    /**
     * Without a connection it shows a toast and returns before any dialog or request, so
     * initReport never runs and the number views keep their layout text.
     */
    private void reportThread() {
        if (!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }
        // The request carries no key/value parameters; the list is empty.
        ArrayList<serverKeyValue> keyValue = new ArrayList<serverKeyValue>();
        mDialog = new ProgressDialog(mContext);
        // Touching outside the dialog does not close it, so the dialog stays up until the listener
        // or onDestroy dismisses it.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();
        // mReportListener is passed in as the callback, and its onComplete receives the server
        // reply as a string.
        serverThread task = new serverThread("https://www.servicedesk.example/ServiceDesk/Service.svc/GetDashBoradNotifications/0", keyValue, false, mReportListener);
        task.execute();
    }

    /**
     * onComplete may be called off the main thread, so all dialog, toast and view work is posted
     * to a Handler on the main looper.
     */
    serverResultListener mReportListener = new serverResultListener() {
        @Override
        public void onComplete(String result) {
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    // If onDestroy has already dismissed the dialog, mDialog is null here and this
                    // step is skipped; setting it to null afterwards keeps a second dismissal from
                    // happening.
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }

                    System.out.println("result+++++" + result);

                    // Quick shape check before parsing: only text that starts with "{" and ends
                    // with "}" is treated as a JSON object. An empty reply, a null, a JSON array
                    // such as "[]" or an HTML error page goes to the else branch.
                    if (result != null && result.length() > 0 && result.startsWith("{") && result.endsWith("}")) {
                        try {
                            // The JSONObject constructor throws JSONException for text that passes
                            // the brace check but is not valid JSON, for example "{bad}".
                            JSONObject jsonObject = new JSONObject(result);

                            // The fields are assigned in order, so an exception partway through
                            // leaves the earlier counts updated and the later ones at their
                            // previous values. For example, a reply with "PendingCMP":3 sets
                            // pendingComplaint to 3, which initReport then shows as "3".
                            pendingComplaint = serverResponseParser.getkeyValue_Int(jsonObject, "PendingCMP");
                            assignedComplaint = serverResponseParser.getkeyValue_Int(jsonObject, "AssignedCMP");
                            closedComplaint = serverResponseParser.getkeyValue_Int(jsonObject, "ClosedCMP");
                            pendingService = serverResponseParser.getkeyValue_Int(jsonObject, "PendingSRV");
                            closedService = serverResponseParser.getkeyValue_Int(jsonObject, "ClosedSRV");
                            pendingIR = serverResponseParser.getkeyValue_Int(jsonObject, "PendingIR");
                            todayAMC = serverResponseParser.getkeyValue_Int(jsonObject, "TodayAMC");
                            todayWarranty = serverResponseParser.getkeyValue_Int(jsonObject, "TodayWarranty");
                            todayQuote = serverResponseParser.getkeyValue_Int(jsonObject, "TodayQuote");
                            todayFeedback = serverResponseParser.getkeyValue_Int(jsonObject, "TodayFeedback");

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                    }

                    // Runs after both branches, so the report always refreshes once a reply
                    // arrives; on the first load after a failure it shows the starting zeros.
                    initReport();
                }
            });
        }
    };
}
