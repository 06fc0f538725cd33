/*
 * Lets the user lay image stickers, taken from asset folders, over a picture whose path comes in
 * the intent, edit the active one, then save the composed result and return its path to the
 * caller. onCreate loads ads, shows the picture and fills the category strip. The first sticker
 * grid is listed in the background. A grid pick calls tap(), which sizes the sticker container to
 * the picture, builds the one-line row for the selected category and adds the first sticker. The
 * row, color list, flip, opacity and add tools then act on the shared imageSticker field, while
 * currentPath, sColor and myStickerPath keep the two lists' highlights and scroll positions in
 * step with it. Saving renders the container to a bitmap, writes it to app-private storage in the
 * background, sets the activity result and finishes.
 */
package mivevo.frameapp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import mivevo.frameapp.Utils.CDialog;
import mivevo.frameapp.Utils.Const;
import mivevo.frameapp.Utils.ImageUtils;
import mivevo.frameapp.Utils.Preference;
import mivevo.frameapp.Utils.Stickeradapter;
import mivevo.frameapp.stickerlib.ImageSticker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Receives its own tool-button clicks through onClick and grid picks through tap(), the
 * Stickeradapter.Click callback.
 */
public class StickerOperationActivity extends AppCompatActivity implements View.OnClickListener, Stickeradapter.Click {
    /**
     * Holds the picture decoded by adjustResultSize; only its width and height are read to size
     * the sticker container.
     */
    public Bitmap bitmap;
    /**
     * Set by setCurrentEdit to the sticker most recently added by tap(), the add button or a row
     * tap.
     */
    public ImageSticker mCurrentView;
    public ImageView mainImageView;
    /**
     * Path of the base picture taken from the "imagePath" extra; it stays null when the intent
     * carries no extras.
     */
    public String picturePath;
    /**
     * The active sticker that flip, opacity, color and row taps change; null means no sticker is
     * active, and the tool buttons then only show a toast.
     */
    ImageSticker imageSticker;

    RelativeLayout stickerlayout, backgroundlayout, bottomRecyclerLayout, exit, done, header;
    RelativeLayout mainLay;
    RecyclerView colorRecyclerView;
    RecyclerView recyclerView;
    LinearLayout stickerOperationLayout;
    LinearLayout opacitySeekbarLayout;
    ImageView stick_h_flip, stick_v_flip, stick_opacity, stickColor, stickerDone;
    /**
     * Whole-number percentage applied to the picture size by setNewSize.
     */
    int scalePercent;
    RecyclerView stickercategoryrecycleview;
    RecyclerView stickerrecycleview;
    StickerCategoryAdapter stickerCategoryAdapter;
    SingleLineAdapter singleLineAdapter;
    /**
     * Folder names under the "symbol" asset folder; StickerCategoryAdapter reads this and
     * stickercategoryimages with the same position, so the two listings are paired by index.
     */
    String[] stickercategory;
    String[] stickercategoryimages;
    /**
     * Index into stickercategory of the category whose grid is shown; tap() uses it to list the
     * row's stickers.
     */
    int selectedCategory = 0;
    /**
     * fStickerPath is rewritten on every row bind to the row's first sticker; myStickerPath is the
     * path the add button uses for its new sticker.
     */
    String fStickerPath, myStickerPath;
    String imagePath;
    /**
     * Scaled container size computed by setNewSize from scalePercent and the picture size.
     */
    int newHeight, newWidth;
    int frameHeight;
    int frameWidth;
    ImageView stickHair, add_sticker;
    /**
     * The 32 tint choices of the color list; the list's item count, its highlight and
     * getColorAdapterPosition all compare sColor against these exact strings, case included.
     */
    String[] hairColors = {"#FFFFFF", "#FF8000", "#F0E68C", "#00EEEE",
            "#FF83FA", "#E6CEA8", "#A56B46", "#B55239", "#FFAEB9",
            "#8D4A43", "#EEE9E9", "#91553D", "#EEE0E5", "#FF4040",
            "#D02090", "#8E8E38", "#71635A", "#D8BFD8", "#71C671",
            "#977961", "#7D9EC0", "#AB82FF", "#FFB90F", "#FFF5E1",
            "#4876FF", "#FFA07A", "#BCD2EE", "#7171C6", "#C1FFC1",
            "#B7A69E", "#BCEE68", "#404040"};
    ColorAdapter colorAdapter;
    /**
     * Color string of the active sticker, used to highlight and scroll the color list; any value
     * not in hairColors highlights nothing and scrolls to index 0.
     */
    String sColor;
    Bundle extras;
    LinearLayoutManager categoryLayoutManager;
    MyCustomLayoutManager colorLayoutManager, rowLayoutManager;
    ImageView previewImage;
    /**
     * Asset path of the active sticker, compared with each row item to highlight it and find its
     * index; a value matching no item gives index 0.
     */
    String currentPath;
    Preference preference;
    /**
     * Next view id handed to a new sticker; ids start at 1000 and each added sticker gets a
     * distinct one.
     */
    int count = 1000;
    /**
     * Display density used to turn the 126 dp and 20 dp reserved margins into pixels in
     * adjustResultSize.
     */
    float screenDensity;
    AdView adView;
    InterstitialAd iad;

    @Override
    @SuppressLint({"ClickableViewAccessibility", "StaticFieldLeak"})
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_sticker_operation);

        // The interstitial starts loading now so that showStickAd, called after a save, can show
        // it if it has finished.
        iad = new InterstitialAd(this);
        iad.setAdUnitId(getString(R.string.ad_full));
        iad.loadAd(new AdRequest.Builder().build());


        adView = (AdView) findViewById(R.id.adView);
        AdRequest myAd = new AdRequest.Builder().build();
        adView.loadAd(myAd);
        // The banner only takes up space once an ad has loaded; a failed load removes it from the
        // layout.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                adView.setVisibility(View.GONE);
            }
        });



        screenDensity = getResources().getDisplayMetrics().density;

        preference = new Preference(this);

        extras = getIntent().getExtras();
        // Without extras picturePath stays null and both the Glide load and adjustResultSize
        // receive that null path.
        if (extras != null) {
            picturePath = extras.getString("imagePath");

        }

        // Must run before anything below, since every view field used afterwards is assigned
        // there.
        findView();

        // Shows the base picture; the sticker picker starts visible and is hidden as soon as a
        // sticker is placed.
        Glide.with(this).load(picturePath).into(mainImageView);
        stickerlayout.setVisibility(View.VISIBLE);
        try {
            // If either listing throws, the array stays null; the category adapter and the
            // background grid listing read stickercategory by index.
            stickercategory = getAssets().list("symbol");
            stickercategoryimages = getAssets().list("stickerCategory");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Category strip layout manager whose smooth scroll runs slower than the default: speed
        // per pixel is 300 / densityDpi milliseconds, so at 480 dpi each pixel takes 0.625 ms and
        // a 1200 px scroll about 750 ms.
        categoryLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                LinearSmoothScroller smoothScroller = new LinearSmoothScroller(StickerOperationActivity.this) {

                    private static final float SPEED = 300f;

                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        return SPEED / displayMetrics.densityDpi;
                    }
                };
                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }
        };


        stickercategoryrecycleview.setLayoutManager(categoryLayoutManager);
        stickerCategoryAdapter = new StickerCategoryAdapter(stickercategory);
        stickercategoryrecycleview.setAdapter(stickerCategoryAdapter);

        // Lists the stickers of the selected category (index 0 at this point) off the main thread.
        // If the listing fails, stickers stays null and the grid adapter receives null.
        new AsyncTask<Void, Void, Void>() {
            String[] stickers = null;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The loading dialog is shown on the main thread before the background listing
                // starts and hidden in onPostExecute, also on the main thread.
                CDialog.showLoading(StickerOperationActivity.this);
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    stickers = getAssets().list("symbol/" + stickercategory[selectedCategory]);
                    Log.d("fffffffffff", "" + getAssets().list("symbol/" + stickercategory[selectedCategory]));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                CDialog.hideLoading();
                // The grid adapter is created on the main thread, after the listing, with the
                // folder name so it can build each sticker's asset path.
                stickerrecycleview.setAdapter(new Stickeradapter(StickerOperationActivity.this, stickercategory[selectedCategory], stickers));
            }
        }.execute();

        // First-run hint: once the strip is laid out it scrolls to the last category, and when the
        // last item is visible it scrolls back to the first after 500 ms. The "stick_anim" flag is
        // set during the first scroll, so later launches skip both listeners.
        if (!preference.getBoolean("stick_anim")) {
            // runs once, when the layout is rendered on screen:
            stickercategoryrecycleview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Checked again because the flag can change between registering and the first
                    // layout pass; the listener removes itself after its first call either way.
                    if (!preference.getBoolean("stick_anim")) {
                        stickercategoryrecycleview.smoothScrollToPosition(stickercategory.length - 1);
                        preference.setBoolean("stick_anim", true);
                    }

                    stickercategoryrecycleview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });

            stickercategoryrecycleview.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    int lastItemPosition = categoryLayoutManager.findLastVisibleItemPosition();
                    int numberOfItems = categoryLayoutManager.getItemCount();

                    // clearOnScrollListeners removes every scroll listener on the strip, so the
                    // scroll back to 0 is scheduled once even though onScrolled keeps firing while
                    // the last item stays visible.
                    if (lastItemPosition == numberOfItems - 1) {
                        stickercategoryrecycleview.clearOnScrollListeners();

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                stickercategoryrecycleview.smoothScrollToPosition(0);
                            }
                        }, 500);
                    }
                }
            });
        }

        // The color list gets its adapter now but stays hidden until the color tool is chosen; the
        // opacity bar also starts hidden.
        colorAdapter = new ColorAdapter();

        colorRecyclerView.setAdapter(colorAdapter);
        colorRecyclerView.setVisibility(View.GONE);
        opacitySeekbarLayout.setVisibility(View.GONE);


        // A touch on the preview deselects all stickers on down and, on up, makes the topmost
        // child (the last index, drawn on top) active again. With no children getChildAt returns
        // null, imageSticker becomes null and the enableAll call throws, which the catch absorbs.
        // Returning false leaves the event to the view's click handling, which reaches onClick
        // with no matching case.
        previewImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        disableall();
                        break;
                    case MotionEvent.ACTION_UP:
                        try {
                            imageSticker = (ImageSticker) backgroundlayout.getChildAt(backgroundlayout.getChildCount() - 1);
                            ((ImageSticker) backgroundlayout.getChildAt(backgroundlayout.getChildCount() - 1)).enableAll();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }

                return false;
            }
        });
    }

    /**
     * Resets the three tool icons to the primary color; each caller then tints the chosen tool
     * with the accent color.
     */
    void colorDefault() {
        stickHair.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        stick_opacity.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        stickColor.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
    }

    @Override
    public void onClick(final View view) {

        switch (view.getId()) {
            // Adds another sticker layer from myStickerPath, which a row tap, a sticker click or
            // tap() keeps pointing at the active sticker's image.
            case R.id.stickAdd:
                disableall();
                opacitySeekbarLayout.setVisibility(View.GONE);
                if (imageSticker == null) {
                    // No sticker is active, so the add button falls back to the first item of the
                    // current row. singleLineAdapter is only assigned in tap(), so that must have
                    // run first.
                    myStickerPath = fStickerPath;
                    recyclerView.smoothScrollToPosition(singleLineAdapter.getHairstyleAdapterPosition());
                }
                final ImageSticker stickerView = new ImageSticker(getApplicationContext(), MainActivity.getbitmapfromsticker(getApplicationContext(), myStickerPath));
                colorRecyclerView.setAdapter(colorAdapter);
                colorRecyclerView.setVisibility(View.GONE);
                colorDefault();
                // split("/")[1] is the category folder: "symbol/C_Bread/x.png" gives "C_Bread".
                // Only the four folders tested below get the color tool.
                Log.d("qqqqqqqqq", "nn" + myStickerPath.split("/")[1]);
                stickerView.setPath(myStickerPath);

                if (myStickerPath.split("/")[1].equals("A_Hair_1") || myStickerPath.split("/")[1].equals("B_Hair_2") || myStickerPath.split("/")[1].equals("C_Bread") || myStickerPath.split("/")[1].equals("D_Mustache")) {
                    stickColor.setVisibility(View.VISIBLE);
                } else {
                    stickColor.setVisibility(View.GONE);
                }

                recyclerView.setVisibility(View.VISIBLE);
                stickHair.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));

                // Adding as the last child draws the new sticker above all others; bringToFront
                // raises the container above its sibling views so the stickers are not hidden.
                backgroundlayout.addView(stickerView);
                backgroundlayout.bringToFront();
                // Each sticker gets its own id from the counter, e.g. the first ever added gets
                // 1000 and the next 1001.
                stickerView.setId(count++);
                setCurrentEdit(stickerView);

                backgroundlayout.invalidate();
                backgroundlayout.requestLayout();
                backgroundlayout.postInvalidate();

                // The new sticker becomes the active one, and the picker is hidden so the editing
                // tools and row are in view.
                imageSticker = stickerView;
                stickerlayout.setVisibility(View.GONE);
                currentPath = myStickerPath;
                sColor = stickerView.getsColor();
                singleLineAdapter.notifyDataSetChanged();
                // Scrolls the color list to the index of sColor, which is 0 when the sticker's
                // color matches no entry.
                colorRecyclerView.smoothScrollToPosition(colorAdapter.getColorAdapterPosition());
                int firstItemPosition = categoryLayoutManager.findFirstVisibleItemPosition();
                int lastItemPosition = categoryLayoutManager.findLastVisibleItemPosition();
                Log.d("mypositionssss", "add:fvp , lvp, vp: " + firstItemPosition + "," + lastItemPosition + "," + singleLineAdapter.getHairstyleAdapterPosition());
                if (singleLineAdapter.getHairstyleAdapterPosition() > lastItemPosition) {
                    recyclerView.smoothScrollToPosition(singleLineAdapter.getHairstyleAdapterPosition());
                } else if (singleLineAdapter.getHairstyleAdapterPosition() < firstItemPosition) {
                    recyclerView.smoothScrollToPosition(singleLineAdapter.getHairstyleAdapterPosition());
                }
                // Rebinding the color list moves its highlight to the new sticker's color.
                colorAdapter.notifyDataSetChanged();

                // Registers the delete callback, which picks the next active sticker when this one
                // is removed.
                stickerOperations(stickerView);
                // Tapping a placed sticker makes it the only selected one and syncs the row
                // highlight, color highlight and scroll positions to it.
                stickerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        disableall();
                        stickerView.enableAll();
                        bottomRecyclerLayout.setVisibility(View.VISIBLE);
                        imageSticker = stickerView;
                        currentPath = stickerView.getPath();
                        sColor = stickerView.getsColor();
                        myStickerPath = currentPath;
                        singleLineAdapter.notifyDataSetChanged();
                        colorRecyclerView.smoothScrollToPosition(colorAdapter.getColorAdapterPosition());
                        recyclerView.smoothScrollToPosition(singleLineAdapter.getHairstyleAdapterPosition());
                        colorAdapter.notifyDataSetChanged();
                        // When the opacity bar is open it is rebuilt bound to this sticker so the
                        // slider starts at this sticker's opacity.
                        if (opacitySeekbarLayout.getVisibility() == View.VISIBLE) {
                            seekOpacity(stickerView);
                        }


                    }
                });
                break;
            // Flip, hair, color and opacity tools all require an active sticker and otherwise show
            // a short toast.
            case R.id.flipHorizontal:
                if (imageSticker != null) {
                    imageSticker.flipHorizontally();
                } else {
                    Toast.makeText(getApplicationContext(), "Please Add Sticker.", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.flipVertical:
                if (imageSticker != null) {
                    imageSticker.flipVertically();
                } else {
                    Toast.makeText(getApplicationContext(), "Please Add Sticker.", Toast.LENGTH_SHORT).show();
                }
                break;
            // Shows the row of same-category stickers and hides the opacity bar and color list, so
            // only one bottom panel is visible at a time.
            case R.id.stickHair:
                if (imageSticker != null) {
                    recyclerView.setVisibility(View.VISIBLE);
                    colorDefault();
                    stickHair.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
                    opacitySeekbarLayout.setVisibility(View.GONE);
                    colorRecyclerView.setVisibility(View.GONE);
                } else {
                    Toast.makeText(getApplicationContext(), "Please Add Sticker.", Toast.LENGTH_SHORT).show();
                }
                break;
            // Shows the color list scrolled to the active sticker's color and hides the row and
            // opacity bar.
            case R.id.stickColor:
                if (imageSticker != null) {
                    colorRecyclerView.setAdapter(colorAdapter);
                    recyclerView.setVisibility(View.GONE);
                    opacitySeekbarLayout.setVisibility(View.GONE);
                    colorRecyclerView.smoothScrollToPosition(colorAdapter.getColorAdapterPosition());
                    colorRecyclerView.setVisibility(View.VISIBLE);
                    colorDefault();
                    stickColor.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
                } else {
                    Toast.makeText(getApplicationContext(), "Please Add Sticker.", Toast.LENGTH_SHORT).show();
                }
                break;

            // Builds the opacity bar at run time: an icon and a SeekBar in a horizontal row,
            // replacing whatever the bar held before.
            case R.id.stickOpacity:
                if (imageSticker != null) {
                    colorRecyclerView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);

                    opacitySeekbarLayout.removeAllViews();
                    opacitySeekbarLayout.invalidate();
                    opacitySeekbarLayout.bringToFront();

                    RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) opacitySeekbarLayout.getLayoutParams();
                    rp.setMargins(Const.dpToPx(15), 0, Const.dpToPx(15), 0);
                    opacitySeekbarLayout.setLayoutParams(rp);

                    LinearLayout row = new LinearLayout(this);
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    row.setLayoutParams(lp);
                    row.setGravity(Gravity.CENTER);

                    ImageView rowLabel = new ImageView(this);
                    LinearLayout.LayoutParams rowLabelLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    rowLabel.setImageResource(R.drawable.st_opacity);
                    rowLabel.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                    rowLabelLP.rightMargin = Const.dpToPx(20);
                    rowLabel.setLayoutParams(rowLabelLP);
                    row.addView(rowLabel);

                    SeekBar sb = new SeekBar(this);
                    LinearLayout.LayoutParams rowValueLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    lp.gravity = Gravity.CENTER;
                    sb.getProgressDrawable().setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
                    sb.getThumb().setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                    float op = imageSticker.getOpacity();
                    Log.d("stickerOpacity", "op: " + op);
                    sb.setLayoutParams(rowValueLP);
                    // Slider range 0..255 maps to opacity 0..1: opacity 0.5 starts the slider at
                    // 127 (127.5 truncated) and progress 200 sets opacity 200 / 255 ≈ 0.784.
                    sb.setMax(255);// 0 to 255
                    sb.setProgress((int) (op * 255)); // opacity is 0 to 1
                    sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }

                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            // Reads the imageSticker field at each change, so the slider acts on
                            // whichever sticker is active at that moment, not only the one that
                            // was active when the bar was built.
                            imageSticker.setOpacity(progress / 255f);
                        }
                    });

                    row.addView(sb);
                    opacitySeekbarLayout.addView(row);
                    opacitySeekbarLayout.setVisibility(View.VISIBLE);
                    colorDefault();
                    stick_opacity.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
                    opacitySeekbarLayout.invalidate();
                } else {
                    Toast.makeText(getApplicationContext(), "Please Add Sticker.", Toast.LENGTH_SHORT).show();
                }
                break;
            // Clears the editing state of every sticker, then captures the whole container as one
            // bitmap and saves it.
            case R.id.stickdone:
                disableall();
                final Bitmap bitmap = getBitmapFromView(backgroundlayout);
                // The path is returned at once while the file is still being written in the
                // background; the activity finishes only after the write.
                imagePath = saveImageToInternalStorage(getApplicationContext(), bitmap);

                break;
            // On the picker screen exit closes at once; once editing has begun it asks for
            // confirmation first.
            case R.id.exit:
                if (stickerlayout.getVisibility() == View.VISIBLE) {
                    finish();
                    overridePendingTransition(0, R.anim.slide_out);
                } else {
                    exitAct();
                }
                break;


        }
    }


    /**
     * Back behaves like the exit button: it closes directly from the picker and asks before
     * discarding edits otherwise.
     */
    @Override
    public void onBackPressed() {
        if (stickerlayout.getVisibility() == View.VISIBLE) {
            finish();
            overridePendingTransition(0, R.anim.slide_out);
        } else {
            exitAct();
        }
    }


    /**
     * Called by the sticker grid with the picked asset path; sizes the container to the picture,
     * builds the row for the selected category and places the first sticker.
     */
    @Override
    public void tap(final String path) {
        adjustResultSize();
        myStickerPath = path;

        // Starts as an empty array so a failed listing gives a row with no items instead of a null
        // array.
        String[] stickers = new String[0];


        try {
            stickers = getAssets().list("symbol/" + stickercategory[selectedCategory]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The row adapter is replaced on every grid pick; the add button and sticker clicks use
        // whichever row was built last.
        singleLineAdapter = new SingleLineAdapter(stickercategory[selectedCategory], stickers);
        recyclerView.setAdapter(singleLineAdapter);
        recyclerView.setVisibility(View.VISIBLE);

        // The sticker bitmap is decoded from the asset path by MainActivity.getbitmapfromsticker.
        final ImageSticker stickerView = new ImageSticker(getApplicationContext(), MainActivity.getbitmapfromsticker(getApplicationContext(), path));
        Log.d("qqqqqqqqq", "nn" + path.split("/")[1]);
        stickerView.setPath(path);
        // Read back from the new sticker so the color list highlights that sticker's starting
        // color.
        sColor = stickerView.getsColor();

        if (path.split("/")[1].equals("A_Hair_1") || path.split("/")[1].equals("B_Hair_2") || path.split("/")[1].equals("C_Bread") || path.split("/")[1].equals("D_Mustache")) {
            stickColor.setVisibility(View.VISIBLE);
        } else {
            stickColor.setVisibility(View.GONE);
        }

        colorDefault();
        stickHair.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));

        backgroundlayout.addView(stickerView);
        backgroundlayout.bringToFront();
        stickerView.setId(count++);
        // Containers, ids and the stacking order follow the same steps as the add button so all
        // placed stickers behave alike.
        setCurrentEdit(stickerView);

        backgroundlayout.invalidate();
        backgroundlayout.requestLayout();
        backgroundlayout.postInvalidate();

        imageSticker = stickerView;
        stickerlayout.setVisibility(View.GONE);
        currentPath = path;
        // Scrolls the row to the picked sticker, whose index getHairstyleAdapterPosition finds
        // through currentPath.
        recyclerView.smoothScrollToPosition(singleLineAdapter.getHairstyleAdapterPosition());
        singleLineAdapter.notifyDataSetChanged();

        stickerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disableall();
                stickerView.enableAll();
                bottomRecyclerLayout.setVisibility(View.VISIBLE);
                currentPath = stickerView.getPath();
                myStickerPath = currentPath;
                sColor = stickerView.getsColor();
                colorRecyclerView.smoothScrollToPosition(colorAdapter.getColorAdapterPosition());
                // The color tool's visibility follows the category of the path this sticker was
                // first created from.
                if (path.split("/")[1].equals("A_Hair_1") || path.split("/")[1].equals("B_Hair_2") || path.split("/")[1].equals("C_Bread") || path.split("/")[1].equals("D_Mustache")) {
                    stickColor.setVisibility(View.VISIBLE);
                } else {
                    stickColor.setVisibility(View.GONE);
                }
                imageSticker = stickerView;
                recyclerView.smoothScrollToPosition(singleLineAdapter.getHairstyleAdapterPosition());
                singleLineAdapter.notifyDataSetChanged();
                colorAdapter.notifyDataSetChanged();
                // Rebuilds an open opacity bar for this sticker so its slider shows this sticker's
                // opacity.
                if (opacitySeekbarLayout.getVisibility() == View.VISIBLE) {
                    seekOpacity(stickerView);
                }
            }
        });

        // Registered last, so a delete on this sticker already has the row adapter built above to
        // refresh.
        stickerOperations(stickerView);
    }

    /**
     * Decodes the picture through ImageUtils' compressed loader; the File wrapper only turns the
     * path into an absolute one.
     */
    private Bitmap loadImageFromStorage(String path) throws FileNotFoundException {
        File file = new File(path);
        return ImageUtils.getInstance().getCompressedBitmap(file.getAbsolutePath());
    }

    /**
     * Builds the same opacity bar as the opacity tool, but its slider reads and sets the given
     * sticker rather than the imageSticker field.
     */
    private void seekOpacity(final ImageSticker stickerView) {
        opacitySeekbarLayout.removeAllViews();
        opacitySeekbarLayout.invalidate();
        opacitySeekbarLayout.bringToFront();
        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) opacitySeekbarLayout.getLayoutParams();
        rp.setMargins(Const.dpToPx(15), 0, Const.dpToPx(15), 0);
        opacitySeekbarLayout.setLayoutParams(rp);

        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        row.setLayoutParams(lp);
        row.setGravity(Gravity.CENTER);
        ImageView rowLabel = new ImageView(this);
        LinearLayout.LayoutParams rowLabelLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rowLabel.setImageResource(R.drawable.st_opacity);

        rowLabel.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        rowLabelLP.rightMargin = Const.dpToPx(20);
        rowLabel.setLayoutParams(rowLabelLP);
        row.addView(rowLabel);

        SeekBar sb = new SeekBar(this);
        LinearLayout.LayoutParams rowValueLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        sb.getProgressDrawable().setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        sb.getThumb().setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        float op = stickerView.getOpacity();
        Log.d("stickerOpacity", "op: " + op);
        sb.setLayoutParams(rowValueLP);
        sb.setMax(255);// 0 to 255
        // Same mapping as the tool button: opacity 0.25 starts the slider at 63 (63.75 truncated).
        sb.setProgress((int) (op * 255)); // opacity is 0 to 1
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                stickerView.setOpacity(progress / 255f);

            }
        });

        row.addView(sb);
        opacitySeekbarLayout.addView(row);

        opacitySeekbarLayout.setVisibility(View.VISIBLE);
        colorDefault();
        stick_opacity.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        opacitySeekbarLayout.invalidate();
    }


    /**
     * Binds every view field and wires all tool buttons to onClick. The sticker grid uses three
     * columns; the color list and the row use MyCustomLayoutManager.
     */
    private void findView() {


        stickerlayout = (RelativeLayout) findViewById(R.id.stickerlayout);
        stickercategoryrecycleview = (RecyclerView) findViewById(R.id.stickercategoryrecycleview);
        stickerrecycleview = (RecyclerView) findViewById(R.id.stickerrecycleview);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(StickerOperationActivity.this, 3);
        stickerrecycleview.setLayoutManager(gridLayoutManager);

        stickerOperationLayout = (LinearLayout) findViewById(R.id.stickerOperationLayout);
        opacitySeekbarLayout = (LinearLayout) findViewById(R.id.opacity_seekbar_layout);

        stick_h_flip = (ImageView) findViewById(R.id.flipHorizontal);
        stick_v_flip = (ImageView) findViewById(R.id.flipVertical);
        stick_opacity = (ImageView) findViewById(R.id.stickOpacity);
        stickColor = (ImageView) findViewById(R.id.stickColor);
        colorRecyclerView = (RecyclerView) findViewById(R.id.colorRecyclerView);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mainImageView = (ImageView) findViewById(R.id.mainimgeviw);
        backgroundlayout = (RelativeLayout) findViewById(R.id.backgroundlayout2);
        bottomRecyclerLayout = (RelativeLayout) findViewById(R.id.bottomstickerlayout);

        exit = (RelativeLayout) findViewById(R.id.exit);
        done = (RelativeLayout) findViewById(R.id.done);
        add_sticker = (ImageView) findViewById(R.id.stickAdd);
        mainLay = (RelativeLayout) findViewById(R.id.mainLay);
        header = (RelativeLayout) findViewById(R.id.header);
        stickHair = (ImageView) findViewById(R.id.stickHair);
        stickerDone = (ImageView) findViewById(R.id.stickdone);
        previewImage = (ImageView) findViewById(R.id.preViewImage);
        stickHair.setOnClickListener(this);

        stick_h_flip.setOnClickListener(this);
        stick_v_flip.setOnClickListener(this);
        stick_opacity.setOnClickListener(this);
        stickColor.setOnClickListener(this);
        exit.setOnClickListener(this);
        done.setOnClickListener(this);
        add_sticker.setOnClickListener(this);
        stickerDone.setOnClickListener(this);
        previewImage.setOnClickListener(this);
        colorLayoutManager = new MyCustomLayoutManager(getApplicationContext());
        rowLayoutManager = new MyCustomLayoutManager(getApplicationContext());
        colorRecyclerView.setLayoutManager(colorLayoutManager);
        recyclerView.setLayoutManager(rowLayoutManager);
    }

    /**
     * Calls disableAll on every ImageSticker child of the container; other child types are
     * skipped.
     */
    public void disableall() {
        for (int i = 0; i < backgroundlayout.getChildCount(); i++) {
            if (backgroundlayout.getChildAt(i) instanceof ImageSticker) {
                ((ImageSticker) backgroundlayout.getChildAt(i)).disableAll();
            }
        }
    }

    /**
     * Integer arithmetic: scalePercent 51 on a 3000 px tall picture gives 51 * 3000 / 100 = 1530.
     */
    public void setNewSize() {
        newHeight = (scalePercent * frameHeight) / 100;
        newWidth = (scalePercent * frameWidth) / 100;
    }

    /**
     * Fits the picture into the screen minus 126 dp of height and 20 dp of width, first by height,
     * then by width if the result is still too wide, and sizes the container to match. With 1920 x
     * 1080 px and density 3: available 1542 x 1020. A 2000 x 3000 picture gets 51% → 1020 x 1530.
     * A 4000 x 3000 picture gets 51% → width 2040, too wide, so 1020 * 100 / 4000 = 25% → 1000 x
     * 750.
     */
    public void adjustResultSize() {
        try {
            bitmap = loadImageFromStorage(picturePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        frameWidth = bitmap.getWidth();
        frameHeight = bitmap.getHeight();
        int availableHeight = (int) (MainActivity.getScreenHeight() - (126 * screenDensity));
        int availableWidth = (int) (MainActivity.getScreenWidth() - (20 * screenDensity));
        // The whole-number percentage can leave up to 1% of the available size unused.
        scalePercent = (availableHeight * 100) / frameHeight;

        setNewSize();
        if (newHeight > availableHeight) {
            scalePercent = (availableHeight * 100) / frameHeight;
            setNewSize();
        } else if (newWidth > availableWidth) {
            scalePercent = (availableWidth * 100) / frameWidth;
            setNewSize();
        }
        adjustFrameSize(newHeight, newWidth);
    }

    /**
     * Fresh RelativeLayout params with only a size replace the container's old params, so any
     * alignment rules it had in the layout file no longer apply.
     */
    public void adjustFrameSize(int height, int width) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        backgroundlayout.setLayoutParams(params);
        backgroundlayout.invalidate();
    }

    /**
     * Wires the sticker's delete callback: every panel except the row is closed and the selection
     * cleared, then the container's current topmost child becomes the active sticker. If that
     * fails, for example with no children left so getChildAt returns null, the catch scrolls the
     * row back to its start.
     */
    private void stickerOperations(final ImageSticker mStickerView) {
        mStickerView.setOperationListener(new ImageSticker.OperationListener() {
            public void onDeleteClick() {
                opacitySeekbarLayout.setVisibility(View.GONE);
                colorRecyclerView.setVisibility(View.GONE);
                bottomRecyclerLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                imageSticker = null;
                // Placeholder values that match no row path and no color, so both lists lose their
                // highlight until a sticker is selected again.
                currentPath = "aa";
                sColor = "11";
                singleLineAdapter.notifyDataSetChanged();
                colorAdapter.notifyDataSetChanged();
                colorDefault();
                stickHair.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
                try {
                    imageSticker = (ImageSticker) backgroundlayout.getChildAt(backgroundlayout.getChildCount() - 1);
                    ((ImageSticker) backgroundlayout.getChildAt(backgroundlayout.getChildCount() - 1)).enableAll();
                    currentPath = imageSticker.getPath();
                    sColor = imageSticker.getsColor();
                    myStickerPath = currentPath;
                    singleLineAdapter.notifyDataSetChanged();
                    colorRecyclerView.smoothScrollToPosition(colorAdapter.getColorAdapterPosition());
                    recyclerView.smoothScrollToPosition(singleLineAdapter.getHairstyleAdapterPosition());
                    colorAdapter.notifyDataSetChanged();
                    if (opacitySeekbarLayout.getVisibility() == View.VISIBLE) {
                        seekOpacity(imageSticker);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    recyclerView.smoothScrollToPosition(0);
                }

            }
        });

    }

    private void setCurrentEdit(ImageSticker mStickerView) {
        this.mCurrentView = mStickerView;
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size, so it must have been laid
     * out; Bitmap.createBitmap throws for a zero width or height. The background is drawn first,
     * or a solid red fill when there is none, then the view with its children.
     */
    private Bitmap getBitmapFromView(View bmpLayout) {
        Bitmap returnedBitmap = Bitmap.createBitmap(bmpLayout.getWidth(),
                bmpLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = bmpLayout.getBackground();

        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.RED);
        }

        bmpLayout.draw(canvas);
        return returnedBitmap;
    }

    @SuppressLint("StaticFieldLeak")
    public String saveImageToInternalStorage(Context context, final Bitmap bitmapImage) {
        final String imageName = "sop" + System.currentTimeMillis();
        ContextWrapper cw = new ContextWrapper(context);
        File directory = cw.getDir("Images", Context.MODE_PRIVATE);
        final File defaultFile = new File(directory, "snap_" + imageName + ".jpg");
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                CDialog.showLoading(StickerOperationActivity.this);
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    OutputStream fos = new FileOutputStream(defaultFile);
                    // For PNG the quality argument is ignored, since PNG compression is lossless.
                    bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    Log.d("V1_Original : ", " : " + defaultFile.getAbsolutePath());
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                CDialog.hideLoading();
                // The caller reads the saved path from the "myResult22" extra, with result code
                // 2222.
                Intent intent = new Intent();
                intent.putExtra("myResult22", defaultFile.getAbsolutePath());
                setResult(2222, intent);

                Log.d("V1_Original : ", " : " + defaultFile.getAbsolutePath());
                finish();
                // The ad counter and interstitial are handled after finish so the ad, when shown,
                // appears as the editor closes.
                showStickAd();
                overridePendingTransition(0, R.anim.slide_out);
            }
        }.execute();
        return defaultFile.getAbsolutePath();
    }

    /**
     * Tints the sample hair image with a LightingColorFilter: each channel is multiplied by the
     * color's channel / 255, then 1 is added to blue. #FF8000 turns a white pixel into (255, 128,
     * 1). The copy is mutable so the canvas can draw the filtered image onto itself.
     */
    public void changeBitmapColor(ImageView iv, int color) {
        Bitmap mb = BitmapFactory.decodeResource(getResources(), R.drawable.hair_samp);
        Bitmap mc = mb.copy(mb.getConfig(), true);
        Paint mp = new Paint();

        mp.setColorFilter(new LightingColorFilter(color, 1));

        Canvas mCanvas = new Canvas(mc);

        mCanvas.drawBitmap(mc, 0, 0, mp);
        iv.setImageBitmap(mc);
    }

    /**
     * Color list of all hairColors; each item is a tinted sample image in a card, with the card of
     * the active color shown in the accent color.
     */
    public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolderClass> {
        @NonNull
        @Override
        public ViewHolderClass onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.color_adapter_item, parent, false);
            return new ViewHolderClass(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolderClass holder, final int position) {
            changeBitmapColor(holder.colorTV, Color.parseColor(hairColors[position]));
            // With sColor null, cards keep whatever background the recycled holder had.
            if (sColor != null) {
                if (sColor.equals(hairColors[position])) {
                    holder.card.setCardBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
                } else {
                    holder.card.setCardBackgroundColor(Color.TRANSPARENT);
                }
            }


            holder.colorTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping an item near either edge scrolls one step so its neighbour comes
                    // into view: visible 3..9, tapping 4 scrolls to 3 and tapping 8 scrolls to 9.
                    int firstItemPosition = colorLayoutManager.findFirstVisibleItemPosition();
                    int lastItemPosition = colorLayoutManager.findLastVisibleItemPosition();
                    if (position == firstItemPosition || position == firstItemPosition + 1) {
                        if (position != 0) {
                            colorRecyclerView.smoothScrollToPosition(position - 1);
                        }
                    } else if (position == lastItemPosition || position == lastItemPosition - 1) {
                        colorRecyclerView.smoothScrollToPosition(position + 1);
                    }
                    // Records the new color, rebinds so the highlight moves, and tints the active
                    // sticker with the chosen color string.
                    sColor = hairColors[position];
                    notifyDataSetChanged();
                    imageSticker.applyColorFilter(hairColors[position]);
                }
            });

        }

        @Override
        public int getItemCount() {
            return hairColors.length;
        }

        /**
         * Returns the index of sColor in hairColors, or 0 when sColor is null or matches none, as
         * after a delete.
         */
        public int getColorAdapterPosition() {
            int adapterPosition = 0;
            if (sColor != null) {
                for (int i = 0; i < hairColors.length; i++) {
                    if (sColor.equals(hairColors[i])) {
                        adapterPosition = i;
                    }
                }
            }
            return adapterPosition;
        }

        class ViewHolderClass extends RecyclerView.ViewHolder {
            ImageView colorTV;
            CardView card;

            public ViewHolderClass(View itemView) {
                super(itemView);
                colorTV = (ImageView) itemView.findViewById(R.id.color_tv);
                card = (CardView) itemView.findViewById(R.id.card);
            }
        }
    }

    /**
     * Asks before leaving the editor; only the discard button finishes, and cancel just closes the
     * dialog.
     */
    public void exitAct() {
        AlertDialog.Builder builder = new AlertDialog.Builder(StickerOperationActivity.this);
        builder.setMessage(getString(R.string.discard_msg));

        builder.setPositiveButton(getResources().getString(R.string.discard_btn),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                        overridePendingTransition(0, R.anim.slide_out);
                    }
                }).setNegativeButton(getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                    }


                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * One-line row of every sticker in one category folder. A tap swaps the active sticker's image
     * in place, or places a new sticker when none is active.
     */
    public class SingleLineAdapter extends RecyclerView.Adapter<SingleLineAdapter.ViewHolderClass> {
        String[] path;
        String foldername;

        SingleLineAdapter(String name, String[] path) {
            this.path = path;
            this.foldername = name;
        }

        @NonNull
        @Override
        public ViewHolderClass onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_line_adapter_item, parent, false);
            return new ViewHolderClass(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolderClass holder, final int position) {
            // The asset path built here is the same form used by currentPath and
            // getHairstyleAdapterPosition, so highlight and lookup agree.
            final String stickerPath = "symbol/" + foldername + "/" + path[position];
            Log.d("rrrrrrrrrr", "" + path[position]);
            Glide.with(getApplicationContext()).load(Uri.parse("file:///android_asset/symbol/" + foldername + "/" + path[position])).into(holder.hairStyleImage);
            // Every bind points fStickerPath at the first sticker of this row, which the add
            // button uses when no sticker is active.
            fStickerPath = "symbol/" + foldername + "/" + path[0];

            // Highlights the item whose path equals currentPath; with currentPath null the card
            // keeps its recycled background.
            if (currentPath != null) {
                if (currentPath.equals(stickerPath)) {
                    holder.card.setCardBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
                } else {
                    holder.card.setCardBackgroundColor(Color.TRANSPARENT);
                }
            }

            holder.hairStyleImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same edge rule as the color list: a tap on one of the first two or last two
                    // visible items scrolls one step to reveal its neighbour.
                    int firstItemPosition = rowLayoutManager.findFirstVisibleItemPosition();
                    int lastItemPosition = rowLayoutManager.findLastVisibleItemPosition();
                    Log.d("smoothScrolllllll", "index : " + firstItemPosition + ",last: " + lastItemPosition);
                    if (position == firstItemPosition||position==firstItemPosition+1) {
                        if (position != 0){
                            recyclerView.smoothScrollToPosition(position - 1);
                        }
                    } else if (position == lastItemPosition || position == lastItemPosition - 1) {
                        recyclerView.smoothScrollToPosition(position + 1);
                    }
                    SingleLineAdapter.this.notifyDataSetChanged();
                    // With an active sticker only its path and bitmap change, so its position,
                    // size and other settings stay as they were.
                    if (imageSticker != null) {
                        Bitmap bitmap = MainActivity.getbitmapfromsticker(getApplicationContext(), "symbol/" + foldername + "/" + path[position]);
                        Log.d("aaaaaabbbbbbcccc", "bitmap: " + bitmap);
                        imageSticker.setPath("symbol/" + foldername + "/" + path[position]);
                        imageSticker.changeStickerBitmap(bitmap);

                        imageSticker.invalidate();

                        myStickerPath = stickerPath;
                        currentPath = stickerPath;
                        // The swapped-in image can carry a different color, so sColor is read back
                        // from the sticker.
                        sColor = imageSticker.getsColor();
                        SingleLineAdapter.this.notifyDataSetChanged();
                    } else {
                        // With no active sticker a new one is placed, following the same steps as
                        // tap() and the add button.
                        final ImageSticker stickerView = new ImageSticker(getApplicationContext(), MainActivity.getbitmapfromsticker(getApplicationContext(), stickerPath));

                        colorRecyclerView.setAdapter(colorAdapter);
                        Log.d("qqqqqqqqq", "nn" + stickerPath.split("/")[1]);
                        stickerView.setPath(stickerPath);
                        currentPath = stickerPath;
                        sColor = stickerView.getsColor();
                        colorAdapter.notifyDataSetChanged();
                        SingleLineAdapter.this.notifyDataSetChanged();
                        myStickerPath = stickerPath;

                        if (stickerPath.split("/")[1].equals("A_Hair_1") || stickerPath.split("/")[1].equals("B_Hair_2") || stickerPath.split("/")[1].equals("C_Bread") || stickerPath.split("/")[1].equals("D_Mustache")) {
                            stickColor.setVisibility(View.VISIBLE);
                        } else {
                            stickColor.setVisibility(View.GONE);
                        }
                        recyclerView.setVisibility(View.VISIBLE);

                        backgroundlayout.addView(stickerView);
                        backgroundlayout.bringToFront();
                        stickerView.setId(count++);
                        setCurrentEdit(stickerView);

                        backgroundlayout.invalidate();
                        backgroundlayout.requestLayout();
                        backgroundlayout.postInvalidate();

                        imageSticker = stickerView;
                        stickerlayout.setVisibility(View.GONE);

                        stickerOperations(stickerView);
                        stickerView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                disableall();
                                stickerView.enableAll();
                                bottomRecyclerLayout.setVisibility(View.VISIBLE);
                                currentPath = stickerView.getPath();
                                sColor = stickerView.getsColor();
                                colorAdapter.notifyDataSetChanged();
                                myStickerPath = currentPath;
                                SingleLineAdapter.this.notifyDataSetChanged();
                                if (stickerPath.split("/")[1].equals("A_Hair_1") || stickerPath.split("/")[1].equals("B_Hair_2") || stickerPath.split("/")[1].equals("C_Bread") || stickerPath.split("/")[1].equals("D_Mustache")) {
                                    stickColor.setVisibility(View.VISIBLE);
                                } else {
                                    stickColor.setVisibility(View.GONE);
                                }
                                imageSticker = stickerView;

                                colorRecyclerView.smoothScrollToPosition(colorAdapter.getColorAdapterPosition());
                                if (opacitySeekbarLayout.getVisibility() == View.VISIBLE) {
                                    seekOpacity(stickerView);
                                }
                                // Uses the row adapter field, which is the row built by the latest
                                // tap().
                                recyclerView.smoothScrollToPosition(singleLineAdapter.getHairstyleAdapterPosition());
                            }
                        });
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return path.length;
        }

        /**
         * Returns the index of currentPath within this row, or 0 when currentPath is null or names
         * a sticker outside this folder.
         */
        public int getHairstyleAdapterPosition() {
            int adapterPosition = 0;
            if (currentPath != null) {
                for (int i = 0; i < path.length; i++) {
                    if (currentPath.equals("symbol/" + foldername + "/" + path[i])) {
                        adapterPosition = i;
                    }
                }
            }
            return adapterPosition;
        }

        class ViewHolderClass extends RecyclerView.ViewHolder {
            ImageView hairStyleImage;
            CardView card;

            public ViewHolderClass(View itemView) {
                super(itemView);
                hairStyleImage = (ImageView) itemView.findViewById(R.id.hair_styleImage);
                card = (CardView) itemView.findViewById(R.id.card);
            }
        }
    }

    /**
     * Category strip; each cell shows the category's "unselected.png" icon from the
     * stickerCategory assets, tinted with the primary color or, for the selected one, the accent
     * color.
     */
    public class StickerCategoryAdapter extends RecyclerView.Adapter<StickerCategoryAdapter.MyViewHolder> {

        String[] cat;
        int cellWidth;

        public StickerCategoryAdapter(String[] cat) {
            this.cat = cat;
        }


        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stickercategory, parent, false);
            return new MyViewHolder(view);
        }

        @SuppressLint("RecyclerView")
        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {


            // Every cell gets the width computed in the holder constructor.
            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(cellWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
            holder.mainLyt.setLayoutParams(rp);


            InputStream inputStream = null;
            try {
                inputStream = getAssets().open("stickerCategory/" + stickercategoryimages[position] + "/unselected.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
            // If the icon file cannot be opened, the stream stays null, decodeStream returns null,
            // and the cell shows no image. An opened stream is closed once decoded.
            holder.imageView.setImageBitmap(BitmapFactory.decodeStream(inputStream));
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            holder.imageView.setColorFilter(ContextCompat.getColor(StickerOperationActivity.this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);

            if (position == selectedCategory) {
                holder.imageView.setColorFilter(ContextCompat.getColor(StickerOperationActivity.this, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                // Binding the selected category also resets the hair tool icon to the primary
                // color.
                stickHair.setColorFilter(ContextCompat.getColor(StickerOperationActivity.this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
            }

            holder.mainLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Loads the tapped category's sticker list into a new grid adapter; if the
                        // listing throws, the grid keeps its old adapter while selectedCategory
                        // still moves.
                        String[] stickers = getAssets().list("symbol/" + cat[position]);
                        stickerrecycleview.setAdapter(new Stickeradapter(StickerOperationActivity.this, cat[position], stickers));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // selectedCategory is also read by tap(), which builds the single-line row for
                    // this category.
                    selectedCategory = position;
                    // Rebinds every cell so the accent tint moves to the new category.
                    notifyDataSetChanged();
                }
            });

        }

        @Override
        public int getItemCount() {
            return cat.length;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            RelativeLayout mainLyt;

            public MyViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.categoryimg);
                mainLyt = (RelativeLayout) itemView.findViewById(R.id.mainLyt);

                // Cells share the screen width equally but are never narrower than
                // Const.dpToPx(60): 1080 px over 12 categories gives 90 px, below 180 px (60 dp at
                // density 3), so each cell is 180 px and the strip scrolls.
                int cellW = MainActivity.getScreenWidth() / cat.length;
                int minCellWidth = Const.dpToPx(60);
                cellWidth = (cellW > minCellWidth ? cellW : minCellWidth);

            }
        }
    }

    /**
     * Horizontal list manager with a faster smooth scroll, used by the color list and the sticker
     * row.
     */
    public class MyCustomLayoutManager extends LinearLayoutManager {

        private static final float MILLISECONDS_PER_INCH = 100f;
        private Context mContext;

        MyCustomLayoutManager(Context context) {
            super(context);
            mContext = context;
        }

        @Override
        public void setOrientation(int orientation) {
            // Every orientation value, including the vertical default the base constructor passes
            // in, is turned into HORIZONTAL.
            if (orientation == HORIZONTAL) {
                super.setOrientation(LinearLayoutManager.HORIZONTAL);
            } else {
                super.setOrientation(LinearLayoutManager.HORIZONTAL);

            }
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView,
                                           RecyclerView.State state, int position) {
            // The scroller asks this manager for the direction to the target so it can scroll
            // toward items not yet laid out.
            LinearSmoothScroller smoothScroller =
                    new LinearSmoothScroller(mContext) {
                        @Override
                        public PointF computeScrollVectorForPosition(int targetPosition) {
                            return MyCustomLayoutManager.this
                                    .computeScrollVectorForPosition(targetPosition);
                        }

                        @Override
                        protected float calculateSpeedPerPixel
                                (DisplayMetrics displayMetrics) {
                            // Change this value to set the scrolling speed.
                            return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
                        }
                    };
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }
    }

    /**
     * Counts saves in a preference and shows the interstitial when the count reaches
     * Const.AdStickCnt, then resets it to 0. With a limit of 3 and a start of 0, the ad comes on
     * every fourth save.
     */
    public void showStickAd() {
        if (preference.getInteger("adStickCnt") == Const.AdStickCnt) {
            // When the ad is not loaded yet, the counter is still reset, so no ad shows in that
            // cycle.
            if (iad.isLoaded()) {
                iad.show();
            }
            preference.setInteger("adStickCnt", 0);


        } else {
            // Below the limit the stored count just grows by one per save.
            int d = preference.getInteger("adStickCnt");
            preference.setInteger("adStickCnt", ++d);
        }

    }
}
