/*
 * Welcome screen whose banner and exit path depend on the user type stored in PrefHelper. onCreate
 * reads the type once, then initViews wires the button and font and setStartBg picks the banner.
 * Pressing the button stores false under that type's "lets start" key, opens that type's home
 * screen and finishes this one. Back presses are swallowed, so the button is the only way forward.
 */
package com.meldemex.servomaxadmin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.meldemex.servomaxadmin.util.PrefHelper;
import com.meldemex.servomaxadmin.util.fontManager;

public class letsStartNowActivity extends AppCompatActivity {


    private Activity mContext;
    private Button btn_start_now;
    private ImageView img_banner_bg;

    private String sUserType="",sId="",sName="",sNumber="",sArea="",sCity="",sAddress="",sEmail="";
    private int mExists=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lets_start);
        mContext=this;
        // The empty default matches none of "admin", "customer" or "technician", so the banner
        // keeps its layout image and the button does nothing.
        sUserType = PrefHelper.getString(PrefHelper.PREF_USER_TYPE,"");
        initViews();
        setStartBg();
    }

    private void initViews(){
        btn_start_now = (Button) findViewById(R.id.btn_start_now);
        img_banner_bg = (ImageView) findViewById(R.id.img_banner_bg);
        btn_start_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendNextActivity();
            }
        });
        setTypeface();
    }

    private void setStartBg(){
        // equalsIgnoreCase lets a stored "Admin" or "ADMIN" select the same banner as "admin".
        if(sUserType.equalsIgnoreCase("admin")){
            img_banner_bg.setImageResource(R.drawable.admin_start_bg);
        }else if(sUserType.equalsIgnoreCase("customer")){
            img_banner_bg.setImageResource(R.drawable.customer_start_bg);
        }else if(sUserType.equalsIgnoreCase("technician")){
            img_banner_bg.setImageResource(R.drawable.field_engineer_start_bg);
        }
    }

    /**
     * Each branch writes its flag before starting the next screen and calls finish() so this
     * screen leaves the back stack. A type outside the three checked values leaves the user on
     * this screen.
     */
    private void sendNextActivity(){
        if(sUserType.equalsIgnoreCase("admin")){
            PrefHelper.setBoolean(PrefHelper.PREF_KEY_ADMIN_LETS_START_SCREEN,false);
            startActivity(new Intent(mContext,adminHomeActivity.class));
            finish();
        }else if(sUserType.equalsIgnoreCase("customer")) {
            PrefHelper.setBoolean(PrefHelper.PREF_KEY_CUSTOMER_LETS_START_SCREEN,false);
            startActivity(new Intent(mContext,customerDashBoardActivity.class));
            finish();
        }else if(sUserType.equalsIgnoreCase("technician")){
            PrefHelper.setBoolean(PrefHelper.PREF_KEY_TECHNICIAN_LETS_START_SCREEN,false);
            startActivity(new Intent(mContext,technicianHomeActivity.class));
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // back navigation is disabled on this screen
    }

    private void setTypeface(){
        btn_start_now.setTypeface(fontManager.getTypeFaceComforttaBold());
    }
}
