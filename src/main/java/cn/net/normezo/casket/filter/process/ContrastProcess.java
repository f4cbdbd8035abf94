/*
 * Scales each channel's distance from 128 in place and keeps alpha.
 */
package cn.net.normezo.casket.filter.process;

import cn.net.normezo.casket.filter.ImageProcess;

/** 对比度: channels spread from (or drawn to) mid grey by value / 50. */
public class ContrastProcess extends ImageProcess {
    @Override
    protected int[] apply(int[] in, int w, int h, int value) {
        // 50 gives k = 1 (unchanged) and 0 gives flat grey 128. 100 gives k = 2, so 160 becomes
        // 192.
        double k = value / 50.0;
        for (int i = 0; i < in.length; i++) {
            int c = in[i];
            in[i] = argb(a(c), 128 + (r(c) - 128) * k, 128 + (g(c) - 128) * k, 128 + (b(c) - 128) * k);
        }
        return in;
    }
}
