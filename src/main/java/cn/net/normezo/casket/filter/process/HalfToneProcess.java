/*
 * Splits the picture into square cells and averages each cell's colour. Each cell is then painted
 * white with a centred disc whose radius grows with that average's darkness. The loops are cut
 * short for partial cells at the right and bottom edges.
 */
package cn.net.normezo.casket.filter.process;

import cn.net.normezo.casket.filter.ImageProcess;

/** 半色调: the picture as dots on white, one per cell (1 / scale pixels), larger where it is darker; gray: black dots. */
public class HalfToneProcess extends ImageProcess {
    private float scale = 0.2f;
    private boolean gray;

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setGray(boolean gray) {
        this.gray = gray;
    }

    @Override
    protected int[] apply(int[] in, int w, int h, int saturation) {
        // The cell side is 1 / scale rounded, and at least 2; the default 0.2 gives 5.
        int cell = Math.max(2, Math.round(1 / scale));
        int[] out = new int[in.length];
        for (int cy = 0; cy < h; cy += cell) {
            for (int cx = 0; cx < w; cx += cell) {
                double r = 0, g = 0, b = 0;
                int n = 0;
                for (int y = cy; y < Math.min(h, cy + cell); y++) {
                    for (int x = cx; x < Math.min(w, cx + cell); x++) {
                        int c = in[y * w + x];
                        r += r(c);
                        g += g(c);
                        b += b(c);
                        n++;
                    }
                }
                // n is at least 1 because every cell starts inside the picture.
                r /= n;
                g /= n;
                b /= n;
                double dark = 1 - (0.299 * r + 0.587 * g + 0.114 * b) / 255;
                // A fully dark cell gives radius 0.6 of the side, which is short of the
                // half-diagonal (about 0.71), so corners stay white. Example: cell 5 with mean
                // luma 191.25 gives dark 0.25, so the radius is 2.5 * 0.5 * 1.2 = 1.5.
                double radius = cell / 2.0 * Math.sqrt(dark) * 1.2;
                double mx = cx + cell / 2.0, my = cy + cell / 2.0;
                for (int y = cy; y < Math.min(h, cy + cell); y++) {
                    for (int x = cx; x < Math.min(w, cx + cell); x++) {
                        // Distance runs from each pixel's centre (the +0.5) to the full cell's
                        // centre, even when the cell is cut off at an edge.
                        boolean dot = Math.hypot(x + 0.5 - mx, y + 0.5 - my) <= radius;
                        int a = a(in[y * w + x]);
                        // Alpha comes from each pixel and colour from the cell. Outside the disc
                        // the pixel is white; inside it is black when gray is set, otherwise the
                        // cell's mean colour.
                        out[y * w + x] = !dot ? argb(a, 255, 255, 255) : gray ? argb(a, 0, 0, 0) : argb(a, r, g, b);
                    }
                }
            }
        }
        return out;
    }
}
