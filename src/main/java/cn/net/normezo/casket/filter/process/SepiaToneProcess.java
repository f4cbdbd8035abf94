/*
 * Replaces each pixel's channels with fixed weighted sums of its original red, green and blue, in
 * place.
 */
package cn.net.normezo.casket.filter.process;

import cn.net.normezo.casket.filter.ImageProcess;

/** 怀旧: the classic sepia tone matrix. */
public class SepiaToneProcess extends ImageProcess {
    @Override
    protected int[] apply(int[] in, int w, int h, int saturation) {
        for (int i = 0; i < in.length; i++) {
            int c = in[i];
            int r = r(c), g = g(c), b = b(c);
            // The sums can exceed 255 and are then clamped, so white maps to (255, 255, 239).
            in[i] = argb(a(c), 0.393 * r + 0.769 * g + 0.189 * b, 0.349 * r + 0.686 * g + 0.168 * b,
                    0.272 * r + 0.534 * g + 0.131 * b);
        }
        return in;
    }
}
