package mod.loader.hook;

import android.graphics.Bitmap;

/**
 * Cuts away the border rows and columns that are all the colour of the top-left pixel.
 */
public class BitmapTrimmer {
    public static Bitmap trim(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        int bg = px[0];
        int top = 0, bottom = h - 1, left = 0, right = w - 1;
        while (top < bottom && rowIs(px, w, top, left, right, bg)) top++;
        while (bottom > top && rowIs(px, w, bottom, left, right, bg)) bottom--;
        while (left < right && colIs(px, w, left, top, bottom, bg)) left++;
        while (right > left && colIs(px, w, right, top, bottom, bg)) right--;
        if (top == 0 && left == 0 && bottom == h - 1 && right == w - 1) return bitmap;
        return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
    }

    private static boolean rowIs(int[] px, int w, int y, int from, int to, int color) {
        for (int x = from; x <= to; x++) if (px[y * w + x] != color) return false;
        return true;
    }

    private static boolean colIs(int[] px, int w, int x, int from, int to, int color) {
        for (int y = from; y <= to; y++) if (px[y * w + x] != color) return false;
        return true;
    }
}
