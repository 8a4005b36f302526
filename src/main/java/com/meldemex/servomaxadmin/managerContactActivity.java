/*
 * Manager contact screen that fetches the owner's details and shows only the fields that came back
 * non-empty. onCreate sets the layout, which builds the drawer in the base class, then binds views
 * and fonts and calls contactThread. With a connection, it shows a progress dialog and starts a
 * serverThread request with an empty parameter list. The listener posts its work to the main
 * thread, dismisses the dialog, parses the JSON reply and fills the brand name, address, contact
 * and email rows. A missing connection, a malformed reply or a parse error each produce a toast.
 */
package com.meldemex.servomaxadmin;

import android.app.Activity;
import android.app.ProgressDialog;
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
import com.meldemex.servomaxadmin.util.fontManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class managerContactActivity extends managerBaseActivity {

    /**
     * Static so managerBaseActivity can finish the live instance and reset it to null. It hides
     * the base class's private field of the same name.
     */
    public static Activity mContext;
    private ProgressDialog mDialog;

    private TextView txt_title;
    private TextView txt_brand_name, txt_title_address, txt_address,txt_title_contact,txt_contact,txt_title_email,txt_email;
    private LinearLayout ly_address, ly_contact, ly_email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Although called on super, this dispatches to managerBaseActivity's override, which wires
        // the drawer for this layout.
        super.setContentView(R.layout.activity_contact);
        // Must be assigned before contactThread, because the progress dialog and the toasts use it
        // as their context.
        mContext=this;
        initViews();
        contactThread();
    }

    /**
     * Dismissing on pause keeps the dialog window from outliving the activity. Nulling it also
     * makes the listener skip its own dismissal.
     */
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
        txt_title.setText("Contact");

        txt_brand_name = (TextView) findViewById(R.id.txt_brand_name);
        ly_address = (LinearLayout) findViewById(R.id.ly_address);
        ly_contact = (LinearLayout) findViewById(R.id.ly_contact);
        ly_email = (LinearLayout) findViewById(R.id.ly_email);
        txt_title_address = (TextView) findViewById(R.id.txt_title_address);
        txt_address = (TextView) findViewById(R.id.txt_address);
        txt_title_contact = (TextView) findViewById(R.id.txt_title_contact);
        txt_contact = (TextView) findViewById(R.id.txt_contact);
        txt_title_email = (TextView) findViewById(R.id.txt_title_email);
        txt_email = (TextView) findViewById(R.id.txt_email);
        setTypeface();
    }

    private void setTypeface() {
        txt_brand_name.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_title_address.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_address.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_title_contact.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_contact.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_title_email.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_email.setTypeface(fontManager.getTypeFaceComforttaRegular());
    }

    /**
     * Without a connection, only a toast is shown and no request is made, so the address, contact
     * and email rows are never filled.
     */
    private void contactThread() {
        if (!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        } else {
            ArrayList<serverKeyValue> mParams = new ArrayList<serverKeyValue>();
            mDialog = new ProgressDialog(mContext);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("Please wait...");
            mDialog.show();
            serverThread serverT = new serverThread("https://www.backend.example/SERVOMAX/Service.svc/GetOwnerDetail",mParams,false,mResultListener);
            serverT.execute();
        }
    }

    /**
     * Everything runs through a main-looper Handler, so view and dialog updates land on the UI
     * thread whichever thread calls onComplete.
     */
    serverResultListener mResultListener=new serverResultListener() {

        @Override
        public void onComplete(String result) {

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }

                    System.out.println("result+++++" + result);
                    // This cheap shape check sends null, empty, array or HTML replies straight to
                    // the error toast. Only text wrapped in braces reaches the JSONObject
                    // constructor.
                    if (result != null && result.length() > 0 && result.startsWith("{") && result.endsWith("}")) {
                        try {
                            JSONObject jObj = new JSONObject(result);
                            String brandName = serverResponseParser.getkeyValue_Str(jObj, "Name");
                            String address = serverResponseParser.getkeyValue_Str(jObj, "Address");
                            String landLine = serverResponseParser.getkeyValue_Str(jObj, "ContactNo");
                            String mobile = serverResponseParser.getkeyValue_Str(jObj, "Mobile");
                            String email = serverResponseParser.getkeyValue_Str(jObj, "Email");

                            txt_brand_name.setText(""+brandName);
                            if(address.length()>0){
                                ly_address.setVisibility(View.VISIBLE);
                                txt_address.setText(address );
                            }
                            // The contact row appears if either number is present. With landLine
                            // "" and mobile "98", the text "\n98" trims to "98"; with both set,
                            // they show on two lines.
                            if(landLine.length()>0 || mobile.length()>0){
                                ly_contact.setVisibility(View.VISIBLE);
                                txt_contact.setText((landLine + "\n" + mobile).trim());
                            }
                            if(email.length()>0){
                                ly_email.setVisibility(View.VISIBLE);
                                txt_email.setText(email);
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
