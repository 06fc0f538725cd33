/*
 * Runs the main photo editor: a picture from the "picture" extra or picked from the gallery is
 * shown in a frame sized to the screen, and every committed edit is kept as an image file path.
 * Crop, smoothing and sticker edits run in other activities that receive the current path and
 * return a new one through onActivityResult, while filters are previewed in place from a
 * horizontal list and committed with the done button. Each committed path is pushed onto
 * mUndoPaths, which undo, redo and every reload read from, and the frame is usually refitted with
 * adjustResultSize after the image changes. Saving draws the whole frame view into a JPEG in a
 * public folder, hands it to the media scanner and opens the saved-image screen, sometimes after
 * an interstitial ad. A filter tap also counts toward showing that ad through a stored counter.
 */
package mivevo.frameapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import mivevo.frameapp.Utils.CDialog;
import mivevo.frameapp.Utils.Const;
import mivevo.frameapp.Utils.ImageUtils;
import mivevo.frameapp.Utils.Preference;
import mivevo.frameapp.stickerlib.ImageSticker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;
import java.util.Stack;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Decoded bitmap of the current image. Filters render from it, adjustResultSize takes the
     * frame's aspect ratio from it, and it is replaced whenever a path is loaded or a filter is
     * committed.
     */
    public Bitmap bitmap;
    /**
     * Scales the stored frame size by scalePercent percent. Integer division truncates, so a 2000
     * px height at 78 percent becomes 1560.
     */
    public void setNewSize() { this.newHeight = (this.scalePercent * this.frameHeight) / 100;
        this.newWidth = (this.scalePercent * this.frameWidth) / 100; }
    /**
     * Labels of the filter list, in display order. Each entry is also the key applyEffect switches
     * on, and its lowercase form names the thumbnail drawable, so a new entry needs a matching
     * case and drawable. Index 0 shows the picture unfiltered.
     */
    public String[] filterName = {"Original", "Gamma", "Blur", "Gray", "Exposure", "Hue", "Vignette", "Sepia", "Red", "Green", "Blue", "Mono", "Sharpen", "Emboss", "Lookup", "Haze", "Sketch", "Invert"};
    /**
     * Set to true when a filtered preview is rendered and back to false when Original is tapped.
     */
    public boolean filterApplied = false;
    public String picturePath;
    public GPUImage gpuImage;
    public ImageView mainImageView;
    RelativeLayout backgroundlayout;
    public RelativeLayout bottomlayout;
    RelativeLayout rel_btn_smoothning, rel_btn_img_picker, rel_btn_sticker,filterCancel;
    RelativeLayout rel_save, rel_filter, rel_crop, bottomRecyclerLayout, toolBar,filterDone;
    RelativeLayout unDo,reDo,headerLayout;
    RecyclerView filter_recycleview;
    RelativeLayout pictureLayout;
    RecyclerViewDataAdapter filteradapter;
    MyCustomLayoutManager filterLayoutManager;
    Bundle extras;
    RelativeLayout exit;
    LinearLayout adLyt;
    /**
     * Strength shared by several filters: gamma uses it as is (2.0), exposure a quarter of it
     * (0.5), hue ten times it (20), and vignette a quarter for both centre coordinates (0.5, 0.5).
     */
    float eff = 2.0f;
    /**
     * Frame sizing state: frameWidth and frameHeight hold the bitmap's pixel size, scalePercent
     * the whole-percent scale chosen by adjustResultSize, and newWidth and newHeight the scaled
     * result from setNewSize.
     */
    int scalePercent, newHeight, newWidth, frameHeight, frameWidth;
    ImageView  imageUNDO,imageREDO;
    /**
     * Density factor that turns the dp paddings in adjustResultSize into pixels.
     */
    float screenDensity;
    /**
     * Full-screen ad shown after saving and on every counted filter turn in showFilterAd.
     */
    InterstitialAd iad;
    /**
     * Holds the "adFilterCnt" counter read and written by showFilterAd.
     */
    Preference preference;
    /**
     * The top of mUndoPaths is always the path of the image currently being edited. Every finished
     * edit pushes its output path here and empties mRedoPaths. Undo moves the top path onto
     * mRedoPaths, and redo moves it back.
     */
    private Stack<String> mUndoPaths = new Stack<>();
    private Stack<String> mRedoPaths = new Stack<>();
    AdView adView;
    /**
     * Becomes true the first time the banner loads. From then on adjustResultSize reserves 170 dp
     * of height instead of 120.
     */
    boolean adVisible = false;
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window runs without the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main_new);
        // Read before any call to adjustResultSize, which multiplies its dp paddings by this
        // value.
        screenDensity = getResources().getDisplayMetrics().density;
        // Requested at start so it has time to load before the first save or counted filter tap.
        iad = new InterstitialAd(this);
        iad.setAdUnitId(getString(R.string.ad_full));
        iad.loadAd(new AdRequest.Builder().build());
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The first banner load refits the frame once with the larger padding. Later loads only
        // keep the banner visible, and a failed load hides it.
        adView.setAdListener(new AdListener() {
            public void onAdLoaded() {
                MainActivity.this.adView.setVisibility(View.VISIBLE);
                if (!adVisible) {
                    adVisible = true;
                    adjustResultSize();
                }

            }
            public void onAdFailedToLoad(int i) {
                MainActivity.this.adView.setVisibility(View.GONE);
            }

        });
        preference = new Preference(this);
        extras = getIntent().getExtras();
        // findViews has to run before the extras are handled, because loading the picture uses
        // mainImageView and the frame layout.
        findViews();
        if (this.extras != null) {

            // The starting picture becomes the first entry of mUndoPaths. Undo needs at least two
            // entries, so it can never pop this one.
            this.picturePath = this.extras.getString("picture");
            this.bitmap = ImageUtils.getInstance().getCompressedBitmap(this.picturePath);
            mUndoPaths.push(this.picturePath);
            this.mainImageView.setImageBitmap(this.bitmap);
            adjustResultSize();

        }
        // Kept in a field because the filter adapter reads its first and last visible positions to
        // decide how to scroll.
        this.filterLayoutManager = new MyCustomLayoutManager(getApplicationContext());
        this.filter_recycleview.setLayoutManager(this.filterLayoutManager);
        // Sets the undo and redo icons for the starting stack sizes.
        refreshUNDOREDO();
    }

    /**
     * Handles every button registered in findViews, switching on the view id. Exit and save check
     * first whether the filter panel (bottomRecyclerLayout) is open. If it is, they close it
     * instead of leaving or saving.
     */
    public void onClick(View v) {

         switch (v.getId()) {
            case R.id.exit:
                // With the filter panel open, exit drops the preview. The panel closes, the
                // header, picture and ad rows slide back, and the image reloads from the top of
                // mUndoPaths.
                if (this.bottomRecyclerLayout.getVisibility() == View.VISIBLE) {
                    this.bottomRecyclerLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scal_down));
                    this.bottomRecyclerLayout.setVisibility(View.GONE);
                    headerLayout.animate().translationY(0);
                    pictureLayout.animate().translationY(0);
                    adLyt.animate().translationY(0);
                    toolBar.setVisibility(View.VISIBLE);
                    // Makes the list highlight the Original entry the next time it is bound.
                    Const.selection = 0;
                    try {
                        this.bitmap = loadImageFromStorage(mUndoPaths.peek());
                        mainImageView.setImageBitmap(this.bitmap);
                        adjustResultSize();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                else
                {
                    // No panel is open, so leaving needs confirmation.
                    exitAct();
                }
                break;
            case R.id.reDo:
                redo();
                break;
            case R.id.unDo:
                undo();
                break;
            case R.id.rel_save:
                // With the panel open, save only closes it. The previewed filter stays on screen
                // but is neither pushed nor reloaded.
                if (this.bottomRecyclerLayout.getVisibility() == View.VISIBLE) {
                    bottomRecyclerLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scal_down));
                    bottomRecyclerLayout.setVisibility(View.GONE);
                    toolBar.setVisibility(View.VISIBLE);
                    toolBar.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scal_up));
                } else {

                    // Each ImageSticker child gets disableAll before the frame is drawn into the
                    // saved bitmap.
                    disableall();
                    backgroundlayout.invalidate();
                    // The saved picture is the frame layout drawn at its on-screen size, not the
                    // full-resolution bitmap, so a 780x1560 frame saves as 780x1560.
                    File file = createDirectoryAndSaveFile(getBitmapFromView(backgroundlayout));
                    if (file == null) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
                        break;
                    }

                    // The file is handed to the media scanner so it appears in MediaStore. On
                    // KitKat and later a scan broadcast for this one file is also sent, and on
                    // older versions a media-mounted broadcast for the whole external storage is
                    // sent.
                    MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, new String[]{"image/png"}, null);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri contentUri = Uri.fromFile(file);
                        mediaScanIntent.setData(contentUri);
                        sendBroadcast(mediaScanIntent);
                    } else {
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                    }
                    // When the interstitial is ready it is shown, and the saved-image screen opens
                    // from onAdClosed below. Otherwise the screen opens at once with the saved
                    // path.
                    if (iad.isLoaded()) {
                        iad.show();
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.save_msg), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(this, Saveimageview.class);
                        intent.putExtra("path", file.getAbsolutePath());
                        startActivity(intent);
                    }
                    iad.setAdListener(new AdListener() {
                        public void onAdOpened() {
                            super.onAdOpened();
                        }
                        public void onAdClosed() {
                            Toast.makeText(MainActivity.this.getApplicationContext(), MainActivity.this.getResources().getString(R.string.save_msg), Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(MainActivity.this, Saveimageview.class);
                            intent.putExtra("path", file.getAbsolutePath());
                            MainActivity.this.startActivity(intent);
                        }
                    });
                    overridePendingTransition(R.anim.slide_in, R.anim.hold_act);
                }
                break;
            case R.id.rel_btn_img_picker:
                // Resets the toolbar and filter panel before the gallery opens. Request code 1 is
                // what onActivityResult matches for a pick.
                clearAll();
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
                break;
            case R.id.rel_btn_filter:
                // With no picture open there is nothing to filter, and the panel's buttons reload
                // the top of mUndoPaths, so it stays closed.
                if (mUndoPaths.empty()) {
                    break;
                }
                // The header slides up by its own height, and the picture and ad rows follow it by
                // the same amount, to make room for the panel.
                headerLayout.animate().translationY(-headerLayout.getHeight());
                this.bottomRecyclerLayout.setVisibility(View.VISIBLE);
                bottomRecyclerLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scal_up));
                toolBar.setVisibility(View.GONE);
                // A new adapter is made on each opening, so every thumbnail is bound again with
                // the current Const.selection highlight.
                filteradapter = new RecyclerViewDataAdapter();
                filter_recycleview.setAdapter(filteradapter);
                pictureLayout.animate().translationY(-headerLayout.getHeight());
                adLyt.animate().translationY(-headerLayout.getHeight());
                break;
            case R.id.filterClose:
                closeIt();
                break;
            case R.id.filterDone:
                // Commits the preview. The panel and rows slide back before the shown bitmap is
                // stored.
                bottomRecyclerLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scal_down));
                bottomRecyclerLayout.setVisibility(View.GONE);
                headerLayout.animate().translationY(0);
                pictureLayout.animate().translationY(0);
                adLyt.animate().translationY(0);
                // The bitmap on screen, filtered or not, becomes bitmap. The next filter therefore
                // renders on top of the committed one.
                bitmap = ((BitmapDrawable) mainImageView.getDrawable()).getBitmap();
                // The path is pushed at once, and any redo history is dropped because a new edit
                // branches from here.
                mUndoPaths.push(saveImageToInternalStorage(getApplicationContext(), bitmap));
                mRedoPaths.clear();
                mainImageView.setImageBitmap(bitmap);
                toolBar.setVisibility(View.VISIBLE);
                toolBar.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scal_up));
                Const.selection = 0;
                refreshUNDOREDO();
                break;
            case R.id.rel_btn_smoothning:
                // With no picture open the edit screens have nothing to edit, so none starts.
                if (mUndoPaths.empty() && mRedoPaths.empty()) {
                    break;
                }
                // An open filter panel is hidden without animation and without reloading. The edit
                // screen then gets the top committed path, not the unsaved preview.
                if (this.bottomRecyclerLayout.getVisibility() == View.VISIBLE) {
                    bottomRecyclerLayout.setVisibility(View.GONE);
                    headerLayout.animate().translationY(0);
                    adLyt.animate().translationY(0);
                    pictureLayout.animate().translationY(0);
                }
                Intent smoothing = new Intent(getApplicationContext(), SkinSmoothningActivity.class);
                // The redo path is used only when mUndoPaths is empty.
                if (!mUndoPaths.empty()) {
                    smoothing.putExtra("imagePath", mUndoPaths.peek());
                } else {
                    smoothing.putExtra("imagePath", mRedoPaths.peek());
                }
                // The request codes 1010, 1111 and 2222 match the result codes that
                // onActivityResult checks for smoothing, crop and stickers.
                startActivityForResult(smoothing, 1010);
                overridePendingTransition(R.anim.slide_in, R.anim.hold_act);
                break;
            case R.id.rel_btn_sticker:
                // Same guard as smoothing: with no path in either stack there is no picture to put
                // stickers on.
                if (mUndoPaths.empty() && mRedoPaths.empty()) {
                    break;
                }
                // Hides the filter panel without reloading, as smoothing does, so the sticker
                // screen starts from the committed picture.
                if (bottomRecyclerLayout.getVisibility() == View.VISIBLE) {
                    bottomRecyclerLayout.setVisibility(View.GONE);
                    headerLayout.animate().translationY(0);
                    adLyt.animate().translationY(0);
                    pictureLayout.animate().translationY(0);
                }

                Intent sticker = new Intent(getApplicationContext(), StickerOperationActivity.class);
                if (!mUndoPaths.empty()) {
                    sticker.putExtra("imagePath", mUndoPaths.peek());
                } else {
                    sticker.putExtra("imagePath", mRedoPaths.peek());
                }
                startActivityForResult(sticker, 2222);
                overridePendingTransition(R.anim.slide_in, R.anim.hold_act);
                break;
            case R.id.rel_crop:
                // Same guard: with no path in either stack there is nothing to crop.
                if (mUndoPaths.empty() && mRedoPaths.empty()) {
                    break;
                }
                // Hides the filter panel without reloading, as smoothing does, so cropping starts
                // from the committed picture.
                if (this.bottomRecyclerLayout.getVisibility() == View.VISIBLE) {
                    bottomRecyclerLayout.setVisibility(View.GONE);
                    headerLayout.animate().translationY(0);
                    adLyt.animate().translationY(0);
                    pictureLayout.animate().translationY(0);
                }
                Intent crop = new Intent(getApplicationContext(), CropActivity.class);
                if (!mUndoPaths.empty()) {
                    crop.putExtra("imagePath", mUndoPaths.peek());
                } else {
                    crop.putExtra("imagePath", mRedoPaths.peek());
                }
                startActivityForResult(crop, 1111);
                overridePendingTransition(R.anim.slide_in, R.anim.hold_act);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open filter panel without committing. Otherwise it asks before leaving.
        if (bottomRecyclerLayout.getVisibility() == View.VISIBLE) {
            closeIt();
        } else {
            exitAct();
        }
    }

    /**
     * Only sets gpuImage's filter for the given label. The caller renders with
     * getBitmapWithFilterApplied. "Original" and unknown labels leave the previous filter set, so
     * the adapter handles index 0 by showing bitmap directly.
     */
    public void applyEffect(String effectName) {
        switch (effectName) {
            case "Original":
                break;
            case "Gamma":
                this.gpuImage.setFilter(new GPUImageGammaFilter(this.eff));
                break;
            case "Blur":
                this.gpuImage.setFilter(new GPUImageGaussianBlurFilter());
                break;
            case "Gray":
                this.gpuImage.setFilter(new GPUImageGrayscaleFilter());
                break;
            case "Exposure":
                this.gpuImage.setFilter(new GPUImageExposureFilter(this.eff / 4.0f));
                break;
            case "Hue":
                this.gpuImage.setFilter(new GPUImageHueFilter(this.eff * 10.0f));
                break;
            case "Vignette":
                this.gpuImage.setFilter(new GPUImageVignetteFilter(new PointF(this.eff / 4.0f, this.eff / 4.0f), new float[]{0.3f, 0.0f, 0.0f}, 0.1f, 0.7f));
                break;
            case "Sepia":
                this.gpuImage.setFilter(new GPUImageSepiaFilter());
                break;
            case "Red":
                // Each colour filter raises one channel to 1.2 times and leaves the other two at
                // 1.0.
                this.gpuImage.setFilter(new GPUImageRGBFilter(1.2f, 1.0f, 1.0f));
                break;
            case "Green":
                this.gpuImage.setFilter(new GPUImageRGBFilter(1.0f, 1.2f, 1.0f));
                break;
            case "Blue":
                this.gpuImage.setFilter(new GPUImageRGBFilter(1.0f, 1.0f, 1.2f));
                break;
            case "Sketch":
                this.gpuImage.setFilter(new GPUImageSketchFilter());
                break;
            case "Invert":
                this.gpuImage.setFilter(new GPUImageColorInvertFilter());
                break;
            case "Mono":
                // Full intensity, tinted toward the given RGBA colour.
                this.gpuImage.setFilter(new GPUImageMonochromeFilter(1.0f, new float[]{0.6f, 0.45f, 0.3f, 1.0f}));
                break;
            case "Sharpen":
                GPUImageSharpenFilter sharpenFilter = new GPUImageSharpenFilter();
                // Sharpness is set after construction because the filter is built with its
                // default.
                sharpenFilter.setSharpness(2.0f);
                this.gpuImage.setFilter(sharpenFilter);
                break;
            case "Emboss":
                this.gpuImage.setFilter(new GPUImageEmbossFilter());
                break;
            case "Lookup":
                GPUImageLookupFilter lookupFilter = new GPUImageLookupFilter();
                // The lookup table is decoded from resources again on every call.
                lookupFilter.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.lookup_amatorka));
                this.gpuImage.setFilter(lookupFilter);
                break;
            case "Haze":
                this.gpuImage.setFilter(new GPUImageHazeFilter());
                break;
        }
    }

    /**
     * Gallery picks are matched by request code 1. Edit screens are told apart by the result code
     * they return, 1010, 1111 or 2222, and pass the new path under "myResult", or "myResult22" for
     * 2222. Each accepted path is loaded, shown and pushed onto mUndoPaths, and mRedoPaths is
     * cleared.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent Data) {
        super.onActivityResult(requestCode, resultCode, Data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && Data != null) {
            Uri selectedImage = Data.getData();
            // DATA is the MediaStore column holding the picked image's file path. The edit
            // stack stores paths, not URIs.
            String[] filePath = {MediaStore.Images.Media.DATA};
            if (selectedImage != null) {
                Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                // The cursor has a single row for the picked item, so the path is read from the
                // first row.
                c.moveToFirst();
                picturePath = c.getString(c.getColumnIndex(filePath[0]));
                c.close();
                this.bitmap = ImageUtils.getInstance().getCompressedBitmap(this.picturePath);
                this.mainImageView.setImageBitmap(this.bitmap);
                // A new picture resets the filter highlight to Original.
                Const.selection = 0;
                mUndoPaths.push(picturePath);
                mRedoPaths.clear();
                Log.d("undoooooooooo", "1: " + mUndoPaths.size() + "\n" + picturePath);
            }
        } else if (resultCode == 1010 && Data != null) {
            // Path of the smoothed image written by the smoothing screen.
            String result = Data.getStringExtra("myResult");
            Log.d("checkandtest", result);
            try {
                bitmap = loadImageFromStorage(result);
                Log.d("checkandtest1111", bitmap + "");
                mainImageView.setImageBitmap(bitmap);
                mUndoPaths.push(result);
                mRedoPaths.clear();
                Log.d("undoooooooooo", "1010" + mUndoPaths.size() + "\n" + result);
            } catch (Exception e1) {
                e1.printStackTrace();
                Log.d("checkandtest1111", e1 + "");
            }
        } else if (resultCode == 1111 && Data != null) {
            // Path of the cropped image. After it is loaded, the bottom layout is shown again and
            // the top fragment back-stack entry is popped.
            String selectedImages = Data.getStringExtra("myResult");
            try {
                bitmap = loadImageFromStorage(selectedImages);
                mUndoPaths.push(selectedImages);
                mRedoPaths.clear();
                Log.d("undoooooooooo", "1111" + mUndoPaths.size() + "\n" + selectedImages);
                this.mainImageView.setImageBitmap(this.bitmap);
                this.bottomlayout.setVisibility(View.VISIBLE);
                getSupportFragmentManager().popBackStack();
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }
        } else if (resultCode == 2222 && Data != null) {

            // The sticker screen returns its path under a different extra name than the other
            // screens.
            String selectedImage = Data.getStringExtra("myResult22");
            try {
                bitmap = loadImageFromStorage(selectedImage);
                mUndoPaths.push(selectedImage);
                mRedoPaths.clear();
                Log.d("undoooooooooo", "2222" + mUndoPaths.size() + "\n" + selectedImage);
                this.mainImageView.setImageBitmap(this.bitmap);
                this.bottomlayout.setVisibility(View.VISIBLE);
                getSupportFragmentManager().popBackStack();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        // The icons are refreshed for every result, including cancelled ones. The frame is re-fitted
        // to the current bitmap only when there is one, so a cancelled first pick leaves it empty.
        if (this.bitmap != null) {
            adjustResultSize();
        }
        refreshUNDOREDO();
    }
    @SuppressLint("StaticFieldLeak")
    private void closeIt()
    {
        new AsyncTask<Void, Void,Void >(){
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                MainActivity.this.bottomRecyclerLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scal_down));
                MainActivity.this.bottomRecyclerLayout.setVisibility(View.GONE);
                headerLayout.animate().translationY(0);
                pictureLayout.animate().translationY(0);
                adLyt.animate().translationY(0);
                toolBar.setVisibility(View.VISIBLE);
                toolBar.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scal_up));
                Const.selection = 0;
            }
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // Runs off the main thread, so it only assigns bitmap. The view is updated in
                    // onPostExecute.
                    bitmap = loadImageFromStorage(mUndoPaths.peek());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                mainImageView.setImageBitmap(bitmap);
            }
        }.execute();


    }
    /**
     * Turns the path into an absolute one through File, then decodes it with the ImageUtils
     * compressed decoder.
     */
    private Bitmap loadImageFromStorage(String path) throws FileNotFoundException {
            File f = new File(path);
            return ImageUtils.getInstance().getCompressedBitmap(f.getAbsolutePath());
    }

    @SuppressLint("StaticFieldLeak")
    public String saveImageToInternalStorage(Context mContext, Bitmap bitmap) {
        ContextWrapper cw = new ContextWrapper(mContext);
        String child = "snap11" + System.currentTimeMillis();
        File directory = cw.getDir("Images", Context.MODE_PRIVATE);
        File image = new File(directory, "snap_" + child + ".jpg");
        new AsyncTask<Void, Void,Void >(){
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                CDialog.showLoading(MainActivity.this);
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    OutputStream fOutputStream = new FileOutputStream(image);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOutputStream);
                    Log.d("V1_Original : ", " : " + image.getAbsolutePath());
                    fOutputStream.flush();
                    fOutputStream.close();

                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                CDialog.hideLoading();
            }
        }.execute();

        return image.getAbsolutePath();
    }
    /**
     * Binds the layout's views and registers this activity as the click listener of each button,
     * which onClick relies on. It also creates the GPUImage that applyEffect configures.
     */
    private void findViews() {
        this.backgroundlayout = (RelativeLayout) findViewById(R.id.backgroundlayout2);
        this.bottomlayout = (RelativeLayout) findViewById(R.id.bottomlayout);
        this.mainImageView = (ImageView) findViewById(R.id.mainimgeviw);
        this.rel_btn_smoothning = (RelativeLayout) findViewById(R.id.rel_btn_smoothning);
        this.rel_btn_img_picker = (RelativeLayout) findViewById(R.id.rel_btn_img_picker);
        this.rel_btn_sticker = (RelativeLayout) findViewById(R.id.rel_btn_sticker);
        this.rel_save = (RelativeLayout) findViewById(R.id.rel_save);
        this.rel_filter = (RelativeLayout) findViewById(R.id.rel_btn_filter);
        this.filter_recycleview = (RecyclerView) findViewById(R.id.filter_recycleview);
        this.rel_crop = (RelativeLayout) findViewById(R.id.rel_crop);
        this.bottomRecyclerLayout = (RelativeLayout) findViewById(R.id.bottmomlayout);
        this.gpuImage = new GPUImage(getApplicationContext());
        this.reDo=(RelativeLayout)findViewById(R.id.reDo);
        this.unDo=(RelativeLayout)findViewById(R.id.unDo);
        this.filterCancel=(RelativeLayout)findViewById(R.id.filterClose);
        this.filterDone=(RelativeLayout)findViewById(R.id.filterDone);
        this.exit=(RelativeLayout)findViewById(R.id.exit);
        this.toolBar=(RelativeLayout)findViewById(R.id.bl);
        this.headerLayout=(RelativeLayout)findViewById(R.id.headerLayout);
        this.adLyt=(LinearLayout)findViewById(R.id.adLyt);
        this.imageUNDO=(ImageView)findViewById(R.id.imageUNDO);
        this.imageREDO=(ImageView)findViewById(R.id.imageREDO);
        this.pictureLayout=(RelativeLayout)findViewById(R.id.l2m);
        rel_save.setOnClickListener(this);
        rel_btn_img_picker.setOnClickListener(this);
        rel_btn_sticker.setOnClickListener(this);
        rel_btn_smoothning.setOnClickListener(this);
        rel_filter.setOnClickListener(this);
        rel_crop.setOnClickListener(this);
        filterDone.setOnClickListener(this);
        filterCancel.setOnClickListener(this);
        exit.setOnClickListener(this);
        reDo.setOnClickListener(this);
        unDo.setOnClickListener(this);
    }

    /**
     * Returns the screen to its toolbar state before a new picture is picked. Sticker controls are
     * disabled, the toolbar is shown, and the filter panel is closed with the header, picture and
     * ad rows slid back. Const.selection is reset later in onActivityResult.
     */
    public void clearAll() {
        disableall();
        if (toolBar.getVisibility() != View.VISIBLE) {
            toolBar.setVisibility(View.VISIBLE);
            toolBar.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scal_up));
        }

        if (bottomRecyclerLayout.getVisibility() == View.VISIBLE) {
            bottomRecyclerLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scal_down));
            bottomRecyclerLayout.setVisibility(View.GONE);
            headerLayout.animate().translationY(0);
            pictureLayout.animate().translationY(0);
            adLyt.animate().translationY(0);
        }
    }

    /**
     * Writes the picture as a quality-100 JPEG into a folder named after the app at the root of
     * external storage, creating the folder first if needed.
     */
    private File createDirectoryAndSaveFile(Bitmap imageToSave) {
        File direct = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));
        if (!direct.exists()) {
            direct.mkdirs();
        }
        // The name comes from a random int and may be negative, for example "Img-42.jpg". A file
        // with the same name is deleted first, so a collision overwrites it. Null means the
        // picture could not be written.
        int random = new Random().nextInt();
        File file = new File(direct, "Img" + random + ".jpg");
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            imageToSave.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    /**
     * Asks before leaving. Discard finishes the activity, and cancel only closes the dialog.
     */
    public void exitAct() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.discard_msg));
        builder.setPositiveButton(getResources().getString(R.string.discard_btn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                MainActivity.this.finish();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    /**
     * Decodes an asset by file name and returns null when it cannot be opened. try-with-resources
     * closes the stream on both paths.
     */
    public static Bitmap getbitmapfromsticker(Context context, String imgFileName) {
        Bitmap tempBitmap = null;
        try (InputStream in = context.getAssets().open(imgFileName)) {
            tempBitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return tempBitmap;
    }

    /**
     * Reads the system display metrics, so this is the whole display's pixel width, not this
     * window's.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Whole display height in pixels, from the system display metrics.
     */
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Fits the frame to the screen, keeping the bitmap's aspect ratio. The scale is a whole
     * percent, scalePercent. For example, a 1000x2000 bitmap on a 1080x1920 screen at density
     * 3 with no ad gives mh = 1920 - 360 = 1560 and mw = 1080 - 60 = 1020. Then scalePercent =
     * 78 and the frame is 780x1560. bitmap must be non-null with a nonzero width and height,
     * because both are divisors.
     */
    public void adjustResultSize() {
        this.frameWidth = this.bitmap.getWidth();
        this.frameHeight = this.bitmap.getHeight();
        int finalWidth = getScreenWidth();
        int finalHeight = getScreenHeight();
        int paddingH = (adVisible) ? 170 : 120; // options bar + ad height
        int mh = (int) (finalHeight - (paddingH * screenDensity));
        int mw = (int) (finalWidth - (20 * screenDensity));
        // The first fit is to the height. A wide 2000x1000 bitmap on the same screen gets
        // scalePercent = 156, which makes it 3120 wide. So the width branch below refits it to
        // scalePercent = 51, giving 1020x510.
        this.scalePercent = (mh * 100) / this.frameHeight;
        setNewSize();
        if (this.newHeight > mh) {
            this.scalePercent = (mh * 100) / this.frameHeight;
            setNewSize();
        } else if (this.newWidth > mw) {
            this.scalePercent = (mw * 100) / this.frameWidth;
            setNewSize();
        }
        // adjustFrameSize takes the height first.
        adjustFrameSize(this.newHeight, this.newWidth);
        // Refreshes the undo and redo icons after every refit, so undo and redo, which refit, also
        // update them.
        refreshUNDOREDO();
    }

    /**
     * Gives the frame layout an exact size and centres it in its parent. The image view inside is
     * invalidated so it redraws at the new size.
     */
    public void adjustFrameSize(int height, int width) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        backgroundlayout.setLayoutParams(params);
        this.mainImageView.invalidate();
    }

    /**
     * Walks only the frame's direct children and calls disableAll on each ImageSticker. Other
     * children are skipped.
     */
    public void disableall() {
        for (int i = 0; i < this.backgroundlayout.getChildCount(); i++) {
            if (this.backgroundlayout.getChildAt(i) instanceof ImageSticker) {
                ((ImageSticker) this.backgroundlayout.getChildAt(i)).disableAll();
            }
        }
    }

    /**
     * Draws the view into a new ARGB bitmap of its current size, with its background first and the
     * view over it. The view has to be laid out, because createBitmap rejects a zero width or
     * height.
     */
    private Bitmap getBitmapFromView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            // Opaque white keeps a view with no background from saving as transparent.
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Needs at least two entries, so the first picture is never popped. The top path moves onto
     * mRedoPaths and the new top is loaded. For example, [a, b, c] with redo [] becomes [a, b]
     * with redo [c], and b is shown.
     */
    void undo() {
        if (mUndoPaths.size() > 1) {
            try {
                mRedoPaths.push(mUndoPaths.pop());
                bitmap = loadImageFromStorage(mUndoPaths.peek());
                Log.d("undoooooooooo", "Undo" + mUndoPaths.peek());
                mainImageView.setImageBitmap(bitmap);
                adjustResultSize();
                refreshUNDOREDO();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

    }

    /**
     * Inverse of undo: [a, b] with redo [c] becomes [a, b, c] with redo [] and shows c. Every new
     * edit clears mRedoPaths, so redo only replays paths undone since the last edit.
     */
    void redo() {
        if (mRedoPaths.size() > 0) {
            try {
                mUndoPaths.push(mRedoPaths.pop());
                bitmap = loadImageFromStorage(mUndoPaths.peek());
                Log.d("undoooooooooo", "redo" + mUndoPaths.peek());
                mainImageView.setImageBitmap(bitmap);
                adjustResultSize();
                refreshUNDOREDO();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }
    /**
     * Undo shows as active only with two or more paths, which matches undo's own size check. Redo
     * shows as active with one or more. Otherwise the undo_u and redo_u icons are used.
     */
    private  void refreshUNDOREDO() {
        if(mUndoPaths.size()<=1)
        {
            imageUNDO.setImageResource(R.drawable.undo_u);
        }
        else
        {
            imageUNDO.setImageResource(R.drawable.undo);
        }
        if(mRedoPaths.size()<1)
        {
            imageREDO.setImageResource(R.drawable.redo_u);
        }
        else
        {
            imageREDO.setImageResource(R.drawable.redo);

        }
    }
    /**
     * Binds one card per filterName entry and highlights the card at Const.selection. A tap
     * renders that filter from the committed bitmap in the background and shows the result.
     * Filters therefore replace one another in the preview rather than stacking until done is
     * pressed.
     */
    public class RecyclerViewDataAdapter extends RecyclerView.Adapter<RecyclerViewDataAdapter.ItemRowHolder> {
        int paddingPixel=0;
        public RecyclerViewDataAdapter() {
            // The highlight padding is 3 dp, for example 9 px at density 3.
            paddingPixel= (int) (3 *getResources().getDisplayMetrics().density);
        }

        public ItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new ItemRowHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycle_effect_img, viewGroup, false));
        }

        public void onBindViewHolder(final ItemRowHolder holder, final int position) {
            // The card is reset before the highlight check because holders are recycled, and an
            // old highlight would otherwise remain on another position.
            holder.rel.setCardBackgroundColor(Color.TRANSPARENT);
            holder.rel.setContentPadding(0, 0, 0, 0);
                if (position == Const.selection) {
                    holder.rel.setCardBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.colorAccent));
                    holder.rel.setContentPadding(paddingPixel, paddingPixel, paddingPixel, paddingPixel);

                }
                // The thumbnail is looked up by name, so "Sepia" gives drawable/sepia.
                // getIdentifier returns 0 when no such drawable exists.
                holder.img.setImageResource(MainActivity.this.getResources().getIdentifier("drawable/" + MainActivity.this.filterName[position].toLowerCase(), null, MainActivity.this.getPackageName()));
                holder.txt.setText(MainActivity.this.filterName[position]);
            holder.img.setOnClickListener(new View.OnClickListener() {

                @SuppressLint("StaticFieldLeak")
                public void onClick(View view) {
                    // Each tap counts toward the interstitial, whichever filter is chosen.
                    showFilterAd();
                    // keep the neighbouring filters of the tapped one in view
                    int firstVisiblePosition = filterLayoutManager.findFirstVisibleItemPosition();
                    int lastVisiblePosition = filterLayoutManager.findLastVisibleItemPosition();
                    // For example, with items 3 to 7 visible, tapping 3 or 4 scrolls toward 2 or
                    // 3, and tapping 6 or 7 scrolls toward 7 or 8.
                    if (position == firstVisiblePosition || position == firstVisiblePosition + 1) {
                        if (position != 0) {
                            filter_recycleview.smoothScrollToPosition(position - 1);
                        }
                    } else if (position == lastVisiblePosition || position == lastVisiblePosition - 1) {
                        filter_recycleview.smoothScrollToPosition(position + 1);
                    }
                    // Set before rendering, so notifyDataSetChanged in onPostExecute moves the
                    // highlight to this card.
                    Const.selection = position;

                    new AsyncTask<Void, Void,Void >(){
                        Bitmap result;
                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            CDialog.showLoading(MainActivity.this);
                        }

                        @Override
                        protected Void doInBackground(Void... params)
                        {
                            // The filter is chosen inside doInBackground. Index 0 skips rendering
                            // and shows bitmap itself.
                            applyEffect(filterName[position]);
                            if (position == 0) {
                                if (bitmap != null) {
                                    filterApplied = false;
                                    result = bitmap;
                                }

                            } else {
                                if (bitmap != null) {
                                    filterApplied = true;
                                    result = gpuImage.getBitmapWithFilterApplied(bitmap);
                                }
                            }

                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            // result stays null when bitmap was null, because neither branch
                            // assigns it.
                            mainImageView.setImageBitmap(result);
                            notifyDataSetChanged();
                            CDialog.hideLoading();
                        }

                    }.execute();


                }
            });
        }

        public int getItemCount() {
            return filterName.length;
        }

        class ItemRowHolder extends RecyclerView.ViewHolder {
            ImageView img;
            TextView txt;
            CardView rel;

            ItemRowHolder(View view) {
                super(view);
                this.img = (ImageView) view.findViewById(R.id.recycleImage);
                this.txt = (TextView) view.findViewById(R.id.txt_effect);
                this.rel = (CardView) view.findViewById(R.id.filter_rel);
            }
        }
    }

    /**
     * Linear layout manager with slower smooth scrolling for the filter list.
     */
    public class MyCustomLayoutManager extends LinearLayoutManager {
        private static final float MILLISECONDS_PER_INCH = 350.0f;
        private Context mContext;

        /**
         * Ignores its argument and always sets HORIZONTAL.
         */
        public void setOrientation(int orientation) {
            super.setOrientation(HORIZONTAL);
        }

        public MyCustomLayoutManager(Context context) {
            super(context);
            this.mContext = context;
        }

        /**
         * Replaces the default scroller so that scrolling uses the speed below. The scroll
         * direction for the target comes from this manager.
         */
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            LinearSmoothScroller smoothScroller = new LinearSmoothScroller(this.mContext) {
                public PointF computeScrollVectorForPosition(int targetPosition) {
                    return MyCustomLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                }

                // Returns milliseconds per pixel as 350 over the screen's dpi, so one inch always
                // takes 350 ms. At 480 dpi each pixel takes about 0.73 ms.
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    return MILLISECONDS_PER_INCH / ((float) displayMetrics.densityDpi);
                }
            };
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }
    }
    /**
     * Counts filter taps in the stored "adFilterCnt" value. When the count equals
     * Const.AdFilterCnt, the interstitial is shown if loaded and the count resets to 0. Otherwise
     * the count goes up by one. Counting from 0 with a limit of N, the ad turn comes on every
     * (N+1)th tap.
     */
    public void showFilterAd(){
        if(preference.getInteger("adFilterCnt")==Const.AdFilterCnt) {
            if (iad.isLoaded()) {
                iad.show();
            }
            // Replaces the save listener set in onClick. After the ad closes, a new one is
            // requested so it is ready for the next turn.
            iad.setAdListener(new AdListener() {
                @Override
                public void onAdOpened() {
                    super.onAdOpened();                        }
                @Override
                public void onAdClosed() {
                    iad.loadAd(new AdRequest.Builder().build());
                }
            });
           preference.setInteger("adFilterCnt",0);
        }
        else
        {
            int cnt= preference.getInteger("adFilterCnt") + 1;
            preference.setInteger("adFilterCnt", cnt);
        }
    }
}
