/*
 * Shows a quote-request form and posts its six trimmed fields to a web service when submit is
 * pressed. onCreate builds the top bar (stored name, stored mobile and today's date), then the
 * footer call button, then the form, in that order. The submit click copies the inputs into the
 * s-prefixed fields. saveCustomerRequestThread then checks connectivity, shows a progress dialog
 * and hands a key-value list to serverThread. mRegisterListener receives the reply, moves its
 * handling onto the main thread, reports success or the server message in a toast and dismisses
 * the dialog.
 */
package com.meldemex.servomaxadmin;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.meldemex.servomaxadmin.manager.connectionManager;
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

public class customerRequestQuoteActivity extends AppCompatActivity {

    /**
     * These hold the form as it was when submit was pressed; saveCustomerRequestThread reads these
     * strings, not the EditTexts, so the click handler must fill them before it calls the request.
     */
    private String sContactPerson = "";
    private String sCompanyName = "";
    private String sContactNo = "";
    private String sEmail = "";
    private String sLookingFor = "";
    private String sDesc = "";

    private TextView txt_title;
    private TextView txt_contact_person;
    private TextView txt_company_name;
    private TextView txt_contact_no;
    private TextView txt_email;
    private TextView txt_looking_for;
    private TextView txt_desc;

    private EditText edt_contact_person;
    private EditText edt_company_name;
    private EditText edt_contact_no;
    private EditText edt_email;
    private EditText edt_looking_for;
    private EditText edt_desc;

    private Button btn_submit;

    /**
     * Static reference to the running screen, set in onCreate; the progress dialog and every toast
     * in the reply handler use it as their context.
     */
    public static customerRequestQuoteActivity mContext;
    /**
     * Progress dialog for the pending submit; it is created just before the request starts and set
     * to null once the reply handler dismisses it.
     */
    private ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_request_quote);
        // Set before the view builders, so any listener they attach can rely on it.
        mContext = this;
        topBarViews();
        footerViews();
        initViews();
    }

    private void topBarViews() {
        TextView txt_name = (TextView) findViewById(R.id.txt_name);
        TextView txt_mobile = (TextView) findViewById(R.id.txt_mobile);
        TextView txt_date = (TextView) findViewById(R.id.txt_date);

        ImageView img_home = (ImageView) findViewById(R.id.img_home);

        txt_name.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_mobile.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_date.setTypeface(fontManager.getTypeFaceComforttaRegular());


        // The preference reads and the date formatting share one try, so a failure there leaves
        // the three labels showing what the layout gave them.
        try {
            String sName = PrefHelper.getString(PrefHelper.PREF_KEY_NAME,"");
            String sMobile = PrefHelper.getString(PrefHelper.PREF_KEY_MOBILE,"");

            // The pattern gives a two-digit day, the abbreviated month name in the default locale
            // and a four-digit year, joined by hyphens.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
            Calendar cal = Calendar.getInstance();
            String today = simpleDateFormat.format(cal.getTime());
            System.out.println("today Date is===="+today);

            txt_name.setText(sName);
            txt_mobile.setText(sMobile);
            txt_date.setText(""+today);
        }catch (Exception e){
            e.printStackTrace();
        }

        // The home icon only closes this screen, returning to the activity that launched it.
        img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void footerViews() {
        TextView txt_facing_problem = (TextView) findViewById(R.id.txt_facing_problem);
        TextView txt_company_name = (TextView) findViewById(R.id.txt_company_name);

        txt_facing_problem.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_company_name.setTypeface(fontManager.getTypeFaceComforttaRegular());

        ImageView img_call = (ImageView) findViewById(R.id.img_call);

        img_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call. An empty resource string skips the intent, and the catch covers a device
                // with no app to handle it.
                String sMobileNo = getResources().getString(R.string.txt_call_center);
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
        txt_contact_person = (TextView) findViewById(R.id.txt_contact_person);
        txt_company_name = (TextView) findViewById(R.id.txt_company_name);
        txt_contact_no = (TextView) findViewById(R.id.txt_contact_no);
        txt_email = (TextView) findViewById(R.id.txt_email);
        txt_looking_for = (TextView) findViewById(R.id.txt_looking_for);
        txt_desc = (TextView) findViewById(R.id.txt_desc);

        edt_contact_person= (EditText) findViewById(R.id.edt_contact_person);
        edt_company_name= (EditText) findViewById(R.id.edt_company_name);
        edt_contact_no= (EditText) findViewById(R.id.edt_contact_no);
        edt_email = (EditText) findViewById(R.id.edt_email);
        edt_looking_for = (EditText) findViewById(R.id.edt_looking_for);
        edt_desc = (EditText) findViewById(R.id.edt_desc);

        btn_submit = (Button) findViewById(R.id.btn_submit);


        // Nothing is validated here: a blank input is trimmed to an empty string and sent as it
        // is.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sContactPerson = edt_contact_person.getText().toString().trim();
                sCompanyName = edt_company_name.getText().toString().trim();
                sContactNo = edt_contact_no.getText().toString().trim();
                sEmail = edt_email.getText().toString().trim();
                sLookingFor = edt_looking_for.getText().toString().trim();
                sDesc = edt_desc.getText().toString().trim();

                saveCustomerRequestThread();
            }
        });


        // Runs last because it needs every view reference assigned above; called earlier, it would
        // act on null fields.
        setTypeface();
    }

    private void setTypeface(){
        txt_title.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_contact_no.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_company_name.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_contact_person.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_desc.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_looking_for.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_email.setTypeface(fontManager.getTypeFaceComforttaBold());

        edt_contact_person.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_contact_no.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_company_name.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_email.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_desc.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_looking_for.setTypeface(fontManager.getTypeFaceComforttaRegular());

        btn_submit.setTypeface(fontManager.getTypeFaceComforttaRegular());
    }

    private void saveCustomerRequestThread() {

        // Checked before any dialog is created, so the offline path leaves nothing to dismiss.
        boolean isConnected = connectionManager.checkInternetConnection(getApplicationContext());
        if (!isConnected){
            Toast.makeText(getApplicationContext(),"Please check your internet connection.",Toast.LENGTH_SHORT).show();
            return;
        }
        // Each pair maps a wire key to one stored field; for example, Cperson carries the trimmed
        // contact person.
        ArrayList<serverKeyValue> mlist = new ArrayList<>();
        mlist.add(new serverKeyValue("Cperson",sContactPerson));
        mlist.add(new serverKeyValue("contact",sContactNo));
        mlist.add(new serverKeyValue("company",sCompanyName));
        mlist.add(new serverKeyValue("lookingfor",sLookingFor));
        mlist.add(new serverKeyValue("email",sEmail));
        mlist.add(new serverKeyValue("description",sDesc));

        // Built on the activity rather than the application context, because a dialog needs an
        // activity window. Touching outside cannot close it, so it stays up until the reply
        // handler dismisses it.
        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();

        new serverThread("https://service.example/app/Service.svc/SaveCustomerRequest", mlist, true, mRegisterListener).execute();
    }

    /**
     * serverThread receives this listener and passes it the raw reply text. The body is posted to
     * the main looper because toasts, the dialog and finish() must run on the UI thread, whatever
     * thread calls onComplete.
     */
    serverResultListener mRegisterListener = new serverResultListener(){

        @Override
        public void onComplete(String result)
        {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    System.out.println("result+++++"+result);
                    // Only text that starts with { and ends with } is parsed as an object; null,
                    // empty or other text takes the generic error toast below.
                    if (result != null && result.length() > 0 && result.startsWith("{") && result.endsWith("}")){
                        try {
                            JSONObject parentObject = new JSONObject(result);
                            // If the wrapper key is absent, no toast appears at all. For example,
                            // a reply of {} passes the brace check, skips this block, and only the
                            // dialog is dismissed.
                            if (parentObject.has("SaveCustomerRequestResult")){
                                JSONObject jObj = parentObject.getJSONObject("SaveCustomerRequestResult");

                                int iReqId = serverResponseParser.getkeyValue_Int(jObj,"ReqId");
                                serverResponseParser.getkeyValue_Int(jObj,"ReqNo");

                                int iSuccess = serverResponseParser.getkeyValue_Int(jObj,"Success");
                                String sMsg = serverResponseParser.getkeyValue_Str(parentObject,"Msg");

                                // Both conditions must hold. For example, Success 1 with ReqId 0
                                // shows the server message instead and leaves the form open for
                                // another try.
                                if (iSuccess == 1 && iReqId > 0){
                                    Toast.makeText(customerRequestQuoteActivity.mContext,"Request submissted successfully!", Toast.LENGTH_LONG).show();
                                    finish();
                                }else {
                                    Toast.makeText(customerRequestQuoteActivity.mContext,"" +sMsg, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(customerRequestQuoteActivity.mContext,"There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                        }
                    }else{
                        Toast.makeText(customerRequestQuoteActivity.mContext,"There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                    }
                    // Placed after every branch, so the dialog closes on success, rejection, a
                    // parse error and a malformed reply alike; setting it to null stops a second
                    // dismissal.
                    if (mDialog != null && mDialog.isShowing() == true) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                }
            });
        }
    };
}
