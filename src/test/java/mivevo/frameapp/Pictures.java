/*
 * Shared test helpers. write draws a known red, blue and white picture to a JPEG, idleUntil runs
 * the main looper until a condition holds or 20 s pass, and touch delivers one MotionEvent to a
 * view through its root view, as real touches arrive.
 */
package mivevo.frameapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Test helpers: a picture on disk, waiting for the app's background work, touches. */
class Pictures {
    /** A JPEG of the given size: red left half, blue right half, a white square in the middle. */
    static String write(File dir, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, width / 2f, height, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(width / 2f, 0, width, height, paint);
        paint.setColor(Color.WHITE);
        // The white square spans 40% to 60% of each side: for 120x90 that is x 48..72 and y
        // 36..54.
        canvas.drawRect(width * 0.4f, height * 0.4f, width * 0.6f, height * 0.6f, paint);
        // The file name depends only on the size, so a second write of the same size into the same
        // folder overwrites the first.
        File file = new File(dir, "picture" + width + "x" + height + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 95 still shifts colours a few levels, which is why the tests compare with
            // tolerances.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file.getAbsolutePath();
    }

    /** Runs the main looper, letting background tasks finish, until the condition holds. */
    static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // idle runs the queued main-thread tasks. The short sleeps below let background
            // threads post their results.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked before the deadline, so it is always tested at least once,
            // and a condition that is already true returns after a single idle.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Sends one touch event to the view at (x, y) in its own coordinates; returns whether it was taken. */
    static boolean touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        int[] at = new int[2];
        // Adds the view's offset in the window, because the root view routes the event by window
        // position.
        view.getLocationInWindow(at);
        MotionEvent event = MotionEvent.obtain(now, now, action, x + at[0], y + at[1], 0);
        // The metaState is 0, and the event is recycled once dispatch returns.
        boolean taken = view.getRootView().dispatchTouchEvent(event);
        event.recycle();
        return taken;
    }
}
