/*
 * Multiplies each pixel's channels by a factor based on its normalised distance from the centre,
 * in place.
 */
package cn.net.normezo.casket.filter.process;

import cn.net.normezo.casket.filter.ImageProcess;

/** 聚光灯: light on the centre, falling off towards the edges (mode 0 round, 1 an ellipse fitting the picture). */
public class SpotLightProcess extends ImageProcess {
    private int mode;

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    protected int[] apply(int[] in, int w, int h, int saturation) {
        double cx = w / 2.0, cy = h / 2.0;
        // Mode 0 uses half the shorter side for both radii. Any other mode uses half the width and
        // half the height.
        double rx = mode == 0 ? Math.min(w, h) / 2.0 : w / 2.0, ry = mode == 0 ? rx : h / 2.0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                double d = Math.sqrt(Math.pow((x - cx) / rx, 2) + Math.pow((y - cy) / ry, 2));
                // Within d = 0.5, channels gain 15%. Beyond it, the factor drops by 1.3 per unit
                // of distance down to 0.2, so d = 1 gives 0.5 and a square's corners (d ≈ 1.41)
                // get 0.2.
                double k = d <= 0.5 ? 1.15 : Math.max(0.2, 1.15 - (d - 0.5) * 1.3);
                int c = in[y * w + x];
                in[y * w + x] = argb(a(c), r(c) * k, g(c) * k, b(c) * k);
            }
        }
        return in;
    }
}
