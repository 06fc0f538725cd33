/*
 * Each test opens the editor on a 400 by 300 picture file in a temporary folder and presses one of
 * its buttons. It then builds the edit screen from the intent the editor started for a result and
 * drives that screen directly. Results travel back through handBack, so the editor sees them as it
 * would after a real screen finished. Undo is then checked to bring back the picture from before.
 */
package mivevo.frameapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The crop and smoothing screens, started from the editor and handing their results back. */
@RunWith(RobolectricTestRunner.class)
public class EditScreensTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MainActivity editor;

    private <T extends Activity> T start(int button, Class<T> screen) throws Exception {
        editor = MainActivityTest.open(Pictures.write(folder.getRoot(), 400, 300));
        editor.findViewById(button).performClick();
        // Fails unless the button started the expected screen for a result.
        Intent intent = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        Pictures.idleUntil(() -> true);
        return activity;
    }

    /** Waits for the screen to finish and hands its result to the editor, as Android does. */
    private void handBack(Activity screen) {
        // Saving finishes the screen only after a background write, so the result is read once
        // isFinishing turns true.
        Pictures.idleUntil(screen::isFinishing);
        shadowOf(editor).receiveResult(new Intent(editor, screen.getClass()), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static void drag(View view, float[] from, float toX, float toY) {
        Pictures.touch(view, MotionEvent.ACTION_DOWN, from[0], from[1]);
        // The midway move makes the gesture go through more than one step of movement.
        Pictures.touch(view, MotionEvent.ACTION_MOVE, (from[0] + toX) / 2, (from[1] + toY) / 2);
        Pictures.touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        Pictures.touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    @Test
    public void cropHandsTheRectangleBackAndUndoRestores() throws Exception {
        CropActivity crop = start(R.id.rel_crop, CropActivity.class);
        CropActivity.CropView view = crop.cropView;
        float[] c = view.corners();
        // The bottom-right corner to the middle of the picture, then the rectangle up and left.
        drag(view, new float[]{c[4], c[5]}, (c[0] + c[4]) / 2, (c[1] + c[5]) / 2);
        c = view.corners();
        // A move of -1000 on each axis is clamped at the picture's edge, so left and top end at 0
        // and the size is kept.
        drag(view, new float[]{(c[0] + c[4]) / 2, (c[1] + c[5]) / 2}, (c[0] + c[4]) / 2 - 1000, (c[1] + c[5]) / 2 - 1000);
        RectF rect = new RectF(view.crop);
        assertEquals(0, rect.left, 0.01);
        assertEquals(0, rect.top, 0.01);
        assertEquals(160, rect.width(), 2);
        assertEquals(120, rect.height(), 2);

        crop.findViewById(R.id.done).performClick();
        handBack(crop);
        assertEquals(1111, shadowOf(crop).getResultCode());
        Bitmap shown = MainActivityTest.shown(editor);
        assertEquals(Math.round(rect.width()), shown.getWidth());
        assertEquals(Math.round(rect.height()), shown.getHeight());
        // The editor's newWidth and newHeight keep the crop's 4:3 ratio to within 4 pixels.
        assertEquals(shown.getWidth() * editor.newHeight / shown.getHeight(), editor.newWidth, 4);
        // The picture's left part is red, and the crop now starts at its top-left corner.
        assertTrue(Color.red(shown.getPixel(5, 5)) > 200);
        editor.findViewById(R.id.unDo).performClick();
        assertEquals(400, MainActivityTest.shown(editor).getWidth());
    }

    @Test
    public void cropCornersKeepAMinimumAndStayInThePicture() throws Exception {
        CropActivity crop = start(R.id.rel_crop, CropActivity.class);
        CropActivity.CropView view = crop.cropView;
        float[] c = view.corners();
        // The top-left corner dragged out of the picture stops at (0, 0).
        drag(view, new float[]{c[0], c[1]}, c[0] - 500, c[1] - 500);
        assertEquals(0, view.crop.left, 0.01);
        assertEquals(0, view.crop.top, 0.01);
        c = view.corners();
        // The bottom-right corner dragged past the top-left stops at minSide, a tenth of 300.
        drag(view, new float[]{c[4], c[5]}, c[0] - 50, c[1] - 50);
        assertEquals(30, view.crop.width(), 0.5);
        assertEquals(30, view.crop.height(), 0.5);
        // A touch outside the rectangle moves nothing.
        RectF before = new RectF(view.crop);
        // c still holds the corners from before the shrink, so this point lies far outside the 30
        // by 30 rectangle and away from its corners.
        drag(view, new float[]{c[4] - 5, c[5] - 5}, c[4] - 50, c[5] - 50);
        assertEquals(before, view.crop);
    }

    @Test
    public void smoothingBlendsABlurByStrength() throws Exception {
        SkinSmoothningActivity smooth = start(R.id.rel_btn_smoothning, SkinSmoothningActivity.class);
        // The blur is made on a background thread, so blending waits for it.
        Pictures.idleUntil(() -> smooth.blurred != null);
        SeekBar seekBar = smooth.smoothSeekbar;
        seekBar.setProgress(50);
        assertEquals(smooth.smoothed, ((BitmapDrawable) smooth.smoothImage.getDrawable()).getBitmap());
        // At strength 50 the blend differs from the original, and at 0 it equals it.
        assertFalse(smooth.smoothed.sameAs(smooth.bitmap));
        seekBar.setProgress(0);
        assertTrue(smooth.smoothed.sameAs(smooth.bitmap));
        seekBar.setProgress(50);

        smooth.findViewById(R.id.done).performClick();
        handBack(smooth);
        assertEquals(1010, shadowOf(smooth).getResultCode());
        Bitmap shown = MainActivityTest.shown(editor);
        // Smoothing keeps the picture's size.
        assertEquals(400, shown.getWidth());
        // Across the red and blue halves the edge is softer: a pixel beside it mixes both.
        int edge = shown.getPixel(198, 20);
        assertTrue(Color.blue(edge) > 30 && Color.red(edge) > 100);
        editor.findViewById(R.id.unDo).performClick();
        // After undo the same pixel has almost no blue again.
        assertTrue(Color.blue(MainActivityTest.shown(editor).getPixel(198, 20)) < 30);
    }

    @Test
    public void exitAndBackLeaveWithoutAResult() throws Exception {
        CropActivity crop = start(R.id.rel_crop, CropActivity.class);
        crop.findViewById(R.id.exit).performClick();
        handBack(crop);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        assertEquals(400, MainActivityTest.shown(editor).getWidth());
        // Leaving the crop without a result keeps the picture and the undo icon as they were.
        assertEquals(R.drawable.undo_u, MainActivityTest.icon(editor.imageUNDO));

        // Built straight from the editor's picture path, without a start from the editor, so that
        // back is checked on its own.
        SkinSmoothningActivity smooth = Robolectric.buildActivity(SkinSmoothningActivity.class,
                new Intent().putExtra("imagePath", editor.picturePath)).setup().get();
        smooth.onBackPressed();
        assertTrue(smooth.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(smooth).getResultCode());
        assertFalse(editor.isFinishing());
    }
}
