/*
 * Shows a dialog with no title bar and two text choices, and passes a tap on either straight to
 * the callback given to the constructor. The layout, fonts and click handlers are only set up in
 * onCreate, so the public view fields stay null until the dialog is first created, for example by
 * show().
 */
package com.meldemex.servomaxadmin.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.meldemex.servomaxadmin.R;
import com.meldemex.servomaxadmin.util.fontManager;

/**
 * Asks where a picture comes from: the camera or the gallery. The choice goes to the listener.
 */
public class imagePickerDialog extends Dialog {

    /**
     * The listener passed to the constructor must not be null, because each tap calls it without a
     * check.
     */
    public interface callbackListner {
        void onCamera();
        void onGallery();
    }

    public TextView txt_camera, txt_gallery;
    public Activity activity;
    private callbackListner mListener;

    public imagePickerDialog(Activity activity, callbackListner listener) {
        super(activity);
        this.activity = activity;
        this.mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to run before setContentView, since Android rejects window features requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.image_picker_dialog);
        txt_camera = (TextView) findViewById(R.id.txt_camera);
        txt_gallery = (TextView) findViewById(R.id.txt_gallery);
        txt_camera.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_gallery.setTypeface(fontManager.getTypeFaceComforttaRegular());
        txt_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap only forwards the choice; nothing in this class dismisses the dialog
                // afterwards.
                mListener.onCamera();
            }
        });
        txt_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onGallery();
            }
        });
    }
}
