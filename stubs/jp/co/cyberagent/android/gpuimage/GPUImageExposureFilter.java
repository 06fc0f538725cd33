// Stand-in for the GPUImage library, which renders through OpenGL ES 2.0 (not had under Robolectric):
// each channel times two to the exposure.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageExposureFilter extends GPUImageFilter {
    private final float factor;

    public GPUImageExposureFilter(float exposure) {
        this.factor = (float) Math.pow(2, exposure);
    }

    @Override
    void colour(float[] c, float x, float y) {
        for (int i = 0; i < 3; i++) {
            c[i] *= factor;
        }
    }
}
