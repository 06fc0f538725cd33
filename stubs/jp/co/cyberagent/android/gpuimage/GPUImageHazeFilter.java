// Stand-in for the GPUImage library, which renders through OpenGL ES 2.0 (not had under Robolectric):
// a light haze taken away.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageHazeFilter extends GPUImageFilter {
    /**
     * The library's defaults, distance 0.2 and slope 0, with no setters.
     */
    private static final float DISTANCE = 0.2f;

    @Override
    void colour(float[] c, float x, float y) {
        for (int i = 0; i < 3; i++) {
            c[i] = (c[i] - DISTANCE) / (1 - DISTANCE);
        }
    }
}
