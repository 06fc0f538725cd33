/*
 * Tests MainActivity, the photo editor, under Robolectric. It covers opening a picture from the
 * "picture" extra or from a gallery pick, fitting the frame to the picture, undo and redo across
 * pictures returned by edit screens, saving, and the discard prompt. Edit screens are never run.
 * Each test reads the intent the editor started and feeds a result back through receiveResult,
 * passing the result code the editor expects for that screen. The static helpers open, shown and
 * icon are also used by FilterTest and StickerTest.
 */
package mivevo.frameapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    static MainActivity open(String path) {
        // setup() takes the activity through create, start and resume with the picture path in the
        // "picture" extra.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("picture", path)).setup().get();
        // An always-true condition makes idleUntil run the main looper exactly once, so work
        // posted while the picture loads gets done.
        Pictures.idleUntil(() -> true);
        return activity;
    }

    static Bitmap shown(MainActivity activity) {
        // Assumes a BitmapDrawable is shown. With no drawable, getDrawable() returns null and this
        // call throws NullPointerException.
        return ((BitmapDrawable) activity.mainImageView.getDrawable()).getBitmap();
    }

    static int icon(android.widget.ImageView view) {
        // Returns the resource id the icon's drawable was created from, so the tests can tell
        // R.drawable.undo from R.drawable.undo_u.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void opensPictureFittedWithUndoAndRedoGreyed() throws Exception {
        MainActivity activity = open(Pictures.write(folder.getRoot(), 400, 300));
        // The bitmap keeps the file's own 400 px width; only the frame layout is sized to fit the
        // screen.
        assertEquals(400, shown(activity).getWidth());
        assertEquals(activity.newWidth, activity.backgroundlayout.getWidth());
        assertEquals(activity.newHeight, activity.backgroundlayout.getHeight());
        // The frame keeps the 4:3 ratio: with newHeight 600, newWidth must be 800, give or take 4
        // px for integer rounding.
        assertEquals(400 * activity.newHeight / 300, activity.newWidth, 4);
        assertEquals(R.drawable.undo_u, icon(activity.imageUNDO));
        assertEquals(R.drawable.redo_u, icon(activity.imageREDO));
    }

    /** A gallery whose rows hold the picked file's path in "_data". */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself, so the test stores the path here
         * before registering it.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The single row carries only path, so the editor's projection must name exactly one
            // column. The uri and selection are ignored.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void picksPictureFromGallery() throws Exception {
        Gallery.path = Pictures.write(folder.getRoot(), 200, 320);
        // Registers the provider under the authority "gallery", which is the authority of the URI
        // returned below.
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.rel_btn_img_picker).performClick();
        // Takes the pick intent without launching anything, then answers it as the gallery would.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // The id 7 in the URI has no effect, because query ignores the uri.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/images/7")));
        Pictures.idleUntil(() -> true);
        assertEquals(200, shown(activity).getWidth());
        assertEquals(320, shown(activity).getHeight());
        // Picking a picture also resizes the frame to the new picture's ratio.
        assertEquals(activity.newHeight, activity.backgroundlayout.getHeight());
    }

    @Test
    public void cancelledFirstPickLeavesEditorEmpty() throws Exception {
        // Started with no "picture" extra, so the editor opens empty and goes straight to picking.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.rel_btn_img_picker).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        Pictures.idleUntil(() -> true);
        // Cancelling the first pick keeps the editor open instead of finishing it.
        assertFalse(activity.isFinishing());
        assertEquals(null, activity.mainImageView.getDrawable());
        assertEquals(R.drawable.undo_u, icon(activity.imageUNDO));

        // With no picture the tools do nothing: no edit screen starts and the filter panel stays shut.
        for (int tool : new int[]{R.id.rel_crop, R.id.rel_btn_smoothning, R.id.rel_btn_sticker, R.id.rel_btn_filter}) {
            activity.findViewById(tool).performClick();
        }
        // null here means no tool started an edit screen.
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.bottmomlayout).getVisibility());
    }

    @Test
    public void undoAndRedoMoveBetweenCommittedPictures() throws Exception {
        MainActivity activity = open(Pictures.write(folder.getRoot(), 400, 300));
        String cropped = Pictures.write(folder.getRoot(), 100, 80);
        activity.findViewById(R.id.rel_crop).performClick();
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        // 1111 is the result code the editor takes from the crop screen; "myResult" carries the
        // path of the 100x80 result.
        shadowOf(activity).receiveResult(crop, 1111, new Intent().putExtra("myResult", cropped));
        assertEquals(100, shown(activity).getWidth());
        assertEquals(R.drawable.undo, icon(activity.imageUNDO));
        assertEquals(R.drawable.redo_u, icon(activity.imageREDO));

        activity.findViewById(R.id.unDo).performClick();
        // Undo returns to the opened 400 px picture. That is the oldest entry, so undo greys out
        // and redo becomes active.
        assertEquals(400, shown(activity).getWidth());
        assertEquals(R.drawable.undo_u, icon(activity.imageUNDO));
        assertEquals(R.drawable.redo, icon(activity.imageREDO));
        activity.findViewById(R.id.unDo).performClick();
        // A second undo at the oldest entry changes nothing.
        assertEquals(400, shown(activity).getWidth());

        activity.findViewById(R.id.reDo).performClick();
        assertEquals(100, shown(activity).getWidth());
        assertEquals(R.drawable.undo, icon(activity.imageUNDO));
        assertEquals(R.drawable.redo_u, icon(activity.imageREDO));

        // A new edit after an undo drops what could be redone.
        activity.findViewById(R.id.unDo).performClick();
        activity.findViewById(R.id.rel_btn_smoothning).performClick();
        Intent smooth = shadowOf(activity).getNextStartedActivityForResult().intent;
        // 1010 is the code for the smoothing screen. Its 60x50 result becomes the newest entry and
        // discards the redo entry.
        shadowOf(activity).receiveResult(smooth, 1010, new Intent().putExtra("myResult", Pictures.write(folder.getRoot(), 60, 50)));
        assertEquals(R.drawable.redo_u, icon(activity.imageREDO));
        activity.findViewById(R.id.reDo).performClick();
        // With nothing left to redo, the 60 px picture stays shown.
        assertEquals(60, shown(activity).getWidth());
    }

    @Test
    public void cancelledEditKeepsThePicture() throws Exception {
        MainActivity activity = open(Pictures.write(folder.getRoot(), 400, 300));
        activity.findViewById(R.id.rel_btn_smoothning).performClick();
        Intent smooth = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancelled result carries no data, and neither the picture nor the history changes.
        shadowOf(activity).receiveResult(smooth, Activity.RESULT_CANCELED, null);
        assertEquals(400, shown(activity).getWidth());
        assertEquals(R.drawable.undo_u, icon(activity.imageUNDO));
    }

    @Test
    public void savesFrameToExternalStorageAndShowsIt() throws Exception {
        MainActivity activity = open(Pictures.write(folder.getRoot(), 400, 300));
        activity.findViewById(R.id.rel_save).performClick();
        // Saving starts the viewer with startActivity, not for a result, and passes the saved file
        // in the "path" extra.
        Intent show = shadowOf(activity).getNextStartedActivity();
        String saved = show.getStringExtra("path");
        File file = new File(saved);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "FrameApp"), file.getParentFile());
        assertTrue(file.getName().endsWith(".jpg"));
        // The saved file is passed to the media scanner so the gallery can list it.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved));
        assertEquals(activity.getString(R.string.save_msg), ShadowToast.getTextOfLatestToast());

        // The viewer is built from the same intent, to check what it shows.
        Saveimageview view = Robolectric.buildActivity(Saveimageview.class, show).setup().get();
        Bitmap savedBitmap = ((BitmapDrawable) view.savedImage.getDrawable()).getBitmap();
        // The picture is saved at the frame's size, not at the 400x300 of the file.
        assertEquals(activity.backgroundlayout.getWidth(), savedBitmap.getWidth());
        assertEquals(activity.backgroundlayout.getHeight(), savedBitmap.getHeight());
        // The left half of the picture is red, the right half blue.
        int left = savedBitmap.getPixel(savedBitmap.getWidth() / 8, savedBitmap.getHeight() / 8);
        int right = savedBitmap.getPixel(savedBitmap.getWidth() * 7 / 8, savedBitmap.getHeight() / 8);
        assertTrue(android.graphics.Color.red(left) > 200 && android.graphics.Color.blue(left) < 60);
        assertTrue(android.graphics.Color.blue(right) > 200 && android.graphics.Color.red(right) < 60);
    }

    @Test
    public void failedSaveIsReportedAndOpensNothing() throws Exception {
        MainActivity activity = open(Pictures.write(folder.getRoot(), 400, 300));
        // A file where the app's folder goes, so the picture cannot be written.
        File blocked = new File(Environment.getExternalStorageDirectory(), "FrameApp");
        blocked.getParentFile().mkdirs();
        // createNewFile must succeed, which proves no FrameApp folder existed yet and the save now
        // has nowhere to go.
        assertTrue(blocked.createNewFile());
        activity.findViewById(R.id.rel_save).performClick();
        // After a failed save no viewer is started and nothing is sent to the media scanner.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        assertEquals(activity.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitAndBackAskBeforeDiscarding() throws Exception {
        MainActivity activity = open(Pictures.write(folder.getRoot(), 400, 300));
        activity.findViewById(R.id.exit).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.discard_msg), shadowOf(dialog).getMessage().toString());
        // The negative button keeps the editor open.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Pictures.idleUntil(() -> true);
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // Back shows the same prompt, and the positive button finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Pictures.idleUntil(() -> true);
        assertTrue(activity.isFinishing());
    }
}
