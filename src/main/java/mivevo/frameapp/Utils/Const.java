/*
 * Shared app-wide values: a mutable filter selection, interstitial pacing counts, and dp-to-pixel
 * conversion.
 */
package mivevo.frameapp.Utils;

import android.content.res.Resources;

public class Const {
    /** The highlighted filter card; 0 is "Original". */
    public static int selection = 0;
    /** Filter taps between two filter interstitials. */
    public static final int AdFilterCnt = 5;
    /** Sticker saves between two sticker interstitials. */
    public static final int AdStickCnt = 3;

    public static int dpToPx(int dp) {
        // Uses the system display density, so no Context is needed: 10 dp at density 2.75 gives 28
        // pixels.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
