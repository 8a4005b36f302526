/*
 * Picks where to send the user by role. If a stored user type matches admin, customer or
 * technician, onCreate opens that role's home screen and closes this one. Otherwise the user taps
 * one of three images, and each opens signInActivity with a userType code. The views are built
 * before the stored type is checked, so they exist even when the activity closes at once.
 */
package com.meldemex.servomaxadmin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldemex.servomaxadmin.util.PrefHelper;
import com.meldemex.servomaxadmin.util.fontManager;

public class userTypeSelectActivity extends AppCompatActivity {
    public static Activity mContext;
    private String[] memberType = {"Admin", "Area Manager"};
    private TextView txt_admin,txt_technician,txt_manager,txt_choose_user,txt_brand_name;
    private ImageView img_admin,img_manager,img_technician;
    /**
     * These codes go to signInActivity as the "userType" extra; no control here selects CUSTOMER.
     */
    public static final int ADMIN = 1,CUSTOMER = 2,TECHNICIAN = 3,MANAGER = 4;
    /**
     * Stays 0 until one of the image listeners sets it just before goNext.
     */
    private int SELECTED_USER_TYPE=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_select);
        mContext=this;
        initViews();
        sendNextActivity();
    }
    private void initViews(){
        txt_admin = (TextView)findViewById(R.id.txt_admin);
        txt_technician = (TextView)findViewById(R.id.txt_technician);
        txt_manager = (TextView)findViewById(R.id.txt_manager);
        txt_choose_user= (TextView)findViewById(R.id.txt_choose_user);
        img_admin = (ImageView) findViewById(R.id.img_admin);
        img_manager = (ImageView)findViewById(R.id.img_manager);
        img_technician = (ImageView)findViewById(R.id.img_technician);
        img_manager.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                SELECTED_USER_TYPE = MANAGER;
                goNext();
            }
        });
        img_admin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SELECTED_USER_TYPE=ADMIN;
                goNext();
            }
        });
        img_technician.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SELECTED_USER_TYPE=TECHNICIAN;
                goNext();
            }
        });
        setTypeface();
    }
    private void setTypeface()
    {
        txt_admin.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_technician.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_manager.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_choose_user.setTypeface(fontManager.getTypeFaceComforttaBold());
    }
    /**
     * This activity is not finished here, so going back from the sign-in screen returns to this
     * choice.
     */
    private void goNext(){
        Intent login=new Intent(mContext, signInActivity.class);
        login.putExtra("userType",SELECTED_USER_TYPE);
        startActivity(login);
    }
    /**
     * Compares without regard to case: admin matches only the word "admin", while customer and
     * technician match either "2"/"3" or their names. A value such as "4", "manager" or an empty
     * string matches none, and the selection screen stays open.
     */
    private void sendNextActivity(){
        String loginType = PrefHelper.getString(PrefHelper.PREF_USER_TYPE, "");
        if (loginType.equalsIgnoreCase("admin")) {
            startActivity(new Intent(mContext, adminHomeActivity.class));
            // Finishing keeps this screen out of the back stack once a role screen has opened.
            finish();
        }else if (loginType.equalsIgnoreCase("2")||loginType.equalsIgnoreCase("customer")){
            startActivity(new Intent(mContext, customerBookComplainActivity.class));
            finish();
        }else if (loginType.equalsIgnoreCase("3")||loginType.equalsIgnoreCase("technician")){
            startActivity(new Intent(mContext, technicianHomeActivity.class));
            finish();
        }
    }
}
