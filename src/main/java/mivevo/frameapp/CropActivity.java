/*
 * onCreate decodes the picture under "imagePath" and puts a full-size CropView into cropLay, and
 * from then on that view alone holds the crop state. Touches reach CropView.onTouchEvent, which
 * maps them from view pixels into picture pixels through the inverse of toView and edits crop
 * there. Done asks the view for getCroppedBitmap and passes it to ImageUtils.saveForResult, which
 * writes it off the main thread and then finishes the screen. Exit and back finish with no result
 * set.
 */
package mivevo.frameapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import mivevo.frameapp.Utils.ImageUtils;

/**
 * Crops the picture under "imagePath" to a rectangle that the user moves and resizes, and hands
 * the cut back with result code 1111 and its path under "myResult".
 */
public class CropActivity extends AppCompatActivity implements View.OnClickListener {
    Bitmap bitmap;
    CropView cropView;
    RelativeLayout exit, done, cropLay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_crop);
        findView();
        // The picture must decode, since CropView reads its width and height in its constructor.
        bitmap = ImageUtils.getInstance().getCompressedBitmap(getIntent().getStringExtra("imagePath"));
        cropView = new CropView(this, bitmap);
        cropLay.addView(cropView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    private void findView() {
        exit = (RelativeLayout) findViewById(R.id.exit);
        done = (RelativeLayout) findViewById(R.id.done);
        cropLay = (RelativeLayout) findViewById(R.id.cropLay);
        exit.setOnClickListener(this);
        done.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.done:
                ImageUtils.getInstance().saveForResult(this, cropView.getCroppedBitmap(), 1111);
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

    /**
     * The picture fitted to the view with the crop rectangle over it. The rectangle is kept in the
     * picture's own pixels: dragging inside it moves it, dragging a corner resizes it, and it never
     * leaves the picture.
     */
    static class CropView extends View {
        /**
         * dragging is NONE, MOVE, or the index 0 to 3 of the grabbed corner in the order corners()
         * returns them.
         */
        private static final int NONE = -1, MOVE = 4;
        private final Bitmap bitmap;
        final RectF crop;
        private final Matrix toView = new Matrix();
        private final Paint shade = new Paint(), frame = new Paint();
        private final float grab, minSide;
        private int dragging = NONE;
        /**
         * The last touch is kept in picture pixels, not view pixels, so MOVE deltas are picture
         * distances.
         */
        private float lastX, lastY;

        CropView(Context context, Bitmap bitmap) {
            super(context);
            this.bitmap = bitmap;
            float w = bitmap.getWidth(), h = bitmap.getHeight();
            // Starts inset by a tenth on each side: a 400 by 300 picture gives (40, 30, 360, 270).
            crop = new RectF(w / 10, h / 10, w * 9 / 10, h * 9 / 10);
            // The smallest allowed side is a tenth of the shorter picture side, so 30 for 400 by
            // 300.
            minSide = Math.min(w, h) / 10;
            // Corner hit radius in view pixels, 24 dp whatever the picture's scale.
            grab = 24 * context.getResources().getDisplayMetrics().density;
            shade.setColor(0x99000000);
            frame.setColor(Color.WHITE);
            frame.setStyle(Paint.Style.STROKE);
            frame.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // Fits the whole picture into the view, centred and keeping its ratio: 400 by 300 in
            // an 800 by 800 view scales by 2 to 800 by 600, with 100 pixels above and below. Until
            // the first size change toView is the identity.
            toView.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(bitmap, toView, null);
            RectF picture = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), r = new RectF();
            toView.mapRect(picture);
            toView.mapRect(r, crop);
            // The four shade bands cover the picture outside r without overlapping: full-width
            // bands above and below, then left and right strips only between r.top and r.bottom.
            canvas.drawRect(picture.left, picture.top, picture.right, r.top, shade);
            canvas.drawRect(picture.left, r.bottom, picture.right, picture.bottom, shade);
            canvas.drawRect(picture.left, r.top, r.left, r.bottom, shade);
            canvas.drawRect(r.right, r.top, picture.right, r.bottom, shade);
            canvas.drawRect(r, frame);
        }

        /** The rectangle's corners on the view: top-left, top-right, bottom-right, bottom-left. */
        float[] corners() {
            float[] c = {crop.left, crop.top, crop.right, crop.top, crop.right, crop.bottom, crop.left, crop.bottom};
            toView.mapPoints(c);
            return c;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float[] p = {event.getX(), event.getY()};
            Matrix toPicture = new Matrix();
            toView.invert(toPicture);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    float[] c = corners();
                    dragging = NONE;
                    for (int i = 0; i < 4 && dragging == NONE; i++) {
                        // Corners are tested in view pixels, before p is mapped, so grab stays a
                        // fixed on-screen distance; the first corner in range wins.
                        if (Math.hypot(p[0] - c[2 * i], p[1] - c[2 * i + 1]) <= grab) {
                            dragging = i;
                        }
                    }
                    // From here on p is in picture pixels, the space crop lives in.
                    toPicture.mapPoints(p);
                    if (dragging == NONE && crop.contains(p[0], p[1])) {
                        dragging = MOVE;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    toPicture.mapPoints(p);
                    if (dragging == MOVE) {
                        // Each delta is clamped to the room left on that side, so the rectangle
                        // stops at the edge and keeps its size: with left at 40, a delta of -1000
                        // becomes -40.
                        crop.offset(clamp(p[0] - lastX, -crop.left, bitmap.getWidth() - crop.right),
                                clamp(p[1] - lastY, -crop.top, bitmap.getHeight() - crop.bottom));
                    } else if (dragging != NONE) {
                        // Corners 0 and 3 own the left edge and 1 and 2 the right; corners 0 and 1
                        // own the top and 2 and 3 the bottom. Each clamp keeps an edge inside the
                        // picture and at least minSide from the opposite edge.
                        if (dragging == 0 || dragging == 3) {
                            crop.left = clamp(p[0], 0, crop.right - minSide);
                        } else {
                            crop.right = clamp(p[0], crop.left + minSide, bitmap.getWidth());
                        }
                        if (dragging < 2) {
                            crop.top = clamp(p[1], 0, crop.bottom - minSide);
                        } else {
                            crop.bottom = clamp(p[1], crop.top + minSide, bitmap.getHeight());
                        }
                    }
                    invalidate();
                    break;
                default:
                    // Up, cancel and other actions end the drag; lastX and lastY are left alone
                    // because the next down sets them again.
                    dragging = NONE;
                    return true;
            }
            lastX = p[0];
            lastY = p[1];
            // Returns false on a down that hit nothing, so the view gets no more events from that
            // gesture.
            return dragging != NONE;
        }

        private static float clamp(float v, float min, float max) {
            return Math.max(min, Math.min(max, v));
        }

        /** The rectangle cut out of the picture at its decoded size. */
        Bitmap getCroppedBitmap() {
            // crop is already in the decoded picture's pixels, so its values are used directly
            // after rounding.
            return Bitmap.createBitmap(bitmap, Math.round(crop.left), Math.round(crop.top), Math.round(crop.width()), Math.round(crop.height()));
        }
    }
}
