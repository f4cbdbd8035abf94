/*
 * Adds one offset to every channel in place and returns the same array.
 */
package cn.net.normezo.casket.filter.process;

import cn.net.normezo.casket.filter.ImageProcess;

/** 亮度: each channel shifted by (value - 50) * 2.55 (darker below 50, lighter above). */
public class BrightnessProcess extends ImageProcess {
    @Override
    protected int[] apply(int[] in, int w, int h, int value) {
        // Value 70 gives d = 51, so (100, 100, 100) becomes (151, 151, 151); clamp stops channels
        // at 255.
        double d = (value - 50) * 2.55;
        for (int i = 0; i < in.length; i++) {
            int c = in[i];
            in[i] = argb(a(c), r(c) + d, g(c) + d, b(c) + d);
        }
        return in;
    }
}
