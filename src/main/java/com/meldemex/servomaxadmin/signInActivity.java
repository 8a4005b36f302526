/*
 * Reads the mobile number, posts it together with the role number to the validation API, and
 * handles the JSON reply on the main thread. On success it stores the returned id, name and mobile
 * number, sets the logged-in flag, and then chooses the next screen from the role and that role's
 * intro flag. Any other outcome leaves the user on this screen with a toast.
 */
package com.meldemex.servomaxadmin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in by mobile number for the role chosen on userTypeSelectActivity (int extra "userType");
 * started without it (the customer's launcher entry), it signs in a customer.
 * A known number stores the user and opens that role's intro or home screen.
 */
public class signInActivity extends AppCompatActivity {

    /**
     * This is static, so it always points at the most recently created sign-in screen.
     */
    public static Activity mContext;
    private TextView txt_title, txt_mobile;
    private EditText edt_mobile;
    private Button btn_sign_in;
    private LinearLayout ly_back;
    private ProgressDialog mDialog;

    /**
     * This is set once from the intent in onCreate and sent as the "type" parameter.
     */
    private int userType = 0;
    private String sMobile = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        mContext = this;
        // When the extra is missing, the CUSTOMER constant from userTypeSelectActivity is used.
        userType = getIntent().getIntExtra("userType", userTypeSelectActivity.CUSTOMER);
        initViews();
    }

    private void initViews() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("Sign In");
        txt_mobile = (TextView) findViewById(R.id.txt_mobile);
        edt_mobile = (EditText) findViewById(R.id.edt_mobile);
        btn_sign_in = (Button) findViewById(R.id.btn_sign_in);
        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        ly_back.setVisibility(View.VISIBLE);
        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_sign_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is trimmed first, so an entry of only spaces counts as empty and no
                // request is sent.
                sMobile = edt_mobile.getText().toString().trim();
                if (sMobile.length() == 0) {
                    Toast.makeText(mContext, "Please enter mobile number", Toast.LENGTH_SHORT).show();
                } else {
                    signInThread();
                }
            }
        });
        setTypeface();
    }

    private void setTypeface() {
        txt_title.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_mobile.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt_mobile.setTypeface(fontManager.getTypeFaceComforttaRegular());
        btn_sign_in.setTypeface(fontManager.getTypeFaceComforttaBold());
    }

    private void signInThread() {
        // With no connection the request is never sent and no progress dialog appears.
        if (!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<serverKeyValue> mValues = new ArrayList<serverKeyValue>();
        mValues.add(new serverKeyValue("mobile", sMobile));
        // The role goes out as its int in text form; for example, a userType of 3 is sent as "3".
        mValues.add(new serverKeyValue("type", "" + userType));

        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();
        // The true flag makes serverThread send the pairs as one JSON object body.
        new serverThread(serverApis.VALIDATE_MOBILE_API, mValues, true, mSignInListener).execute();
    }

    serverResultListener mSignInListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            // The listener runs on serverThread's background thread, so all handling is posted to
            // the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The progress dialog is closed before any outcome is handled, so the user is
                    // never left blocked behind it.
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    System.out.println("result+++++" + result);
                    // A null result from a failed request, or anything that is not a JSON object,
                    // gets the generic error toast.
                    if (result != null && result.length() > 0 && result.startsWith("{") && result.endsWith("}")) {
                        try {
                            JSONObject object = new JSONObject(result);
                            int success = serverResponseParser.getkeyValue_Int(object, "Success");
                            String sMsg = serverResponseParser.getkeyValue_Str(object, "Msg");
                            // Only a Success value of exactly 1 signs the user in. Any other value
                            // shows the server's Msg, or the generic toast when Msg is empty.
                            if (success == 1) {
                                // technicianHomeActivity and employeeSparePartsActivity later read
                                // this stored id as the user id.
                                PrefHelper.setString(PrefHelper.PREF_KEY_ID, serverResponseParser.getkeyValue_Str(object, "Id"));
                                PrefHelper.setString(PrefHelper.PREF_KEY_NAME, serverResponseParser.getkeyValue_Str(object, "Name"));
                                PrefHelper.setString(PrefHelper.PREF_KEY_MOBILE, serverResponseParser.getkeyValue_Str(object, "Mobile"));
                                PrefHelper.setBoolean(PrefHelper.PREF_KEY_IS_LOGGED_IN, true);
                                sendNextActivity();
                            } else if (sMsg.length() > 0) {
                                Toast.makeText(mContext, sMsg, Toast.LENGTH_LONG).show();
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

    /**
     * Stores the user type under the names the other screens compare, then opens the intro
     * screen while that type's flag is still true, else the home screen.
     */
    private void sendNextActivity() {
        Intent intent;
        // The intro flags default to true when they have never been stored, so the first sign-in
        // for admin, customer or technician opens letsStartNowActivity.
        if (userType == userTypeSelectActivity.ADMIN) {
            PrefHelper.setString(PrefHelper.PREF_USER_TYPE, "admin");
            intent = PrefHelper.getBoolean(PrefHelper.PREF_KEY_ADMIN_LETS_START_SCREEN, true)
                    ? new Intent(mContext, letsStartNowActivity.class) : new Intent(mContext, adminHomeActivity.class);
        } else if (userType == userTypeSelectActivity.CUSTOMER) {
            PrefHelper.setString(PrefHelper.PREF_USER_TYPE, "customer");
            intent = PrefHelper.getBoolean(PrefHelper.PREF_KEY_CUSTOMER_LETS_START_SCREEN, true)
                    ? new Intent(mContext, letsStartNowActivity.class) : new Intent(mContext, customerDashBoardActivity.class);
        } else if (userType == userTypeSelectActivity.TECHNICIAN) {
            PrefHelper.setString(PrefHelper.PREF_USER_TYPE, "technician");
            intent = PrefHelper.getBoolean(PrefHelper.PREF_KEY_TECHNICIAN_LETS_START_SCREEN, true)
                    ? new Intent(mContext, letsStartNowActivity.class) : new Intent(mContext, technicianHomeActivity.class);
        } else {
            // Any userType that matches none of the three checks is stored as "manager" and goes
            // straight to managerHomeActivity, with no intro screen.
            PrefHelper.setString(PrefHelper.PREF_USER_TYPE, "manager");
            intent = new Intent(mContext, managerHomeActivity.class);
        }
        startActivity(intent);
        // Finishing here keeps the sign-in screen off the back stack, so Back from the next screen
        // does not return to it.
        finish();
    }
}
