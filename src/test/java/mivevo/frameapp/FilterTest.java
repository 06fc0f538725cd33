/*
 * Exercises the editor's filter panel under Robolectric by driving MainActivity the way a user
 * would. openPanel opens the editor on a generated picture and shows the panel, tap selects one
 * card and waits for its preview, and index turns a filter's display name into its card position.
 * The tests then check preview pixels, the commit through Done, undo and redo after a commit, each
 * way of closing the panel, and the ad counter kept in Preference. tap depends on Const.selection,
 * a static field, and on the shown bitmap being replaced by a new object, so every preview must
 * arrive as a different Bitmap.
 */
package mivevo.frameapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import mivevo.frameapp.Utils.Const;
import mivevo.frameapp.Utils.Preference;

@RunWith(RobolectricTestRunner.class)
public class FilterTest {
    /**
     * Each test gets a fresh folder for its generated JPEG, and the folder is removed afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MainActivity openPanel() throws Exception {
        // At 120x90 the picture is red for x below 60 and blue above it, with a white square over
        // x 48..72 and y 36..54; the tests pick their sample points from this layout.
        MainActivity activity = MainActivityTest.open(Pictures.write(folder.getRoot(), 120, 90));
        activity.findViewById(R.id.rel_btn_filter).performClick();
        // Cards are bound only after the looper runs, so the method returns once at least one card
        // exists.
        Pictures.idleUntil(() -> activity.filter_recycleview.getChildCount() > 0);
        return activity;
    }

    /** Taps the card of a filter, as a user scrolls to it and taps, and waits for its preview. */
    private Bitmap tap(MainActivity activity, int position) {
        // The preview is detected by reference, so the bitmap shown before the tap is kept for
        // comparison.
        Bitmap before = MainActivityTest.shown(activity);
        activity.filter_recycleview.scrollToPosition(position);
        // scrollToPosition only requests a layout, so the holder exists only after idling. A name
        // that is not in the list gives -1, and this wait then times out.
        Pictures.idleUntil(() -> activity.filter_recycleview.findViewHolderForAdapterPosition(position) != null);
        activity.filter_recycleview.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.recycleImage).performClick();
        // Both conditions must hold. If the tapped card produces the very bitmap already shown,
        // the shown object never changes and idleUntil fails after 20 s, so callers always tap a
        // card that differs from the current preview.
        Pictures.idleUntil(() -> MainActivityTest.shown(activity) != before && Const.selection == position);
        return MainActivityTest.shown(activity);
    }

    private static int index(MainActivity activity, String name) {
        // Returns the card position of a filter from its display name in filterName, or -1 if the
        // name is absent.
        return java.util.Arrays.asList(activity.filterName).indexOf(name);
    }

    @Test
    public void panelPreviewsAFilterAndDoneCommitsIt() throws Exception {
        MainActivity activity = openPanel();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottmomlayout).getVisibility());
        // The panel lists 18 filters, and position 0 is the bypass card labelled "Original".
        assertEquals(18, activity.filter_recycleview.getAdapter().getItemCount());
        RecyclerView.ViewHolder first = activity.filter_recycleview.findViewHolderForAdapterPosition(0);
        assertEquals("Original", ((TextView) first.itemView.findViewById(R.id.txt_effect)).getText().toString());

        Bitmap gray = tap(activity, index(activity, "Gray"));
        // The point (10, 45) lies in the red half and outside the white square, so a gray filter
        // must give equal channels there.
        int p = gray.getPixel(10, 45);
        assertEquals(Color.red(p), Color.green(p));
        assertEquals(Color.green(p), Color.blue(p));
        CardView card = (CardView) activity.filter_recycleview.findViewHolderForAdapterPosition(index(activity, "Gray")).itemView;
        // The tapped card shows the selected state by taking colorAccent as its background.
        assertEquals(activity.getResources().getColor(R.color.colorAccent), card.getCardBackgroundColor().getDefaultColor());

        activity.findViewById(R.id.filterDone).performClick();
        // Done writes the committed picture into the app-private "Images" folder, and the test
        // waits until exactly one file is there.
        Pictures.idleUntil(() -> activity.getDir("Images", 0).list().length == 1);
        assertEquals(View.GONE, activity.findViewById(R.id.bottmomlayout).getVisibility());
        assertEquals(R.drawable.undo, MainActivityTest.icon(activity.imageUNDO));
        activity.findViewById(R.id.unDo).performClick();
        // Undo brings back the red picture, so the red channel there is above 200 again.
        assertTrue(Color.red(MainActivityTest.shown(activity).getPixel(10, 45)) > 200);
        activity.findViewById(R.id.reDo).performClick();
        int redone = MainActivityTest.shown(activity).getPixel(10, 45);
        // Redo brings back the gray result, with 3 levels of tolerance for JPEG rounding.
        assertEquals(Color.red(redone), Color.blue(redone), 3);

        // A filter committed after an undo drops what could be redone.
        activity.findViewById(R.id.unDo).performClick();
        activity.findViewById(R.id.rel_btn_filter).performClick();
        // tap waits for the card to be bound itself, so after reopening the panel no separate wait
        // is needed here.
        tap(activity, index(activity, "Invert"));
        activity.findViewById(R.id.filterDone).performClick();
        assertEquals(R.drawable.redo_u, MainActivityTest.icon(activity.imageREDO));
        // Waits until the dialog shown last is dismissed, so the commit's work ends before the
        // test does.
        Pictures.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void eachFilterStartsFromTheCommittedPictureAndOriginalBypasses() throws Exception {
        MainActivity activity = openPanel();
        // Every filter is applied to this committed bitmap, not to the preview shown before it.
        Bitmap committed = activity.bitmap;
        int red = committed.getPixel(10, 45);
        tap(activity, index(activity, "Gray"));
        int inverted = tap(activity, index(activity, "Invert")).getPixel(10, 45);
        // A pure red pixel inverts to red 0. If Invert had started from the gray preview, the red
        // channel would be far from 0, so this check proves the chain restarts from the committed
        // picture.
        assertEquals(255 - Color.red(red), Color.red(inverted), 2);
        assertEquals(255 - Color.blue(red), Color.blue(inverted), 2);
        assertTrue(Color.red(tap(activity, index(activity, "Red")).getPixel(10, 45)) >= Color.red(red));
        // The point (110, 45) is in the blue half, and sepia still makes red exceed blue there.
        int sepia = tap(activity, index(activity, "Sepia")).getPixel(110, 45);
        assertTrue(Color.red(sepia) > Color.blue(sepia));
        Bitmap blurred = tap(activity, index(activity, "Blur"));
        // x = 60 is the seam between the red and blue halves, so a blur mixes both colours and
        // lifts red and blue above 60.
        int edge = blurred.getPixel(60, 10);
        assertTrue(Color.red(edge) > 60 && Color.blue(edge) > 60);
        // Original does not filter at all: it shows the very same committed Bitmap object.
        assertSame(committed, tap(activity, 0));
        assertNotSame(committed, tap(activity, index(activity, "Lookup")));
    }

    @Test
    public void closeBackAndExitDropThePreview() throws Exception {
        MainActivity activity = openPanel();
        // The value 0 selects the back key, while the other two entries are ids of buttons to
        // click.
        int[] closers = {R.id.filterClose, 0, R.id.exit};
        for (int closer : closers) {
            // After the first round the panel is shut, so it is reopened before the next tap.
            if (activity.findViewById(R.id.bottmomlayout).getVisibility() != View.VISIBLE) {
                activity.findViewById(R.id.rel_btn_filter).performClick();
                Pictures.idleUntil(() -> activity.filter_recycleview.getChildCount() > 0);
            }
            tap(activity, index(activity, "Invert"));
            if (closer == 0) {
                activity.onBackPressed();
            } else {
                activity.findViewById(closer).performClick();
            }
            // Closing drops the inverted preview, so the loop waits until the red committed
            // picture is shown again.
            Pictures.idleUntil(() -> Color.red(MainActivityTest.shown(activity).getPixel(10, 45)) > 200);
            assertEquals(View.GONE, activity.findViewById(R.id.bottmomlayout).getVisibility());
            // Nothing was committed, so undo stays greyed.
            assertEquals(R.drawable.undo_u, MainActivityTest.icon(activity.imageUNDO));
            // With the panel open, exit and back only close the panel and do not finish the
            // activity.
            assertTrue(!activity.isFinishing());
        }
    }

    @Test
    public void filterAdCounterCountsAndResets() throws Exception {
        MainActivity activity = openPanel();
        Preference preference = new Preference(activity);
        for (int i = 1; i <= Const.AdFilterCnt; i++) {
            // i % 2 + 1 alternates between positions 2 and 1 (i=1 gives 2, i=2 gives 1), so each
            // tap changes the preview and the counter counts 1, 2, … up to AdFilterCnt.
            tap(activity, i % 2 + 1);
            assertEquals(i, preference.getInteger("adFilterCnt"));
        }
        // One tap past the limit, at position 3, which differs from the last tapped card, sets the
        // stored counter back to 0.
        tap(activity, 3);
        assertEquals(0, preference.getInteger("adFilterCnt"));
    }
}
