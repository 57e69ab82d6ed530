package com.jalralin.stackblur;

import android.graphics.Bitmap;

/**
 * Stack blur in plain Java, for when neither RenderScript nor the native library is there. Each
 * pixel becomes the average of its neighbours within radius, weighted by radius + 1 - distance
 * (a "stack" of weights), first along the rows, then along the columns. Edges repeat the border
 * pixel. The original bitmap is left unchanged.
 */
public class JavaBlurProcess implements BlurProcess {

    @Override
    public Bitmap blur(Bitmap original, float radius) {
        int w = original.getWidth();
        int h = original.getHeight();
        int[] pixels = new int[w * h];
        original.getPixels(pixels, 0, w, 0, 0, w, h);
        int r = (int) radius;
        if (r >= 1) {
            // All rows first, then all columns, as the native blur does in its two rounds.
            for (int y = 0; y < h; y++) {
                blurLine(pixels, y * w, 1, w, r);
            }
            for (int x = 0; x < w; x++) {
                blurLine(pixels, x, w, h, r);
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Blurs one row or column in place: count pixels starting at offset, step apart. The sums of
     * the pixels entering (right of centre) and leaving (left of centre) the stack are kept, so
     * each step costs the same whatever the radius.
     */
    private static void blurLine(int[] pixels, int offset, int step, int count, int radius) {
        int div = (radius + 1) * (radius + 1);
        int[] line = new int[count];
        for (int i = 0; i < count; i++) {
            line[i] = pixels[offset + i * step];
        }
        // sum: weighted sum of the stack; in: sum of the pixels at and right of centre that are
        // still to count more; out: sum of those left of centre, counting less at each step.
        long[] sum = new long[4];
        long[] in = new long[4];
        long[] out = new long[4];
        for (int k = -radius; k <= radius; k++) {
            int p = line[clamp(k, count)];
            int weight = radius + 1 - Math.abs(k);
            for (int c = 0; c < 4; c++) {
                int v = (p >>> (24 - 8 * c)) & 0xff;
                sum[c] += (long) v * weight;
                if (k > 0) {
                    in[c] += v;
                } else {
                    out[c] += v;
                }
            }
        }
        for (int i = 0; i < count; i++) {
            int a = (int) (sum[0] / div);
            int r = (int) (sum[1] / div);
            int g = (int) (sum[2] / div);
            int b = (int) (sum[3] / div);
            pixels[offset + i * step] = (a << 24) | (r << 16) | (g << 8) | b;
            // Moving the centre one to the right: the left half loses one weight each, the
            // right half gains one, the far left pixel leaves and a new far right pixel enters.
            int leaving = line[clamp(i - radius, count)];
            int centre = line[clamp(i + 1, count)];
            int entering = line[clamp(i + radius + 1, count)];
            for (int c = 0; c < 4; c++) {
                int shift = 24 - 8 * c;
                sum[c] -= out[c];
                out[c] -= (leaving >>> shift) & 0xff;
                in[c] += (entering >>> shift) & 0xff;
                sum[c] += in[c];
                in[c] -= (centre >>> shift) & 0xff;
                out[c] += (centre >>> shift) & 0xff;
            }
        }
    }

    private static int clamp(int index, int count) {
        return index < 0 ? 0 : (index >= count ? count - 1 : index);
    }
}
