// Stand-in for the GPUImage library, which renders through OpenGL ES 2.0 (not had under Robolectric):
// the base filter, which leaves the picture as it is, and what the filters share, on the CPU.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {
    /** Filters ARGB pixels of a width x height picture into a new array; alpha is kept. */
    int[] apply(int[] pixels, int width, int height) {
        int[] out = new int[pixels.length];
        float[] c = new float[3];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            c[0] = ((p >> 16) & 255) / 255f;
            c[1] = ((p >> 8) & 255) / 255f;
            c[2] = (p & 255) / 255f;
            colour(c, (i % width + 0.5f) / width, (i / width + 0.5f) / height);
            out[i] = pack(p, c[0], c[1], c[2]);
        }
        return out;
    }

    /** Changes one pixel's channels (0..1) in place; x and y are its place in 0..1 picture coordinates. */
    void colour(float[] c, float x, float y) {
    }

    static int pack(int alphaOf, float r, float g, float b) {
        return (alphaOf & 0xFF000000) | channel(r) << 16 | channel(g) << 8 | channel(b);
    }

    static int channel(float v) {
        return Math.round(Math.max(0f, Math.min(1f, v)) * 255);
    }

    static float luminance(float r, float g, float b) {
        return 0.2125f * r + 0.7154f * g + 0.0721f * b;
    }

    /** Each channel convolved with a square kernel of odd side, the edge pixels repeated outward. */
    static int[] convolve(int[] pixels, int width, int height, float[] kernel) {
        int n = (int) Math.sqrt(kernel.length), half = n / 2;
        int[] out = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float r = 0, g = 0, b = 0;
                for (int k = 0; k < kernel.length; k++) {
                    int sx = Math.min(width - 1, Math.max(0, x + k % n - half));
                    int sy = Math.min(height - 1, Math.max(0, y + k / n - half));
                    int p = pixels[sy * width + sx];
                    r += kernel[k] * ((p >> 16) & 255);
                    g += kernel[k] * ((p >> 8) & 255);
                    b += kernel[k] * (p & 255);
                }
                out[y * width + x] = pack(pixels[y * width + x], r / 255f, g / 255f, b / 255f);
            }
        }
        return out;
    }
}
