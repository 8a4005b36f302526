/*
 * A menu screen with three entries, each opening another activity through an Intent with no
 * extras: adding a spare part requisition, the requested parts and the issued parts. It makes no
 * server calls. initViews binds the title, the back control and the three entries, then sets their
 * typefaces.
 */
package com.meldemex.servomaxadmin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldemex.servomaxadmin.util.fontManager;

/**
 * The spare parts menu: add a requisition, see the requested parts or the issued parts.
 */
public class technicianSparePartsActivity extends AppCompatActivity {

    /**
     * Used as the Intent context for the three menu entries.
     */
    private Activity mContext;

    private TextView txt_title, txt_add_requisition, txt_requested, txt_issued;
    private LinearLayout ly_back, ly_add_requisition, ly_requested, ly_issued;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_technician_spare_parts);
        mContext = this;
        initViews();
    }

    private void initViews() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("Spare Parts");

        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        // Made visible here; a tap finishes this screen and returns to the previous one.
        ly_back.setVisibility(View.VISIBLE);
        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        txt_add_requisition = (TextView) findViewById(R.id.txt_add_requisition);
        txt_requested = (TextView) findViewById(R.id.txt_requested);
        txt_issued = (TextView) findViewById(R.id.txt_issued);

        // Each LinearLayout is the tap target for an entry, and the matching TextView holds its
        // label.
        ly_add_requisition = (LinearLayout) findViewById(R.id.ly_add_requisition);
        ly_requested = (LinearLayout) findViewById(R.id.ly_requested);
        ly_issued = (LinearLayout) findViewById(R.id.ly_issued);

        // Each entry starts its screen with a plain Intent, so this menu stays on the back stack
        // beneath it.
        ly_add_requisition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, techAddSparePartReqActivity.class));
            }
        });
        ly_requested.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, techRequestedSparePartActivity.class));
            }
        });
        ly_issued.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, techIssuedSparePartActivity.class));
            }
        });

        // Called after all the TextViews are bound, because setTypeface uses each of them.
        setTypeface();
    }

    private void setTypeface() {
        txt_title.setTypeface(fontManager.getTypeFaceComforttaBold());
        txt_add_requisition.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_requested.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_issued.setTypeface(fontManager.getTypeFaceComforttaRegular());
    }
}
