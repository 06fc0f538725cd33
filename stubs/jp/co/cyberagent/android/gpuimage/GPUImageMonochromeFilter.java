// Stand-in for the GPUImage library, which renders through OpenGL ES 2.0 (not had under Robolectric):
// the luminance overlaid with a colour, mixed with the original by the intensity.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageMonochromeFilter extends GPUImageFilter {
    private final float intensity;
    private final float[] colour;

    public GPUImageMonochromeFilter(float intensity, float[] colour) {
        this.intensity = intensity;
        this.colour = colour;
    }

    @Override
    void colour(float[] c, float x, float y) {
        float lum = luminance(c[0], c[1], c[2]);
        for (int i = 0; i < 3; i++) {
            float tinted = lum < 0.5f ? 2 * lum * colour[i] : 1 - 2 * (1 - lum) * (1 - colour[i]);
            c[i] += (tinted - c[i]) * intensity;
        }
    }
}
