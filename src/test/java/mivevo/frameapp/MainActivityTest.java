package mivevo.frameapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void opensPictureFittedWithUndoAndRedoGreyed() throws Exception {
        String path = Pictures.write(folder.getRoot(), 400, 300);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("picture", path)).setup().get();
        Pictures.idleUntil(() -> true);
        Bitmap shown = ((BitmapDrawable) activity.mainmageview.getDrawable()).getBitmap();
        assertEquals(400, shown.getWidth());
        assertEquals(activity.newWidth, activity.backgroundlayout.getWidth());
        assertEquals(activity.newHeight, activity.backgroundlayout.getHeight());
        assertEquals(R.drawable.undo_u, shadowOf(activity.imageUNDO.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.redo_u, shadowOf(activity.imageREDO.getDrawable()).getCreatedFromResId());
    }
}
