// Stand-in for the GPUImage library, which renders through OpenGL ES 2.0 (not had under Robolectric):
// a relief from a 3x3 kernel.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageEmbossFilter extends GPUImageFilter {
    @Override
    int[] apply(int[] pixels, int width, int height) {
        // Intensity is fixed at 1, the library's default.
        return convolve(pixels, width, height, new float[]{-2, -1, 0, -1, 1, 1, 0, 1, 2});
    }
}
