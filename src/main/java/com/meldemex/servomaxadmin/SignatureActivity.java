/*
 * Shows a pad the user signs on with a finger. initViews builds the pad as an inner View and adds
 * it to ly_signature at full size. That view keeps every stroke in one Path, which its own onDraw
 * paints on screen and saveSignature paints again onto an off-screen bitmap. Clear resets the
 * Path, so strokes made before a clear never reach the file.
 */
package com.meldemex.servomaxadmin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldemex.servomaxadmin.util.PrefHelper;
import com.meldemex.servomaxadmin.util.fontManager;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A pad to sign on with the finger. Save writes the signature as a PNG file, stores its path in
 * PREF_KEY_SIGNATURE_FILE_PATH (read by technicianComplainDetailActivity) and finishes.
 */
public class SignatureActivity extends AppCompatActivity {

    private Activity mContext;

    private TextView txt_title;
    private LinearLayout ly_back, ly_signature;
    private Button btn_clear, btn_save;
    private signatureView mSignatureView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        mContext = this;
        initViews();
    }

    private void initViews() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("Signature");

        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        ly_back.setVisibility(View.VISIBLE);
        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ly_signature = (LinearLayout) findViewById(R.id.ly_signature);
        // The pad is built in code, not taken from the layout. The MATCH_PARENT sizes make it fill
        // ly_signature, and that size becomes the size of the saved bitmap.
        mSignatureView = new signatureView(mContext);
        ly_signature.addView(mSignatureView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        btn_clear = (Button) findViewById(R.id.btn_clear);
        btn_save = (Button) findViewById(R.id.btn_save);
        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSignatureView.clear();
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSignature();
            }
        });

        txt_title.setTypeface(fontManager.getTypeFaceComforttaBold());
        btn_clear.setTypeface(fontManager.getTypeFaceComforttaRegular());
        btn_save.setTypeface(fontManager.getTypeFaceComforttaRegular());
    }

    private void saveSignature() {
        try {
            // getExternalFilesDir returns null when external storage is not available, and
            // internal app storage is used instead.
            File dir = getExternalFilesDir(null);
            if (dir == null) {
                dir = getFilesDir();
            }
            // The millisecond timestamp in the name gives each save its own file, so a later save
            // does not overwrite an earlier one.
            File file = new File(dir, "signature_" + System.currentTimeMillis() + ".png");
            // The bitmap takes the pad's current pixel size. A pad with zero width or height makes
            // createBitmap throw, and the catch below turns that into the toast.
            Bitmap bitmap = Bitmap.createBitmap(mSignatureView.getWidth(), mSignatureView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Filling white first gives the PNG an opaque background rather than transparent
            // pixels around the black strokes.
            canvas.drawColor(Color.WHITE);
            mSignatureView.draw(canvas);
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();

            // Any exception before this line skips storing the path and skips finish(), so the
            // screen stays open for another try.
            PrefHelper.setString(PrefHelper.PREF_KEY_SIGNATURE_FILE_PATH, file.getAbsolutePath());
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_SHORT).show();
        }
    }

    /** Draws the finger's strokes as one Path. */
    private static class signatureView extends View {

        /**
         * Holds every stroke since the last clear. Each ACTION_DOWN starts a new sub-path with
         * moveTo, so separate strokes are not joined by a line.
         */
        private Path mPath = new Path();
        private Paint mPaint = new Paint();

        public signatureView(Context context) {
            super(context);
            mPaint.setAntiAlias(true);
            mPaint.setColor(Color.BLACK);
            // STROKE draws only the outline of the path, so the area a stroke encloses is never
            // filled. Width 5 is in pixels.
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(5f);
        }

        public void clear() {
            mPath.reset();
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(mPath, mPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only plain down, move and up are handled. Any other action, such as ACTION_CANCEL or
            // a second finger's events, returns false without drawing.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Returning true for ACTION_DOWN, done below, is what makes the view receive
                    // the MOVE and UP events of the same gesture.
                    mPath.moveTo(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                // UP adds a last segment to where the finger lifted. A tap with no move therefore
                // adds a zero-length segment.
                case MotionEvent.ACTION_UP:
                    mPath.lineTo(event.getX(), event.getY());
                    break;
                default:
                    return false;
            }
            // invalidate schedules onDraw, so each new segment appears while the finger moves.
            invalidate();
            return true;
        }
    }
}
