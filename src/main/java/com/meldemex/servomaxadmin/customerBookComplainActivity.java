/*
 * Lets the signed-in customer book a complaint or service request and send it to the server.
 * onCreate fills the shared header and footer, then wires the form. Tapping submit checks the
 * problem, model and type fields and calls bookComplainThread. That method builds the key/value
 * request, shows a progress dialog and starts serverThread. mResultListener then closes the dialog
 * and reads the reply. The sProblem, sModel and sType fields are shared state: the listeners fill
 * them, and the request reads them when it is sent.
 */
package com.meldemex.servomaxadmin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldemex.servomaxadmin.manager.connectionManager;
import com.meldemex.servomaxadmin.server.serverApis;
import com.meldemex.servomaxadmin.server.serverKeyValue;
import com.meldemex.servomaxadmin.server.serverResponseParser;
import com.meldemex.servomaxadmin.server.serverResultListener;
import com.meldemex.servomaxadmin.server.serverThread;
import com.meldemex.servomaxadmin.util.PrefHelper;
import com.meldemex.servomaxadmin.util.fontManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in customer books a complaint or a service: problem, model and type, posted to
 * BookComplaint with today's date and nobody assigned.
 */
public class customerBookComplainActivity extends AppCompatActivity {

    /**
     * The activity itself, used wherever a dialog or toast needs an Activity context rather than
     * the application context.
     */
    private Activity mContext;
    /**
     * Created in bookComplainThread and set back to null by the result listener, which checks for
     * null before dismissing it.
     */
    private ProgressDialog mDialog;

    /**
     * Holds the trimmed problem text, refreshed on every submit tap.
     */
    private String sProblem = "";
    private String sModel = "";
    /**
     * Stays empty until a type is picked from the dialog, and an empty value blocks submission.
     */
    private String sType = "";
    /**
     * Parallel arrays: the label shown and the type sent (1 complaint, 2 service).
     */
    private String[] typeNameArr = {"Complaint","Service"};
    /**
     * The dialog's index picks from both arrays, so the two must keep the same length and order.
     */
    private String[] typeValueArr = {"1","2"};

    private TextView txt_title, txt_problem, txt_model, txt_type, txt_type_value;
    private EditText edt_problem, edt_model;
    private LinearLayout ly_type;
    private Button btn_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_book_complain);
        mContext = this;
        topBarViews();
        footerViews();
        initViews();
    }

    /**
     * Header: shows the saved name and mobile from preferences and today's date as day, short
     * month name and year. The home icon only finishes this screen.
     */
    private void topBarViews() {
        TextView txt_name = (TextView) findViewById(R.id.txt_name);
        TextView txt_mobile = (TextView) findViewById(R.id.txt_mobile);
        TextView txt_date = (TextView) findViewById(R.id.txt_date);

        ImageView img_home = (ImageView) findViewById(R.id.img_home);

        txt_name.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_mobile.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_date.setTypeface(fontManager.getTypeFaceComforttaRegular());

        // Any exception from the preference reads or date formatting is only logged. The header
        // texts are then left unset, and onCreate carries on.
        try {
            String sName = PrefHelper.getString(PrefHelper.PREF_KEY_NAME,"");
            String sMobile = PrefHelper.getString(PrefHelper.PREF_KEY_MOBILE,"");

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
            Calendar cal = Calendar.getInstance();
            String today = simpleDateFormat.format(cal.getTime());

            txt_name.setText(sName);
            txt_mobile.setText(sMobile);
            txt_date.setText(""+today);
        }catch (Exception e){
            e.printStackTrace();
        }

        img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Footer: the call icon opens the dialer with the call-centre number from a string resource.
     * ACTION_DIAL only fills in the number; the user still has to place the call.
     */
    private void footerViews() {
        TextView txt_facing_problem = (TextView) findViewById(R.id.txt_facing_problem);
        TextView txt_company_name = (TextView) findViewById(R.id.txt_company_name);

        txt_facing_problem.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_company_name.setTypeface(fontManager.getTypeFaceComforttaRegular());

        ImageView img_call = (ImageView) findViewById(R.id.img_call);

        img_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String sMobileNo = getResources().getString(R.string.txt_call_center);
                // An empty number resource means the tap does nothing; the catch absorbs a failure
                // to start the dialer.
                if (sMobileNo.length() > 0){
                    try{
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + sMobileNo));
                        startActivity(intent);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void initViews() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_problem = (TextView) findViewById(R.id.txt_problem);
        txt_model = (TextView) findViewById(R.id.txt_model);
        txt_type = (TextView) findViewById(R.id.txt_type);
        txt_type_value = (TextView) findViewById(R.id.txt_type_value);
        edt_problem = (EditText) findViewById(R.id.edt_problem);
        edt_model = (EditText) findViewById(R.id.edt_model);
        ly_type = (LinearLayout) findViewById(R.id.ly_type);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        // Tapping the type row lists the labels in a dialog. Choosing index 1 sets sType to "2"
        // and shows "Service".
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

        // Checks run in the order problem, model, type, and only the first empty one gets a toast.
        // Because the text is trimmed, input of only spaces counts as empty. Nothing is sent until
        // all three pass.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sProblem = edt_problem.getText().toString().trim();
                sModel = edt_model.getText().toString().trim();
                if (sProblem.length() == 0) {
                    Toast.makeText(mContext, "Please enter problem", Toast.LENGTH_SHORT).show();
                } else if (sModel.length() == 0) {
                    Toast.makeText(mContext, "Please enter model", Toast.LENGTH_SHORT).show();
                } else if (sType.length() == 0) {
                    Toast.makeText(mContext, "Please select type", Toast.LENGTH_SHORT).show();
                } else {
                    bookComplainThread();
                }
            }
        });

        // Must run after the view lookups above, since it sets fonts on those fields.
        setTypeface();
    }

    private void setTypeface() {
        txt_title.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_problem.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_model.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_type.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_type_value.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_problem.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_model.setTypeface(fontManager.getTypeFaceComforttaRegular());
        btn_submit.setTypeface(fontManager.getTypeFaceComforttaRegular());
    }

    /**
     * If there is no connection it shows a toast and returns before the progress dialog is
     * created, so no dialog is left open.
     */
    private void bookComplainThread() {
        boolean isConnected = connectionManager.checkInternetConnection(getApplicationContext());
        if (!isConnected){
            Toast.makeText(getApplicationContext(),"Please check your internet connection.",Toast.LENGTH_SHORT).show();
            return;
        }
        // The request date uses year-month-day digits, unlike the header's display format. The
        // customer id falls back to an empty string when none is stored.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());

        ArrayList<serverKeyValue> mlist = new ArrayList<>();
        mlist.add(new serverKeyValue("customerid", PrefHelper.getString(PrefHelper.PREF_KEY_ID, "")));
        mlist.add(new serverKeyValue("type", sType));
        mlist.add(new serverKeyValue("desc", sProblem));
        mlist.add(new serverKeyValue("model", sModel));
        mlist.add(new serverKeyValue("compdate", today));
        mlist.add(new serverKeyValue("assignto", ""));

        mDialog = new ProgressDialog(mContext);
        // Touching outside the dialog does not close it, so it stays up until the result listener
        // dismisses it.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();

        new serverThread(serverApis.BOOK_COMPLAIN_API, mlist, true, mResultListener).execute();
    }

    /**
     * Handles the booking reply. The work is posted to the main looper so that dismissing the
     * dialog, showing toasts and calling finish all run on the UI thread.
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
                    // The reply is parsed only if it is non-empty and starts with "{" and ends
                    // with "}". An empty string or a page that is not JSON goes straight to the
                    // generic failure toast.
                    if (result != null && result.length() > 0 && result.startsWith("{") && result.endsWith("}")) {
                        try {
                            JSONObject json_object = new JSONObject(result);
                            String sResponse = serverResponseParser.getkeyValue_Str(json_object, "Response");
                            String sCompNo = serverResponseParser.getkeyValue_Str(json_object, "CompNo");
                            // Success needs Response equal to "SUCCESS" in any letter case and a
                            // non-empty CompNo. For example, {"Response":"success","CompNo":""}
                            // counts as a failure, and the screen stays open with the entered
                            // values so the user can submit again.
                            if (sResponse.equalsIgnoreCase("SUCCESS") && sCompNo.length() > 0) {
                                Toast.makeText(mContext, "Complaint booked successfully!", Toast.LENGTH_LONG).show();
                                finish();
                            } else {
                                Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    };
}
