/*
 * Scales each channel's distance from the pixel's luma, in place.
 */
package cn.net.normezo.casket.filter.process;

import cn.net.normezo.casket.filter.ImageProcess;

/** 饱和度: colours pushed from (0) grey to (100) twice as saturated; 50 leaves them. */
public class SaturationProcess extends ImageProcess {
    @Override
    protected int[] apply(int[] in, int w, int h, int saturation) {
        double k = saturation / 50.0;
        for (int i = 0; i < in.length; i++) {
            int c = in[i];
            double l = luma(c);
            // At 75, k = 1.5, so red 140 with luma 100 becomes 160.
            in[i] = argb(a(c), l + (r(c) - l) * k, l + (g(c) - l) * k, l + (b(c) - l) * k);
        }
        return in;
    }
}
