/*
 * Shows one image full screen, taken from the "img" extra of the launching intent, which is a file
 * path when "isLocal" is true and a URL otherwise. The title is cleared, and the back row is shown
 * and finishes the activity when tapped. Picasso loads the image into img_user after first
 * dropping any cached copy.
 */
package com.meldemex.servomaxadmin;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;

public class fullImageActivity extends AppCompatActivity {

    private Activity mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);
        mContext = this;
        String photoUrl = getIntent().getStringExtra("img");
        boolean mLocal = getIntent().getBooleanExtra("isLocal",false);
        ((TextView)findViewById(R.id.txt_title)).setText("");
        LinearLayout ly_back = (LinearLayout) findViewById(R.id.ly_back);
        ly_back.setVisibility(View.VISIBLE);
        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ImageView imgViewl = (ImageView) findViewById(R.id.img_user);
        try {
            // If the "img" extra is missing, photoUrl is null and length() throws; the catch below
            // absorbs it, so the image view simply stays empty. An empty string skips loading for
            // the same result.
            if (photoUrl.length() > 0) {
                if (mLocal) {
                    File img_file = new File(photoUrl);
                    // Invalidating before loading makes Picasso skip its memory-cached bitmap, so
                    // a file rewritten at the same path is shown fresh.
                    Picasso.with(mContext).invalidate(img_file);
                    Picasso.with(mContext).load(img_file).into(imgViewl);
                } else {
                    Picasso.with(mContext).invalidate(photoUrl);
                    Picasso.with(mContext).load(photoUrl).into(imgViewl);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            System.out.println("photoPath exception is here======"+e);
        }
    }
}
