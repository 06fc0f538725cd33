/*
 * The blur is made once, on a background thread behind the loading dialog, and kept in blurred.
 * Every seekbar change then rebuilds smoothed from the untouched original. Done saves smoothed
 * through ImageUtils.saveForResult, which finishes the screen, while exit and back finish without
 * a result.
 */
package mivevo.frameapp;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import mivevo.frameapp.Utils.CDialog;
import mivevo.frameapp.Utils.ImageUtils;

/**
 * Smooths the picture under "imagePath": a blur of it blended over the original by the seekbar's
 * strength, 0 leaving it as it is. Done hands it back with result code 1010 and its path under
 * "myResult".
 */
public class SkinSmoothningActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    Bitmap bitmap, blurred, smoothed;
    ImageView smoothImage;
    SeekBar smoothSeekbar;
    RelativeLayout exit, done;

    @SuppressLint("StaticFieldLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_skin_smoothning);
        findView();
        bitmap = ImageUtils.getInstance().getCompressedBitmap(getIntent().getStringExtra("imagePath"));
        // Until a blend is made, smoothed is the original, so Done hands back the picture
        // unchanged.
        smoothed = bitmap;
        smoothImage.setImageBitmap(bitmap);
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected void onPreExecute() {
                CDialog.showLoading(SkinSmoothningActivity.this);
            }

            @Override
            protected Bitmap doInBackground(Void... voids) {
                GPUImage gpuImage = new GPUImage(getApplicationContext());
                gpuImage.setFilter(new GPUImageGaussianBlurFilter());
                // Runs off the main thread; bitmap is only read here, not changed.
                return gpuImage.getBitmapWithFilterApplied(bitmap);
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                CDialog.hideLoading();
                blurred = result;
                // Applies the seekbar's current position once the blur exists, because changes
                // made before then were ignored.
                onProgressChanged(smoothSeekbar, smoothSeekbar.getProgress(), false);
            }
        }.execute();
    }

    private void findView() {
        exit = (RelativeLayout) findViewById(R.id.exit);
        done = (RelativeLayout) findViewById(R.id.done);
        smoothImage = (ImageView) findViewById(R.id.smoothImage);
        smoothSeekbar = (SeekBar) findViewById(R.id.smoothSeekbar);
        exit.setOnClickListener(this);
        done.setOnClickListener(this);
        smoothSeekbar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.done:
                ImageUtils.getInstance().saveForResult(this, smoothed, 1010);
                break;
            case R.id.exit:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, R.anim.slide_out);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // With no blur yet, the original stays on screen.
        if (blurred == null) {
            return;
        }
        // A fresh mutable copy is made each time, so blends never stack and the original stays as
        // it was decoded.
        smoothed = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        // Integer alpha from the seekbar's share: progress 50 of max 100 gives 127, and 0 gives 0,
        // which draws nothing and leaves the copy equal to the original.
        paint.setAlpha(progress * 255 / seekBar.getMax());
        // The blur is drawn unscaled at the origin, so it lines up with the copy only when both
        // are the same size.
        new Canvas(smoothed).drawBitmap(blurred, 0, 0, paint);
        smoothImage.setImageBitmap(smoothed);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
