/*
 * For each pixel, starts from its colour and three times replaces that estimate with the mean of
 * the 5x5 neighbours within colour distance 30 of it. Only the original input is read, so results
 * never feed into other pixels.
 */
package cn.net.normezo.casket.filter.process;

import cn.net.normezo.casket.filter.ImageProcess;

/** 梦幻: mean-shift smoothing: each pixel moves to the mean of its like-coloured neighbours (flat, dreamy areas). */
public class MeanShiftProcess extends ImageProcess {
    private static final int RADIUS = 2;
    private static final int COLOR_DISTANCE = 30;

    @Override
    protected int[] apply(int[] in, int w, int h, int saturation) {
        int[] out = new int[in.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c0 = in[y * w + x];
                double r0 = r(c0), g0 = g(c0), b0 = b(c0);
                for (int iter = 0; iter < 3; iter++) {
                    double r = 0, g = 0, b = 0;
                    int n = 0;
                    for (int j = -RADIUS; j <= RADIUS; j++) {
                        for (int i = -RADIUS; i <= RADIUS; i++) {
                            int xx = x + i, yy = y + j;
                            if (xx < 0 || yy < 0 || xx >= w || yy >= h) continue;
                            int c = in[yy * w + xx];
                            double dr = r(c) - r0, dg = g(c) - g0, db = b(c) - b0;
                            // Comparing squared distances avoids a square root; within 30 means a
                            // sum of squares up to 900.
                            if (dr * dr + dg * dg + db * db <= COLOR_DISTANCE * COLOR_DISTANCE) {
                                r += r(c);
                                g += g(c);
                                b += b(c);
                                n++;
                            }
                        }
                    }
                    // In the first round the centre pixel is always counted. The mean becomes the
                    // reference for the next round, so the colour can move toward a cluster over
                    // the three rounds.
                    r0 = r / n;
                    g0 = g / n;
                    b0 = b / n;
                }
                // Alpha stays that of the original pixel.
                out[y * w + x] = argb(a(c0), r0, g0, b0);
            }
        }
        return out;
    }
}
