// Stand-in for the GPUImage library, which renders through OpenGL ES 2.0 (not had under Robolectric):
// a Gaussian blur of sigma 2 pixels.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGaussianBlurFilter extends GPUImageFilter {
    /**
     * The blur is fixed; the library's filter takes a blur size, with setBlurSize.
     */
    private static final int RADIUS = 4;
    private static final float SIGMA = 2f;

    @Override
    int[] apply(int[] pixels, int width, int height) {
        int n = 2 * RADIUS + 1;
        float[] kernel = new float[n * n];
        float sum = 0;
        for (int k = 0; k < kernel.length; k++) {
            int dx = k % n - RADIUS, dy = k / n - RADIUS;
            kernel[k] = (float) Math.exp(-(dx * dx + dy * dy) / (2 * SIGMA * SIGMA));
            sum += kernel[k];
        }
        for (int k = 0; k < kernel.length; k++) {
            kernel[k] /= sum;
        }
        return convolve(pixels, width, height, kernel);
    }
}
