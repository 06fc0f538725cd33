// Stand-in for the GPUImage library, which renders through OpenGL ES 2.0 (not had under Robolectric):
// the filter is computed on the CPU from the bitmap's pixels.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {
    private GPUImageFilter filter = new GPUImageFilter();

    /**
     * Context ignored; the library's constructor throws IllegalStateException on a device without
     * OpenGL ES 2.0.
     */
    public GPUImage(Context context) {
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /** A new bitmap of the same size: the current filter applied to the picture's pixels. */
    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return Bitmap.createBitmap(filter.apply(pixels, width, height), width, height, Bitmap.Config.ARGB_8888);
    }
}
