/*
 * Builds a normalised 1-D Gaussian kernel and blurs with it twice, first along rows and then along
 * columns, each pass writing a new array. With rounding between the passes, the result is close to
 * that of a square 2-D kernel.
 */
package cn.net.normezo.casket.filter.process;

import cn.net.normezo.casket.filter.ImageProcess;

/** 高斯效果: a Gaussian blur (radius, sigma), done horizontally then vertically. */
public class HvGaussianProcess extends ImageProcess {
    private int radius = 2;
    private float sigma = 1.5f;

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setSigma(float sigma) {
        this.sigma = sigma;
    }

    @Override
    protected int[] apply(int[] in, int w, int h, int saturation) {
        double[] k = new double[2 * radius + 1];
        double sum = 0;
        for (int i = -radius; i <= radius; i++) {
            // Default radius 2 with sigma 1.5 gives raw weights of about 0.41, 0.80, 1, 0.80,
            // 0.41, which sum to about 3.42.
            k[i + radius] = Math.exp(-(i * i) / (2.0 * sigma * sigma));
            sum += k[i + radius];
        }
        // After normalising, the weights sum to 1 (about 0.12, 0.23, 0.29, 0.23, 0.12), so a flat
        // area keeps its colour.
        for (int i = 0; i < k.length; i++) k[i] /= sum;
        return pass(pass(in, w, h, k, 1, 0), w, h, k, 0, 1);
    }

    private int[] pass(int[] in, int w, int h, double[] k, int dx, int dy) {
        int[] out = new int[in.length];
        int rad = k.length / 2;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                double r = 0, g = 0, b = 0;
                for (int i = -rad; i <= rad; i++) {
                    // dx and dy set the direction of the pass; samples past a border repeat the
                    // edge pixel.
                    int xx = Math.min(w - 1, Math.max(0, x + i * dx)), yy = Math.min(h - 1, Math.max(0, y + i * dy));
                    int c = in[yy * w + xx];
                    r += r(c) * k[i + rad];
                    g += g(c) * k[i + rad];
                    b += b(c) * k[i + rad];
                }
                out[y * w + x] = argb(a(in[y * w + x]), r, g, b);
            }
        }
        return out;
    }
}
