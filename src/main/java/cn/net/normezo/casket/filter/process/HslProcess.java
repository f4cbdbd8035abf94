/*
 * Converts each pixel to HSL, rotates the hue and shifts the lightness, then converts back in
 * place. Saturation S keeps its value.
 */
package cn.net.normezo.casket.filter.process;

import cn.net.normezo.casket.filter.ImageProcess;

/** 色彩校正: hue turned by hue degrees, lightness moved by lightness percent (HSL). */
public class HslProcess extends ImageProcess {
    private int hue;
    private int lightness;

    public void setHue(int hue) {
        this.hue = hue;
    }

    public void setLightness(int lightness) {
        this.lightness = lightness;
    }

    @Override
    protected int[] apply(int[] in, int w, int h, int saturation) {
        for (int i = 0; i < in.length; i++) {
            int c = in[i];
            double r = r(c) / 255.0, g = g(c) / 255.0, b = b(c) / 255.0;
            double max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b));
            double l = (max + min) / 2, s = 0, hh = 0, d = max - min;
            // Grey pixels (d = 0) keep s = 0 and hue 0, so turning the hue leaves them grey.
            if (d > 0) {
                s = l > 0.5 ? d / (2 - max - min) : d / (max + min);
                // The hue sector is chosen by the largest channel. The +6 keeps hues led by red in
                // 0..6 when g < b.
                hh = max == r ? (g - b) / d + (g < b ? 6 : 0) : max == g ? (b - r) / d + 2 : (r - g) / d + 4;
                hh *= 60;
            }
            // The double modulo keeps negative turns in range: hue 30 turned by -90 gives -60,
            // which becomes 300.
            hh = ((hh + hue) % 360 + 360) % 360;
            // Lightness 20 adds 0.2, and the result is held within 0..1.
            l = Math.max(0, Math.min(1, l + lightness / 100.0));
            double q = l < 0.5 ? l * (1 + s) : l + s - l * s, p = 2 * l - q;
            in[i] = argb(a(c), 255 * channel(p, q, hh / 360 + 1 / 3.0), 255 * channel(p, q, hh / 360),
                    255 * channel(p, q, hh / 360 - 1 / 3.0));
        }
        return in;
    }

    /**
     * Maps a hue position t, wrapped once into 0..1, to one channel's value. Red, green and blue
     * use t offsets of +1/3, 0 and -1/3.
     */
    private static double channel(double p, double q, double t) {
        if (t < 0) t += 1;
        if (t > 1) t -= 1;
        if (t < 1 / 6.0) return p + (q - p) * 6 * t;
        if (t < 1 / 2.0) return q;
        if (t < 2 / 3.0) return p + (q - p) * (2 / 3.0 - t) * 6;
        return p;
    }
}
