/*
 * Builds a luma array once, then runs the 3x3 Sobel kernels on it for each pixel. The gradient
 * magnitude is capped at 255 and rounded to one of level grey values, and each pixel keeps its
 * alpha.
 */
package cn.net.normezo.casket.filter.process;

import cn.net.normezo.casket.filter.ImageProcess;

/** 渐变效果: the picture's gradient (Sobel edges) in level grey steps; reverse draws dark edges on white. */
public class GradientProcess extends ImageProcess {
    private int level = 4;
    private boolean reverse;

    public void setLevel(int level) {
        this.level = level;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    @Override
    protected int[] apply(int[] in, int w, int h, int saturation) {
        double[] l = new double[in.length];
        for (int i = 0; i < in.length; i++) l[i] = luma(in[i]);
        int[] out = new int[in.length];
        // This is the step between grey values. Level 4 gives 85, so magnitudes snap to 0, 85, 170
        // or 255; level 1 or less gives step 255, so only black or white.
        double step = 255.0 / Math.max(1, level - 1);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                double gx = at(l, w, h, x + 1, y - 1) + 2 * at(l, w, h, x + 1, y) + at(l, w, h, x + 1, y + 1)
                        - at(l, w, h, x - 1, y - 1) - 2 * at(l, w, h, x - 1, y) - at(l, w, h, x - 1, y + 1);
                double gy = at(l, w, h, x - 1, y + 1) + 2 * at(l, w, h, x, y + 1) + at(l, w, h, x + 1, y + 1)
                        - at(l, w, h, x - 1, y - 1) - 2 * at(l, w, h, x, y - 1) - at(l, w, h, x + 1, y - 1);
                double m = Math.min(255, Math.sqrt(gx * gx + gy * gy));
                // For example, 120 / 85 is about 1.41, which rounds to 1 and gives 85, before any
                // reversal.
                m = Math.round(m / step) * step;
                if (reverse) m = 255 - m;
                out[y * w + x] = argb(a(in[y * w + x]), m, m, m);
            }
        }
        return out;
    }

    private static double at(double[] l, int w, int h, int x, int y) {
        // Coordinates outside the picture are clamped to the nearest border pixel. The border
        // therefore repeats and shows no false edge.
        return l[Math.min(h - 1, Math.max(0, y)) * w + Math.min(w - 1, Math.max(0, x))];
    }
}
