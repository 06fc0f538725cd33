// Stand-in for the GPUImage library, which renders through OpenGL ES 2.0 (not had under Robolectric):
// the hue turned by an angle in degrees, a rotation about the grey axis.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageHueFilter extends GPUImageFilter {
    private final float cos, k, s;

    public GPUImageHueFilter(float hue) {
        double angle = Math.toRadians(hue);
        cos = (float) Math.cos(angle);
        k = (1 - cos) / 3;
        s = (float) (Math.sqrt(1 / 3.0) * Math.sin(angle));
    }

    @Override
    void colour(float[] c, float x, float y) {
        float r = c[0], g = c[1], b = c[2];
        c[0] = r * (cos + k) + g * (k - s) + b * (k + s);
        c[1] = r * (k + s) + g * (cos + k) + b * (k - s);
        c[2] = r * (k - s) + g * (k + s) + b * (cos + k);
    }
}
