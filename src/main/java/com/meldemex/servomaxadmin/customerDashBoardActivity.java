/*
 * Customer home screen. onCreate fills the same header and footer as the booking screen, then
 * wires four tiles. Each tile starts its own activity through an explicit intent on top of this
 * one. Beyond view references the class keeps no state, so the tiles can be tapped in any order
 * and any number of times.
 */
package com.meldemex.servomaxadmin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldemex.servomaxadmin.util.PrefHelper;
import com.meldemex.servomaxadmin.util.fontManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The customer's home: tiles for booking a complaint, the job history, today's offers and a quote request.
 */
public class customerDashBoardActivity extends AppCompatActivity {

    /**
     * The activity itself, used as the context for the tile intents.
     */
    private Activity mContext;
    private LinearLayout ly_book_complaint, ly_job_history, ly_todays_offers, ly_request_quote;
    private TextView txt_book_complaint, txt_job_history, txt_todays_offers, txt_request_quote;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_dashboard);
        mContext = this;
        topBarViews();
        footerViews();
        initViews();
    }

    /**
     * Fills the name and mobile from preferences and today's date. The home icon finishes this
     * dashboard itself.
     */
    private void topBarViews() {
        TextView txt_name = (TextView) findViewById(R.id.txt_name);
        TextView txt_mobile = (TextView) findViewById(R.id.txt_mobile);
        TextView txt_date = (TextView) findViewById(R.id.txt_date);

        ImageView img_home = (ImageView) findViewById(R.id.img_home);

        txt_name.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_mobile.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_date.setTypeface(fontManager.getTypeFaceComforttaRegular());

        // A failure reading preferences or formatting the date is only logged, so the screen still
        // opens.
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
     * Sets up the dialer shortcut to the call-centre number held in a string resource.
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
                // With an empty number resource the tap does nothing; a failure to start the
                // dialer is caught and logged.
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
        ly_book_complaint = (LinearLayout) findViewById(R.id.ly_book_complaint);
        ly_job_history = (LinearLayout) findViewById(R.id.ly_job_history);
        ly_todays_offers = (LinearLayout) findViewById(R.id.ly_todays_offers);
        ly_request_quote = (LinearLayout) findViewById(R.id.ly_request_quote);

        txt_book_complaint = (TextView) findViewById(R.id.txt_book_complaint);
        txt_job_history = (TextView) findViewById(R.id.txt_job_history);
        txt_todays_offers = (TextView) findViewById(R.id.txt_todays_offers);
        txt_request_quote = (TextView) findViewById(R.id.txt_request_quote);

        // Each tile opens its own screen and leaves the dashboard on the back stack below it.
        ly_book_complaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, customerBookComplainActivity.class));
            }
        });
        ly_job_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, customerJobHistoryActivity.class));
            }
        });
        ly_todays_offers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, customerTodaysOffersActivity.class));
            }
        });
        ly_request_quote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, customerRequestQuoteActivity.class));
            }
        });

        // Runs after the lookups above because it sets fonts on the tile labels found there.
        setTypeface();
    }

    private void setTypeface() {
        txt_book_complaint.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_job_history.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_todays_offers.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_request_quote.setTypeface(fontManager.getTypeFaceComforttaRegular());
    }
}
