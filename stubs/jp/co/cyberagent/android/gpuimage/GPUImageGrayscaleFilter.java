// Stand-in for the GPUImage library, which renders through OpenGL ES 2.0 (not had under Robolectric):
// each pixel becomes its luminance.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGrayscaleFilter extends GPUImageFilter {
    @Override
    void colour(float[] c, float x, float y) {
        c[0] = c[1] = c[2] = luminance(c[0], c[1], c[2]);
    }
}
