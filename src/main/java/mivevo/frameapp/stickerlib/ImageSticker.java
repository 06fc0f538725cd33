/*
 * All geometry lives in matrix, which maps bitmap pixels to view pixels. The first size change
 * places the bitmap, drags translate it, and the turn handle scales and rotates it about its
 * mapped centre. Hit tests run through the same matrix or its inverse, so they follow every turn
 * and scale. Flips are kept in two flags and applied only while drawing, and opacity and colour
 * live in paint. A touch gesture picks one mode on down, applies it on each move, and acts on up
 * only if the finger stayed within the touch slop.
 */
package mivevo.frameapp.stickerlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import mivevo.frameapp.R;

/**
 * One sticker on the photo. The view fills the frame it is added to and draws its bitmap through
 * a matrix. With its controls shown it has a border, a delete control at the bitmap's top-left
 * corner and a handle at its bottom-right corner that scales and turns it about its centre.
 */
public class ImageSticker extends View {
    public interface OperationListener {
        void onDeleteClick();
    }

    /**
     * mode is chosen on ACTION_DOWN and cleared on up or cancel.
     */
    private static final int NONE = 0, MOVE = 1, TURN = 2, DELETE = 3;
    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Drawable deleteControl, turnControl;
    private final float controlRadius, touchSlop;
    /**
     * placed makes the first placement happen only once; moved records whether the current gesture
     * has gone farther than touchSlop from its down point.
     */
    private boolean placed, controls = true, flippedH, flippedV, moved;
    private int mode = NONE;
    private float downX, downY, lastX, lastY;
    private float opacity = 1f;
    private String sColor, path;
    private OperationListener operationListener;

    public ImageSticker(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        deleteControl = ContextCompat.getDrawable(context, R.drawable.sticker_delete);
        turnControl = ContextCompat.getDrawable(context, R.drawable.sticker_handle);
        float density = context.getResources().getDisplayMetrics().density;
        controlRadius = 12 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density);
        borderPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The sticker layer is as large as the frame, whatever layout params it was added with.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A 200 by 100 bitmap in a 1000 by 800 view gets scale 400 / 200 = 2, becomes 400 by 200,
        // and is moved to (300, 300).
        if (!placed && w > 0 && h > 0) {
            // First placement: centred, its longer side half the frame's shorter side.
            float scale = Math.min(w, h) / 2f / Math.max(bitmap.getWidth(), bitmap.getHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
            placed = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Flips are applied to a copy, about the bitmap's centre, so the sticker flips in place
        // and matrix, corners and hit tests ignore them.
        Matrix drawMatrix = new Matrix(matrix);
        drawMatrix.preScale(flippedH ? -1 : 1, flippedV ? -1 : 1, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        canvas.drawBitmap(bitmap, drawMatrix, paint);
        if (controls) {
            float[] c = corners();
            for (int i = 0; i < 8; i += 2) {
                // (i + 2) % 8 wraps the last side back to the top-left corner to close the
                // outline.
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], borderPaint);
            }
            drawControl(canvas, deleteControl, c[0], c[1]);
            drawControl(canvas, turnControl, c[4], c[5]);
        }
    }

    private void drawControl(Canvas canvas, Drawable control, float x, float y) {
        control.setBounds((int) (x - controlRadius), (int) (y - controlRadius), (int) (x + controlRadius), (int) (y + controlRadius));
        control.draw(canvas);
    }

    /** The bitmap's corners on the view: top-left, top-right, bottom-right, bottom-left. */
    private float[] corners() {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        float[] c = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(c);
        return c;
    }

    private PointF centre() {
        float[] c = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(c);
        return new PointF(c[0], c[1]);
    }

    private boolean near(float x, float y, float px, float py) {
        // Accepts touches out to 1.5 times the drawn radius, 18 dp from the control's centre.
        return Math.hypot(x - px, y - py) <= controlRadius * 1.5f;
    }

    private boolean onSticker(float x, float y) {
        Matrix inverse = new Matrix();
        // The touch is mapped back into bitmap pixels, so a turned or scaled sticker is hit
        // exactly on its own outline.
        matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // Delete wins over the turn handle, and both win over the body; the controls take
                // touches only while they are shown.
                if (controls && near(x, y, c[0], c[1])) {
                    mode = DELETE;
                } else if (controls && near(x, y, c[4], c[5])) {
                    mode = TURN;
                } else if (onSticker(x, y)) {
                    mode = MOVE;
                } else {
                    // Not taken, so the touch reaches the stickers and the preview below.
                    return false;
                }
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Stays true once set, so drifting back near the down point still counts as a
                // drag.
                moved |= Math.hypot(x - downX, y - downY) > touchSlop;
                if (mode == MOVE) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == TURN) {
                    PointF m = centre();
                    // The scale is the ratio of the finger's distances from the centre, and the
                    // turn is the change in its angle about the centre. With the centre at (100,
                    // 100), moving from (150, 100) to (100, 200) doubles the size and turns the
                    // sticker by 90 degrees. Both act about the centre, so it stays put.
                    float scale = (float) (Math.hypot(x - m.x, y - m.y) / Math.hypot(lastX - m.x, lastY - m.y));
                    matrix.postScale(scale, scale, m.x, m.y);
                    matrix.postRotate((float) Math.toDegrees(Math.atan2(y - m.y, x - m.x) - Math.atan2(lastY - m.y, lastX - m.x)), m.x, m.y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // A tap on delete removes the sticker from its parent first and then tells the
                // listener; a delete touch that was dragged does nothing.
                if (mode == DELETE && !moved) {
                    ((ViewGroup) getParent()).removeView(this);
                    if (operationListener != null) {
                        operationListener.onDeleteClick();
                    }
                } else if (mode == MOVE && !moved) {
                    // A tap on the body without dragging reaches any click listener.
                    performClick();
                }
                mode = NONE;
                return true;
            default:
                // Cancel and other actions end the gesture.
                mode = NONE;
                return true;
        }
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public void enableAll() {
        controls = true;
        invalidate();
    }

    public void disableAll() {
        controls = false;
        invalidate();
    }

    public void flipHorizontally() {
        flippedH = !flippedH;
        invalidate();
    }

    public void flipVertically() {
        flippedV = !flippedV;
        invalidate();
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
        // Alpha 0 to 255 from 0 to 1: 0.5 gives 128.
        paint.setAlpha(Math.round(opacity * 255));
        invalidate();
    }

    public float getOpacity() {
        return opacity;
    }

    public void applyColorFilter(String hex) {
        sColor = hex;
        // Multiplies each pixel by the colour, so white keeps the image and darker colours tint
        // it; Color.parseColor throws IllegalArgumentException on text it cannot read.
        paint.setColorFilter(new PorterDuffColorFilter(Color.parseColor(hex), PorterDuff.Mode.MULTIPLY));
        invalidate();
    }

    public String getsColor() {
        return sColor;
    }

    /** A new image at the same place, width and turn; flips, opacity and colour stay. */
    public void changeStickerBitmap(Bitmap newBitmap) {
        PointF before = centre();
        float scale = (float) bitmap.getWidth() / newBitmap.getWidth();
        // Scaling first by old width over new width gives the new bitmap the old mapped width, so
        // 200 over 400 gives 0.5, and its height follows its own ratio. The translation then puts
        // its centre back where the old centre was.
        matrix.preScale(scale, scale);
        bitmap = newBitmap;
        PointF after = centre();
        matrix.postTranslate(before.x - after.x, before.y - after.y);
        invalidate();
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
