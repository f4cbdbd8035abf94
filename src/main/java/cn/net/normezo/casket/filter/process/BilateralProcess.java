/*
 * Averages each pixel's neighbourhood with weights that fall off with distance and with luma
 * difference from the centre pixel, so flat areas blur while strong edges stay. It reads from the
 * input and writes a new array, so every pixel sees unfiltered neighbours.
 */
package cn.net.normezo.casket.filter.process;

import cn.net.normezo.casket.filter.ImageProcess;

/** 清楚磨皮: a bilateral filter smoothing skin while keeping edges (sigmaSpace in pixels, sigmaColor in levels). */
public class BilateralProcess extends ImageProcess {
    private double sigmaSpace = 4;
    private float sigmaColor = 20;

    public void setSigmaSpace(double sigmaSpace) {
        this.sigmaSpace = sigmaSpace;
    }

    public void setSigmaColor(float sigmaColor) {
        this.sigmaColor = sigmaColor;
    }

    @Override
    protected int[] apply(int[] in, int w, int h, int saturation) {
        // The window radius is sigmaSpace / 3 rounded and kept within 1..4. The default 4 gives
        // radius 1 (a 3x3 window); 12 or more gives 4 (9x9).
        int rad = (int) Math.max(1, Math.min(4, Math.round(sigmaSpace / 3)));
        int[] out = new int[in.length];
        double ss = 2 * sigmaSpace * sigmaSpace, sc = 2.0 * sigmaColor * sigmaColor;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c0 = in[y * w + x];
                double r = 0, g = 0, b = 0, sum = 0;
                for (int j = -rad; j <= rad; j++) {
                    for (int i = -rad; i <= rad; i++) {
                        int xx = x + i, yy = y + j;
                        if (xx < 0 || yy < 0 || xx >= w || yy >= h) continue;
                        int c = in[yy * w + xx];
                        double dc = luma(c) - luma(c0);
                        // The centre pixel has weight exp(0) = 1, so sum is never zero. With the
                        // defaults, a neighbour at (1, 0) whose luma differs by 20 weighs
                        // exp(-1/32 - 400/800), about 0.59.
                        double wt = Math.exp(-(i * i + j * j) / ss - dc * dc / sc);
                        r += r(c) * wt;
                        g += g(c) * wt;
                        b += b(c) * wt;
                        sum += wt;
                    }
                }
                // Only colour is smoothed; alpha keeps the centre pixel's value.
                out[y * w + x] = argb(a(c0), r / sum, g / sum, b / sum);
            }
        }
        return out;
    }
}
