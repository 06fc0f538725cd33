/*
 * One shared instance turns files into bitmaps small enough to edit and writes edited bitmaps back
 * for the calling screen. Decoding reads the file twice, first for its size only and then at the
 * chosen sample size. Saving writes on a background thread, and only after that sets the result
 * and finishes the screen.
 */
package mivevo.frameapp.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import mivevo.frameapp.R;

public class ImageUtils {
    /** The longest side a decoded picture may keep; larger files are sampled down by powers of two. */
    private static final int MAX_SIDE = 1280;
    private static final ImageUtils instance = new ImageUtils();

    public static ImageUtils getInstance() {
        return instance;
    }

    /**
     * Decodes the file at a reduced size that keeps its aspect ratio, or returns null if it is no
     * picture.
     */
    public Bitmap getCompressedBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles until the longer side fits: 4000 by 3000 needs sample 4 and decodes at 1000 by
        // 750. A file that is no picture reports -1 sizes, so the loop stops at 1 and the second
        // decode returns null.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Saves an edit screen's picture into the app-private "Images" directory behind the loading
     * dialog, then finishes the screen with resultCode and the file's path under "myResult".
     */
    @SuppressLint("StaticFieldLeak")
    public void saveForResult(final AppCompatActivity activity, final Bitmap bitmap, final int resultCode) {
        File directory = activity.getDir("Images", Context.MODE_PRIVATE);
        // The result code and current time in the name keep later saves from overwriting earlier
        // ones.
        final File image = new File(directory, "snap_" + resultCode + "_" + System.currentTimeMillis() + ".jpg");
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                CDialog.showLoading(activity);
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    OutputStream out = new FileOutputStream(image);
                    // Runs off the main thread while the loading dialog covers the screen.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                } catch (IOException e) {
                    Log.e("ImageUtils", "save failed", e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Back on the main thread after the write, the dialog is dismissed before the
                // screen finishes.
                CDialog.hideLoading();
                Intent intent = new Intent();
                intent.putExtra("myResult", image.getAbsolutePath());
                activity.setResult(resultCode, intent);
                activity.finish();
                activity.overridePendingTransition(0, R.anim.slide_out);
            }
        }.execute();
    }
}
