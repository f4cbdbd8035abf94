/*
 * Averages each pixel with evenly spaced samples along a line behind it at the given angle,
 * clamping sample points to the picture.
 */
package cn.net.normezo.casket.filter.process;

import cn.net.normezo.casket.filter.ImageProcess;

/** 拖影: a motion blur along angle (degrees), length * 4 + 1 samples long. */
public class MotionProcess extends ImageProcess {
    private int length = 1;
    private float angle;

    public void setLength(int length) {
        this.length = length;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    @Override
    protected int[] apply(int[] in, int w, int h, int saturation) {
        // n steps give n + 1 samples, counting the pixel itself. Length 1 gives 5 samples, and
        // lengths below 1 act as 1.
        int n = Math.max(1, length) * 4;
        double dx = Math.cos(Math.toRadians(angle)), dy = Math.sin(Math.toRadians(angle));
        int[] out = new int[in.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                double r = 0, g = 0, b = 0;
                for (int s = 0; s <= n; s++) {
                    // Samples trail back from the pixel, opposite the angle's direction. At angle
                    // 0 the samples are x, x-1, ..., x-4 on the same row.
                    int xx = (int) Math.round(x - dx * s), yy = (int) Math.round(y - dy * s);
                    xx = Math.min(w - 1, Math.max(0, xx));
                    yy = Math.min(h - 1, Math.max(0, yy));
                    int c = in[yy * w + xx];
                    r += r(c);
                    g += g(c);
                    b += b(c);
                }
                out[y * w + x] = argb(a(in[y * w + x]), r / (n + 1), g / (n + 1), b / (n + 1));
            }
        }
        return out;
    }
}
