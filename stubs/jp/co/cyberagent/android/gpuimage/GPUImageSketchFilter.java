// Stand-in for the GPUImage library, which renders through OpenGL ES 2.0 (not had under Robolectric):
// the edges of the luminance (Sobel) drawn dark on white.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSketchFilter extends GPUImageFilter {
    @Override
    int[] apply(int[] pixels, int width, int height) {
        float[] lum = new float[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            lum[i] = luminance(((p >> 16) & 255) / 255f, ((p >> 8) & 255) / 255f, (p & 255) / 255f);
        }
        int[] out = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int l = Math.max(0, x - 1), r = Math.min(width - 1, x + 1);
                int t = Math.max(0, y - 1) * width, b = Math.min(height - 1, y + 1) * width, m = y * width;
                float h = lum[t + r] + 2 * lum[m + r] + lum[b + r] - lum[t + l] - 2 * lum[m + l] - lum[b + l];
                float v = lum[b + l] + 2 * lum[b + x] + lum[b + r] - lum[t + l] - 2 * lum[t + x] - lum[t + r];
                float grey = 1 - (float) Math.hypot(h, v);
                out[m + x] = pack(pixels[m + x], grey, grey, grey);
            }
        }
        return out;
    }
}
