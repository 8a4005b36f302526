/*
 * Shows the details of one job, read-only. onCreate reads a serialized complainItem and an int
 * type from the intent. If the item is missing it shows a toast and closes; otherwise initViews
 * fills labelled text lines and the status colour, then applies fonts.
 */
package com.meldemex.servomaxadmin;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldemex.servomaxadmin.model.complainItem;
import com.meldemex.servomaxadmin.util.fontManager;

/**
 * Read-only view of one job from customerJobHistoryActivity (extras "complainDetail" and "complainType").
 */
public class customerJobDetailActivity extends AppCompatActivity {

    private Activity mContext;
    private complainItem itemObj;
    /**
     * Compared with technicianHomeActivity.SERVICES. Any other value, including the default 0 when
     * the extra is absent, is shown as a complaint.
     */
    private int complainType = 0;

    private LinearLayout ly_back;
    private TextView txt_title, txt_comp_no, txt_desc, txt_model, txt_status, txt_tech_name, txt_work_desc,
            txt_amount, txt_solve_date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_job_detail);
        mContext = this;

        // The cast requires the extra to be a complainItem.
        itemObj = (complainItem) getIntent().getSerializableExtra("complainDetail");
        complainType = getIntent().getIntExtra("complainType", 0);

        // finish does not stop onCreate, so the return is needed. Without it, initViews would read
        // fields from a null itemObj.
        if (itemObj == null) {
            Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        initViews();
    }

    private void initViews() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        // The back row is made visible here and simply finishes this screen.
        ly_back.setVisibility(View.VISIBLE);
        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        txt_comp_no = (TextView) findViewById(R.id.txt_comp_no);
        txt_desc = (TextView) findViewById(R.id.txt_desc);
        txt_model = (TextView) findViewById(R.id.txt_model);
        txt_status = (TextView) findViewById(R.id.txt_status);
        txt_tech_name = (TextView) findViewById(R.id.txt_tech_name);
        txt_work_desc = (TextView) findViewById(R.id.txt_work_desc);
        txt_amount = (TextView) findViewById(R.id.txt_amount);
        txt_solve_date = (TextView) findViewById(R.id.txt_solve_date);

        // If complainType equals SERVICES, the title reads "Service Detail" and the number line
        // reads "Service No./Date : " followed by the number and date.
        String compType = "Complaint";
        if (complainType == technicianHomeActivity.SERVICES) {
            compType = "Service";
        }
        txt_title.setText(compType + " Detail");
        txt_comp_no.setText(compType + " No./Date : " + itemObj.getCompOrServiceNumber() + " / " + itemObj.getComplainDate());
        txt_desc.setText("Problem : " + itemObj.getComplainDesc());
        txt_model.setText("Model : " + itemObj.getModel());
        txt_status.setText("Status : " + itemObj.getStatus());
        txt_status.setTextColor(itemObj.getStatusColor());
        // The values are joined with string concatenation, so any null getter result appears as
        // the text "null".
        txt_tech_name.setText("Technician : " + itemObj.getAssignedTo() + " - " + itemObj.getTechMobile());
        txt_work_desc.setText("Work Done : " + itemObj.getWorkDesc());
        txt_amount.setText("Amount : " + itemObj.getAmount());
        txt_solve_date.setText("Solve Date : " + itemObj.getSolveDate());

        setTypeface();
    }

    private void setTypeface() {
        txt_title.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_comp_no.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_desc.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_model.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_status.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_tech_name.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_work_desc.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_amount.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_solve_date.setTypeface(fontManager.getTypeFaceComforttaRegular());
    }
}
