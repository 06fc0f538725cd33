// Stand-in for the GPUImage library, which renders through OpenGL ES 2.0 (not had under Robolectric):
// each channel raised to the gamma.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGammaFilter extends GPUImageFilter {
    private final float gamma;

    public GPUImageGammaFilter(float gamma) {
        this.gamma = gamma;
    }

    @Override
    void colour(float[] c, float x, float y) {
        for (int i = 0; i < 3; i++) {
            c[i] = (float) Math.pow(c[i], gamma);
        }
    }
}
