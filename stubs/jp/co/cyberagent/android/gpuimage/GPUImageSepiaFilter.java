// Stand-in for the GPUImage library, which renders through OpenGL ES 2.0 (not had under Robolectric):
// a sepia tone.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSepiaFilter extends GPUImageFilter {
    @Override
    void colour(float[] c, float x, float y) {
        float r = c[0], g = c[1], b = c[2];
        c[0] = 0.393f * r + 0.769f * g + 0.189f * b;
        c[1] = 0.349f * r + 0.686f * g + 0.168f * b;
        c[2] = 0.272f * r + 0.534f * g + 0.131f * b;
    }
}
