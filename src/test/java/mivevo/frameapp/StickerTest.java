/*
 * Tests StickerOperationActivity, the sticker screen. Each test starts from the editor, opened on
 * a 400x300 picture, whose sticker button starts the screen with an intent the test then builds
 * into the activity. place chooses a category and taps a grid cell. render and covers test a
 * sticker view's own pixels, and drag and Pictures.touch drive gestures. addAnother fixes the
 * frame centre and the sticker half-size in cx, cy, w and h, which the geometry tests rely on. The
 * Done result is handed back to the editor with receiveResult, against the intent the editor
 * started.
 */
package mivevo.frameapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import mivevo.frameapp.Utils.Const;
import mivevo.frameapp.Utils.Preference;
import mivevo.frameapp.stickerlib.ImageSticker;

/** The sticker screen, started from the editor's sticker button. */
@RunWith(RobolectricTestRunner.class)
public class StickerTest {
    /**
     * Positions in the category bar.
     */
    private static final int HAIR = 0, GLASSES = 4;
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private MainActivity editor;
    private StickerOperationActivity screen;
    /**
     * Kept so the screen's result can be delivered to the editor against the intent the editor
     * started.
     */
    private Intent intent;

    @Before
    public void start() throws Exception {
        editor = MainActivityTest.open(Pictures.write(folder.getRoot(), 400, 300));
        editor.findViewById(R.id.rel_btn_sticker).performClick();
        intent = shadowOf(editor).getNextStartedActivityForResult().intent;
        screen = Robolectric.buildActivity(StickerOperationActivity.class, intent).setup().get();
        // The grid fills only after idling, so setup waits until it has children.
        Pictures.idleUntil(() -> screen.stickerrecycleview.getChildCount() > 0);
    }

    /** Picks a category in the bar and taps a cell of its grid. */
    private ImageSticker place(int category, int cell) {
        screen.stickercategoryrecycleview.findViewHolderForAdapterPosition(category).itemView.performClick();
        // A category tap refills the grid asynchronously, so this waits until the grid has items
        // and the chosen cell is bound.
        Pictures.idleUntil(() -> screen.stickerrecycleview.getAdapter().getItemCount() > 0
                && screen.stickerrecycleview.findViewHolderForAdapterPosition(cell) != null);
        screen.stickerrecycleview.findViewHolderForAdapterPosition(cell).itemView.performClick();
        // Placement is done only once the sticker view is laid out and the style row has children.
        Pictures.idleUntil(() -> screen.imageSticker != null && screen.imageSticker.getWidth() > 0
                && screen.recyclerView.getChildCount() > 0);
        return screen.imageSticker;
    }

    private static Bitmap render(View view) {
        // The view is drawn alone onto a transparent bitmap, so only its own pixels get alpha
        // above 0. A view not yet laid out has zero size, and createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Whether the sticker's own pixels (not the photo) cover a point of its frame. */
    private static boolean covers(ImageSticker sticker, float x, float y) {
        // The coordinates are truncated to ints and must lie inside the view.
        return Color.alpha(render(sticker).getPixel((int) x, (int) y)) > 0;
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        // A single idle lets work posted by the click run.
        Pictures.idleUntil(() -> true);
    }

    /** The centre of the frame and the half width and height of hair1 (200x120) as first placed. */
    private float cx, cy, w, h;

    /** Adds a second sticker of the current one with stickAdd and measures their frame. */
    private ImageSticker addAnother() {
        click(R.id.stickAdd);
        cx = screen.imageSticker.getWidth() / 2f;
        cy = screen.imageSticker.getHeight() / 2f;
        // A sticker's view fills the frame, and a first placement is half as wide as the shorter
        // frame half-side. In a 400x300 view this gives w = 75 and h = 45, keeping hair1's 200:120
        // ratio.
        w = Math.min(cx, cy) / 2;
        h = w * 120 / 200;
        return screen.imageSticker;
    }

    private static void drag(View view, float x, float y, float toX, float toY) {
        Pictures.touch(view, MotionEvent.ACTION_DOWN, x, y);
        // A single middle step splits the drag into two equal moves.
        Pictures.touch(view, MotionEvent.ACTION_MOVE, (x + toX) / 2, (y + toY) / 2);
        Pictures.touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        Pictures.touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    @Test
    public void doneHandsThePhotoWithItsStickerToTheEditor() {
        assertEquals(5, screen.stickercategoryrecycleview.getAdapter().getItemCount());
        // Opening the screen stores stick_anim as true.
        assertTrue(new Preference(screen).getBoolean("stick_anim"));
        ImageSticker sticker = place(HAIR, 0);
        assertEquals("symbol/A_Hair_1/hair1.png", sticker.getPath());
        // After placing a sticker the grid panel hides and the row of three hair styles shows.
        assertEquals(View.GONE, screen.stickerlayout.getVisibility());
        assertEquals(3, screen.recyclerView.getAdapter().getItemCount());
        int frameWidth = screen.backgroundlayout.getWidth();
        assertEquals(400 * screen.backgroundlayout.getHeight() / 300, frameWidth, 4);

        click(R.id.stickdone);
        Pictures.idleUntil(screen::isFinishing);
        // 2222 is the code the editor takes from the sticker screen; "myResult22" carries a file
        // in the app-private "Images" folder.
        assertEquals(2222, shadowOf(screen).getResultCode());
        String saved = shadowOf(screen).getResultIntent().getStringExtra("myResult22");
        assertEquals(screen.getDir("Images", 0), new File(saved).getParentFile());
        // Each Done adds one to the stored adStickCnt.
        assertEquals(1, new Preference(screen).getInteger("adStickCnt"));
        shadowOf(editor).receiveResult(intent, 2222, shadowOf(screen).getResultIntent());
        Bitmap shown = MainActivityTest.shown(editor);
        // The editor now shows the picture at the frame's width, not at the 400 px of the file.
        assertEquals(frameWidth, shown.getWidth());
        assertTrue(Color.red(shown.getPixel(5, shown.getHeight() / 2)) > 200);
        // The white square in the photo's middle is under the sticker now.
        assertEquals(0xD7, Color.red(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)), 12);
        editor.findViewById(R.id.unDo).performClick();
        // OR-ing each channel with 0x0F ignores the low four bits, so a near-white JPEG pixel at
        // the centre of the 400x300 original equals WHITE.
        assertEquals(Color.WHITE, MainActivityTest.shown(editor).getPixel(200, 150) | 0x0F0F0F);
    }

    @Test
    public void stickerAdCounterResetsAtItsLimit() {
        // Presetting the counter at its limit makes the next Done reset it to 0.
        new Preference(screen).setInteger("adStickCnt", Const.AdStickCnt);
        place(HAIR, 1);
        click(R.id.stickdone);
        Pictures.idleUntil(screen::isFinishing);
        assertEquals(0, new Preference(screen).getInteger("adStickCnt"));
    }

    @Test
    public void categoryBarSwitchesTheGrid() {
        screen.stickercategoryrecycleview.findViewHolderForAdapterPosition(GLASSES).itemView.performClick();
        // The glasses grid holds two stickers, and the screen records the chosen category.
        Pictures.idleUntil(() -> screen.stickerrecycleview.getAdapter().getItemCount() == 2);
        assertEquals(GLASSES, screen.selectedCategory);
    }

    @Test
    public void rowTapsSwapTheSelectedStickerOrPlaceOne() {
        ImageSticker sticker = place(HAIR, 0);
        // A tap on the style row changes the image of the current sticker rather than adding a new
        // one.
        screen.recyclerView.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.hair_styleImage).performClick();
        assertSame(sticker, screen.imageSticker);
        assertEquals("symbol/A_Hair_1/hair3.png", sticker.getPath());
        // hair3 is 220 wide, as hair1 was 200: same width on screen, so the same left edge.
        float centreX = sticker.getWidth() / 2f, halfWidth = Math.min(sticker.getWidth(), sticker.getHeight()) / 4f;
        // Points 3 px inside and 3 px outside the expected left edge bound it closely.
        assertTrue(covers(sticker, centreX - halfWidth + 3, sticker.getHeight() / 2f));
        assertFalse(covers(sticker, centreX - halfWidth - 3, sticker.getHeight() / 2f));

        click(R.id.stickAdd);
        // The frame now holds the photo and two stickers; with no stickers it holds just the
        // photo.
        assertEquals(3, screen.backgroundlayout.getChildCount());
        assertNotSame(sticker, screen.imageSticker);
        assertEquals("symbol/A_Hair_1/hair3.png", screen.imageSticker.getPath());
    }

    @Test
    public void touchMovesScalesTurnsAndSelects() {
        ImageSticker lower = place(HAIR, 0), top = addAnother();
        // Moves the top sticker up and left from its centre, leaving the centre uncovered.
        drag(top, cx, cy, cx - w, cy - 2.5f * h);
        assertTrue(covers(top, cx - w, cy - 2.5f * h));
        assertFalse(covers(top, cx, cy));
        // A tap on the lower sticker selects it.
        Pictures.touch(lower, MotionEvent.ACTION_DOWN, cx, cy);
        Pictures.touch(lower, MotionEvent.ACTION_UP, cx, cy);
        assertSame(lower, screen.imageSticker);
        // Its handle, at the bottom-right corner, turned a quarter about the centre: now tall.
        assertFalse(covers(lower, cx, cy - h - 5));
        // The drag moves the corner vector (w, h) to (-h, w): a quarter turn at the same distance,
        // so the size stays the same.
        drag(lower, cx + w, cy + h, cx - h, cy + w);
        assertTrue(covers(lower, cx, cy - h - 5));
        assertFalse(covers(lower, cx - h - 5, cy));
        // Outward from the centre it scales up.
        drag(lower, cx - h, cy + w, cx - 2 * h, cy + 2 * w);
        assertTrue(covers(lower, cx - h - 5, cy));
        // A touch outside the stickers makes the top one current again.
        View preview = screen.findViewById(R.id.preViewImage);
        // The point (2, 2) of the preview lies outside both stickers.
        Pictures.touch(preview, MotionEvent.ACTION_DOWN, 2, 2);
        Pictures.touch(preview, MotionEvent.ACTION_UP, 2, 2);
        assertSame(top, screen.imageSticker);
    }

    @Test
    public void deleteControlRemovesAndTheTopOneLeftBecomesCurrent() {
        ImageSticker lower = place(HAIR, 0), top = addAnother();
        // The top-left corner of the box holds the delete control, so this tap removes the view.
        Pictures.touch(top, MotionEvent.ACTION_DOWN, cx - w, cy - h);
        Pictures.touch(top, MotionEvent.ACTION_UP, cx - w, cy - h);
        assertNull(top.getParent());
        assertSame(lower, screen.imageSticker);
        assertEquals(lower.getPath(), screen.currentPath);

        Pictures.touch(lower, MotionEvent.ACTION_DOWN, cx - w, cy - h);
        Pictures.touch(lower, MotionEvent.ACTION_UP, cx - w, cy - h);
        // With both stickers gone only the photo remains and no sticker is current.
        assertEquals(1, screen.backgroundlayout.getChildCount());
        assertNull(screen.imageSticker);
    }

    /** Whether the sticker covers a point of its first placement's box, (0, 0) its top-left, (1, 1) its bottom-right. */
    private static boolean coversBox(ImageSticker sticker, float u, float v) {
        // h = w / 2 matches the 200x100 ratio of glasses1.
        float cx = sticker.getWidth() / 2f, cy = sticker.getHeight() / 2f, w = Math.min(cx, cy) / 2, h = w / 2;
        return covers(sticker, cx - w + u * 2 * w, cy - h + v * 2 * h);
    }

    @Test
    public void flipsMirrorAboutTheCentreAndOnlyHairTakesColour() {
        // glasses1 is a right triangle (200x100) with its right angle at the top-left.
        ImageSticker sticker = place(GLASSES, 0);
        assertEquals(View.GONE, screen.findViewById(R.id.stickColor).getVisibility());
        // The triangle covers box points where u + v < 1, so (0.1, 0.4) is inside.
        assertTrue(coversBox(sticker, 0.1f, 0.4f));
        click(R.id.flipHorizontal);
        // After a horizontal flip the covered points satisfy v < u: (0.6, 0.2) is inside, while
        // (0.1, 0.4) and (0.6, 0.8) are outside.
        assertFalse(coversBox(sticker, 0.1f, 0.4f));
        assertTrue(coversBox(sticker, 0.6f, 0.2f));
        assertFalse(coversBox(sticker, 0.6f, 0.8f));
        click(R.id.flipVertical);
        // A vertical flip then leaves u + v > 1: (0.6, 0.8) is inside and (0.6, 0.2) is not.
        assertFalse(coversBox(sticker, 0.6f, 0.2f));
        assertTrue(coversBox(sticker, 0.6f, 0.8f));
    }

    @Test
    public void colourStripRecoloursHairAndOpacityFollowsTheSeekbar() {
        ImageSticker sticker = place(HAIR, 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.stickColor).getVisibility());
        click(R.id.stickColor);
        assertEquals(View.VISIBLE, screen.colorRecyclerView.getVisibility());
        Pictures.idleUntil(() -> screen.colorRecyclerView.findViewHolderForAdapterPosition(1) != null);
        screen.colorRecyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.color_tv).performClick();
        // The second colour in the strip is "#FF8000", and the tint shows with blue below 20 and
        // red above 180.
        assertEquals("#FF8000", sticker.getsColor());
        int tinted = render(sticker).getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2);
        assertTrue(Color.blue(tinted) < 20 && Color.red(tinted) > 180);

        click(R.id.stickOpacity);
        // The seekbar is the second child of the first LinearLayout in the opacity panel.
        SeekBar seekBar = (SeekBar) ((LinearLayout) screen.opacitySeekbarLayout.getChildAt(0)).getChildAt(1);
        assertEquals(255, seekBar.getProgress());
        seekBar.setProgress(51);
        assertEquals(0.2f, sticker.getOpacity(), 0.001);
        // Progress 51 of 255 gives opacity 0.2, and the centre pixel's alpha follows within 2.
        assertEquals(51, Color.alpha(render(sticker).getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2)), 2);

    }

    @Test
    public void toolsAskForAStickerFirst() {
        for (int tool : new int[]{R.id.flipHorizontal, R.id.flipVertical, R.id.stickColor, R.id.stickOpacity, R.id.stickHair}) {
            // Toasts are reset so each tool's own message is checked.
            ShadowToast.reset();
            click(tool);
            assertEquals("Please Add Sticker.", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void exitAsksOnlyOnceAStickerIsPlaced() {
        place(HAIR, 0);
        click(R.id.exit);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.discard_msg), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Pictures.idleUntil(screen::isFinishing);
        // Discarding finishes the screen with result code 0, which is RESULT_CANCELED.
        assertEquals(0, shadowOf(screen).getResultCode());

        StickerOperationActivity fresh = Robolectric.buildActivity(StickerOperationActivity.class,
                new Intent().putExtra("imagePath", editor.picturePath)).setup().get();
        // Earlier dialogs are cleared so that the null check below concerns only this screen.
        ShadowAlertDialog.reset();
        fresh.onBackPressed();
        // With no sticker placed, back finishes the screen without asking.
        assertTrue(fresh.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
