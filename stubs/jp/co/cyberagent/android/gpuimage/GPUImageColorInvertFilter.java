// Stand-in for the GPUImage library, which renders through OpenGL ES 2.0 (not had under Robolectric):
// each channel becomes one less itself.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageColorInvertFilter extends GPUImageFilter {
    @Override
    void colour(float[] c, float x, float y) {
        for (int i = 0; i < 3; i++) {
            c[i] = 1 - c[i];
        }
    }
}
