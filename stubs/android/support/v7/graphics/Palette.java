// Stand-in for the support library's Palette (palette-v7 is not served by any registry here):
// finds the dark vibrant colour of a bitmap from its pixels.
package android.support.v7.graphics;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

public class Palette {

    public interface PaletteAsyncListener {
        void onGenerated(Palette palette);
    }

    private final boolean found;
    private final int darkVibrant;

    private Palette(boolean found, int darkVibrant) {
        this.found = found;
        this.darkVibrant = darkVibrant;
    }

    /** Computes the palette now and hands it to the listener later, on the main looper. */
    public static void generateAsync(Bitmap bitmap, final PaletteAsyncListener listener) {
        // Unlike the library, which generates on a background thread, this scans the bitmap on the
        // calling thread and only posts the result.
        final Palette palette = from(bitmap);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onGenerated(palette);
            }
        });
    }

    /**
     * Scans a grid of at most about 100 x 100 pixels and keeps the most saturated opaque colour
     * that is dark (HSL lightness at most 0.45) and vibrant (HSL saturation at least 0.35).
     */
    private static Palette from(Bitmap bitmap) {
        boolean found = false;
        int best = 0;
        float bestSaturation = 0;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int stepX = Math.max(1, width / 100);
        int stepY = Math.max(1, height / 100);
        for (int y = 0; y < height; y += stepY) {
            for (int x = 0; x < width; x += stepX) {
                int pixel = bitmap.getPixel(x, y);
                if (Color.alpha(pixel) < 128) continue;
                float r = Color.red(pixel) / 255f;
                float g = Color.green(pixel) / 255f;
                float b = Color.blue(pixel) / 255f;
                float max = Math.max(r, Math.max(g, b));
                float min = Math.min(r, Math.min(g, b));
                float lightness = (max + min) / 2;
                float saturation = max == min ? 0 : (max - min) / (1 - Math.abs(2 * lightness - 1));
                if (lightness <= 0.45f && saturation >= 0.35f && saturation > bestSaturation) {
                    found = true;
                    best = pixel | 0xFF000000;
                    bestSaturation = saturation;
                }
            }
        }
        return new Palette(found, best);
    }

    public int getDarkVibrantColor(int defaultColor) {
        return found ? darkVibrant : defaultColor;
    }
}
