/*
 * Shows a dialog where a one-to-five star rating and a free-text comment for one record are
 * displayed and, when allowed, changed. The constructor only stores the incoming values. onCreate
 * then inflates the layout, fills the text box, paints the stars for the stored rating, and wires
 * each star so that a tap both records the new rating and repaints the row. Cancel just dismisses
 * the dialog. A positive feedback_id turns the dialog read-only once everything is wired.
 */
package com.meldemex.servomaxadmin.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldemex.servomaxadmin.R;
import com.meldemex.servomaxadmin.util.fontManager;

public class customerFeedbackDialog extends Dialog {

    /**
     * These hold what the dialog currently shows. After any star tap, mSelectedCompanyRating holds
     * one of the constants POOR through EXCELLENT. Until then it holds the constructor's rating,
     * or an empty string when that rating was "0".
     */
    public String mSelectedFeedback = "", mSelectedCompanyRating = "";
    public TextView txt_submit, txt_cancel, txt_title;
    public EditText edt;
    ImageView rate_1, rate_2, rate_3, rate_4, rate_5;
    public Activity activity;
    /**
     * A value above zero marks feedback that already exists, and onCreate then locks the dialog.
     * Zero or a negative value leaves it editable.
     */
    public int feedback_id;
    public String cmpType, cmpNo;

    /**
     * rating must be non-null because equals is called on it. "0" becomes an empty string, which
     * matches none of the five constants, so onCreate paints no stars for it.
     */
    public customerFeedbackDialog(Activity activity, int feedback_id, String feedBack, String cmpType, String cmpNo, String rating) {
        super(activity);
        this.activity = activity;
        this.feedback_id = feedback_id;
        this.mSelectedFeedback = feedBack;
        this.cmpType = cmpType;
        this.cmpNo = cmpNo;
        mSelectedCompanyRating=rating.equals("0") ? "" : rating;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before any content is added, so this
        // call must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.customer_feedback_dialog);

        // These lookups only succeed after setContentView has inflated the layout. Called earlier,
        // findViewById returns null.
        rate_1 = (ImageView) findViewById(R.id.rate_1);
        rate_2 = (ImageView) findViewById(R.id.rate_2);
        rate_3 = (ImageView) findViewById(R.id.rate_3);
        rate_4 = (ImageView) findViewById(R.id.rate_4);
        rate_5 = (ImageView) findViewById(R.id.rate_5);

        edt = (EditText) findViewById(R.id.edt);

        // The empty-string prefix makes the argument a String built from the field, instead of
        // passing the field straight through.
        edt.setText(""+mSelectedFeedback);

        // The comparison ignores case and is made against "1" to "5". For example, a rating of "3"
        // matches GOOD, so stars one to three are selected and stars four and five are unselected.
        // Any other value, including the empty string made from "0", leaves the star images as the
        // layout defines them.
        if (mSelectedCompanyRating.equalsIgnoreCase(POOR)) {
            rate_1.setImageResource(R.drawable.star_selected);
            rate_2.setImageResource(R.drawable.star_unselected);
            rate_3.setImageResource(R.drawable.star_unselected);
            rate_4.setImageResource(R.drawable.star_unselected);
            rate_5.setImageResource(R.drawable.star_unselected);
        } else if (mSelectedCompanyRating.equalsIgnoreCase(FAIR)) {
            rate_1.setImageResource(R.drawable.star_selected);
            rate_2.setImageResource(R.drawable.star_selected);
            rate_3.setImageResource(R.drawable.star_unselected);
            rate_4.setImageResource(R.drawable.star_unselected);
            rate_5.setImageResource(R.drawable.star_unselected);
        } else if (mSelectedCompanyRating.equalsIgnoreCase(GOOD)) {
            rate_1.setImageResource(R.drawable.star_selected);
            rate_2.setImageResource(R.drawable.star_selected);
            rate_3.setImageResource(R.drawable.star_selected);
            rate_4.setImageResource(R.drawable.star_unselected);
            rate_5.setImageResource(R.drawable.star_unselected);
        } else if (mSelectedCompanyRating.equalsIgnoreCase(VERY_GOOD)) {
            rate_1.setImageResource(R.drawable.star_selected);
            rate_2.setImageResource(R.drawable.star_selected);
            rate_3.setImageResource(R.drawable.star_selected);
            rate_4.setImageResource(R.drawable.star_selected);
            rate_5.setImageResource(R.drawable.star_unselected);
        } else if (mSelectedCompanyRating.equalsIgnoreCase(EXCELLENT)) {
            rate_1.setImageResource(R.drawable.star_selected);
            rate_2.setImageResource(R.drawable.star_selected);
            rate_3.setImageResource(R.drawable.star_selected);
            rate_4.setImageResource(R.drawable.star_selected);
            rate_5.setImageResource(R.drawable.star_selected);
        }

        // Each star's listener stores its own rating and repaints all five stars, not just the
        // tapped one. So tapping a lower star clears the ones above it: tapping rate_2 after
        // rate_4 leaves FAIR, with stars three and four unselected.
        rate_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectedCompanyRating = POOR;
                rate_1.setImageResource(R.drawable.star_selected);
                rate_2.setImageResource(R.drawable.star_unselected);
                rate_3.setImageResource(R.drawable.star_unselected);
                rate_4.setImageResource(R.drawable.star_unselected);
                rate_5.setImageResource(R.drawable.star_unselected);
            }
        });

        rate_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectedCompanyRating = FAIR;
                rate_1.setImageResource(R.drawable.star_selected);
                rate_2.setImageResource(R.drawable.star_selected);
                rate_3.setImageResource(R.drawable.star_unselected);
                rate_4.setImageResource(R.drawable.star_unselected);
                rate_5.setImageResource(R.drawable.star_unselected);
            }
        });

        rate_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectedCompanyRating = GOOD;
                rate_1.setImageResource(R.drawable.star_selected);
                rate_2.setImageResource(R.drawable.star_selected);
                rate_3.setImageResource(R.drawable.star_selected);
                rate_4.setImageResource(R.drawable.star_unselected);
                rate_5.setImageResource(R.drawable.star_unselected);
            }
        });

        rate_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectedCompanyRating = VERY_GOOD;
                rate_1.setImageResource(R.drawable.star_selected);
                rate_2.setImageResource(R.drawable.star_selected);
                rate_3.setImageResource(R.drawable.star_selected);
                rate_4.setImageResource(R.drawable.star_selected);
                rate_5.setImageResource(R.drawable.star_unselected);
            }
        });

        rate_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectedCompanyRating = EXCELLENT;
                rate_1.setImageResource(R.drawable.star_selected);
                rate_2.setImageResource(R.drawable.star_selected);
                rate_3.setImageResource(R.drawable.star_selected);
                rate_4.setImageResource(R.drawable.star_selected);
                rate_5.setImageResource(R.drawable.star_selected);
            }
        });

        txt_cancel = (TextView) findViewById(R.id.txt_cancel);
        txt_submit = (TextView) findViewById(R.id.txt_submit);

        // The same typeface is applied to both buttons and the text box. This must happen after
        // their lookups, or the calls would hit null references.
        txt_cancel.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_submit.setTypeface(fontManager.getTypeFaceComforttaRegular());
        edt.setTypeface(fontManager.getTypeFaceComforttaRegular());

        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // This runs after the listeners are attached. Disabled image views no longer deliver
        // clicks to them, so the shown rating stays fixed. The non-focusable text box cannot take
        // typing, and GONE removes submit from the layout entirely rather than just hiding it.
        if (feedback_id > 0) {
            rate_1.setEnabled(false);
            rate_2.setEnabled(false);
            rate_3.setEnabled(false);
            rate_4.setEnabled(false);
            rate_5.setEnabled(false);
            edt.setFocusable(false);
            txt_submit.setVisibility(View.GONE);
        }
    }

    /**
     * Ratings are kept as digit strings so they can be compared directly with the rating text
     * passed to the constructor.
     */
    public static final String POOR = "1";
    public static final String FAIR = "2";
    public static final String GOOD = "3";
    public static final String VERY_GOOD = "4";
    public static final String EXCELLENT = "5";
}
