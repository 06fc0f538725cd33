/*
 * Starts MainActivity with the picture path from the system property "picture", runs the looper
 * once, draws the window's decor view into a bitmap and writes it as a PNG.
 */
package mivevo.frameapp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

/**
 * Starts the app as its launcher does, under Robolectric, opened with the picture named by
 * -Dpicture, and writes the screen to -Dscreen (target/screen.png). Not one of the tests: it
 * runs only when named with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("picture", System.getProperty("picture"))).setup().get();
        // A single idle lets the posted picture load finish before the screen is drawn.
        Pictures.idleUntil(() -> true);
        View screen = activity.getWindow().getDecorView();
        // The size comes from the decor view as laid out by setup(); a zero size would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Without -Dscreen the image goes to target/screen.png.
        try (FileOutputStream out = new FileOutputStream(System.getProperty("screen", "target/screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
