// Stand-in for the GPUImage library, which renders through OpenGL ES 2.0 (not had under Robolectric):
// the pixel blends smoothly toward a colour as its distance from the centre goes from start to end.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

public class GPUImageVignetteFilter extends GPUImageFilter {
    private final PointF centre;
    private final float[] colour;
    private final float start, end;

    public GPUImageVignetteFilter(PointF centre, float[] colour, float start, float end) {
        this.centre = centre;
        this.colour = colour;
        this.start = start;
        this.end = end;
    }

    @Override
    void colour(float[] c, float x, float y) {
        float t = Math.max(0f, Math.min(1f, ((float) Math.hypot(x - centre.x, y - centre.y) - start) / (end - start)));
        t = t * t * (3 - 2 * t);
        for (int i = 0; i < 3; i++) {
            c[i] += (colour[i] - c[i]) * t;
        }
    }
}
