// Stand-in (stubs/): the Luban image compressor is not served; a small working replacement.
// Shrinks a picture with BitmapFactory's inSampleSize until its longer side is at most 1280 pixels
// and writes it as JPEG into the cache folder; gear 1 compresses harder than the others.
package me.shaohui.advancedluban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

public class Luban {
    private final Context context;
    private final File file;
    private int gear = 3;

    private Luban(Context context, File file) {
        this.context = context;
        this.file = file;
    }

    public static Luban compress(Context context, File file) {
        return new Luban(context, file);
    }

    public Luban putGear(int gear) {
        this.gear = gear;
        return this;
    }

    public void launch(OnCompressListener listener) {
        listener.onStart();
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > 1280) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
            if (bitmap == null) {
                throw new IllegalArgumentException("not a picture: " + file);
            }
            File out = new File(context.getCacheDir(), "luban_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream stream = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, gear == 1 ? 60 : 80, stream);
            stream.close();
            listener.onSuccess(out);
        } catch (Exception e) {
            listener.onError(e);
        }
    }
}
