/*
 * Builds the technician's dashboard, where each tile either opens another screen or logs out. The
 * user id is read from the stored settings once in onCreate. Both job-list tiles share one helper
 * that adds the job type, the assigned status, the technician role and that id as extras for
 * complainListActivity. Logout removes the stored sign-in keys and returns to role selection.
 */
package com.meldemex.servomaxadmin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldemex.servomaxadmin.util.PrefHelper;
import com.meldemex.servomaxadmin.util.fontManager;

/**
 * The technician dashboard: tiles for the assigned complaints and services, customer search, spare
 * parts, product catalogue, notifications and logout.
 */
public class technicianHomeActivity extends AppCompatActivity {

    /** Job types, sent as "complain_type" and read back by technicianComplainDetailActivity. */
    public static int COMPLAINT = 1, SERVICES = 2;
    /**
     * These are sent as the "complain_status" and "uType" extras. Both are 2 or 3 here, and 2
     * happens to equal SERVICES.
     */
    private static int ASSIGNED = 2, TECHNICIAN = 3;

    private Activity mContext;
    /**
     * This is read once; an empty string is passed on as "uId" when nothing is stored.
     */
    private String userId = "";

    private TextView txt_title, txt_assigned_complaints, txt_assigned_services, txt_spare_parts,
            txt_product_catalogue, txt_notification, txt_logout, txt_search_customer;
    private LinearLayout ly_assigned_complaints, ly_assigned_services, ly_spare_parts, ly_product_catalogue,
            ly_notification, ly_logout, ly_search_customer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_technician_home);
        mContext = this;
        userId = PrefHelper.getString(PrefHelper.PREF_KEY_ID, "");
        initViews();
    }

    private void initViews() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("Dashboard");

        txt_assigned_complaints = (TextView) findViewById(R.id.txt_assigned_complaints);
        txt_assigned_services = (TextView) findViewById(R.id.txt_assigned_services);
        txt_search_customer = (TextView) findViewById(R.id.txt_search_customer);
        txt_spare_parts = (TextView) findViewById(R.id.txt_spare_parts);
        txt_product_catalogue = (TextView) findViewById(R.id.txt_product_catalogue);
        txt_notification = (TextView) findViewById(R.id.txt_notification);
        txt_logout = (TextView) findViewById(R.id.txt_logout);

        ly_assigned_complaints = (LinearLayout) findViewById(R.id.ly_assigned_complaints);
        ly_assigned_services = (LinearLayout) findViewById(R.id.ly_assigned_services);
        ly_search_customer = (LinearLayout) findViewById(R.id.ly_search_customer);
        ly_spare_parts = (LinearLayout) findViewById(R.id.ly_spare_parts);
        ly_product_catalogue = (LinearLayout) findViewById(R.id.ly_product_catalogue);
        ly_notification = (LinearLayout) findViewById(R.id.ly_notification);
        ly_logout = (LinearLayout) findViewById(R.id.ly_logout);

        // Both job tiles go through openComplainList and differ only in the type they pass.
        ly_assigned_complaints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openComplainList(COMPLAINT);
            }
        });
        ly_assigned_services.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openComplainList(SERVICES);
            }
        });
        ly_search_customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The customer search tile opens the admin search screen.
                startActivity(new Intent(mContext, adminSearchCustomerActivity.class));
            }
        });
        ly_spare_parts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, technicianSparePartsActivity.class));
            }
        });
        ly_product_catalogue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, technicianProductCategoryActivity.class));
            }
        });
        ly_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, technicianNotificationActivity.class));
            }
        });
        ly_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logout();
            }
        });

        // This runs after every findViewById above, so no text view is null when its font is set.
        setTypeface();
    }

    private void setTypeface() {
        txt_title.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_assigned_complaints.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_assigned_services.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_search_customer.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_spare_parts.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_product_catalogue.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_notification.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_logout.setTypeface(fontManager.getTypeFaceComforttaRegular());
    }

    /**
     * For example, the complaints tile sends complain_type 1, complain_status 2, uType 3 and the
     * stored id as uId.
     */
    private void openComplainList(int type) {
        Intent i = new Intent(mContext, complainListActivity.class);
        i.putExtra("complain_type", type);
        i.putExtra("complain_status", ASSIGNED);
        i.putExtra("uType", TECHNICIAN);
        i.putExtra("uId", userId);
        startActivity(i);
    }

    private void logout() {
        // Only these three keys are removed. The stored name, mobile number and intro flags
        // remain, so a later sign-in as technician skips the intro once its flag has been stored
        // as false.
        PrefHelper.deletePreference(PrefHelper.PREF_KEY_ID);
        PrefHelper.deletePreference(PrefHelper.PREF_KEY_IS_LOGGED_IN);
        PrefHelper.deletePreference(PrefHelper.PREF_USER_TYPE);
        startActivity(new Intent(mContext, userTypeSelectActivity.class));
        // Finishing removes the dashboard from the back stack, so Back from role selection does
        // not return to it.
        finish();
    }
}
