// Stand-in for the GPUImage library, which renders through OpenGL ES 2.0 (not had under Robolectric):
// each colour mapped through a 512x512 table of 8x8 tiles of 64x64: blue picks the tile, red and green the cell.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageLookupFilter extends GPUImageFilter {
    private int[] table;

    public void setBitmap(Bitmap bitmap) {
        table = new int[512 * 512];
        bitmap.getPixels(table, 0, 512, 0, 0, 512, 512);
    }

    @Override
    void colour(float[] c, float x, float y) {
        // Nearest tile only; the library blends the two tiles either side of blue.
        int tile = Math.round(c[2] * 63);
        int p = table[((tile / 8) * 64 + Math.round(c[1] * 63)) * 512 + (tile % 8) * 64 + Math.round(c[0] * 63)];
        c[0] = ((p >> 16) & 255) / 255f;
        c[1] = ((p >> 8) & 255) / 255f;
        c[2] = (p & 255) / 255f;
    }
}
