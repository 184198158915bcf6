/*
 * Glide transformation that center-crops a trimmed bitmap into a fixed width × height canvas
 * clipped to a rounded rectangle. The output size ignores Glide's outWidth and outHeight. The disk
 * cache key covers the class name, key, width, height and radius, so changing any of them produces
 * a separate cache entry.
 */
package mod.loader.hook;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class RoundedCropTransform extends BitmapTransformation {
    private final String key;

    private final int width;

    private final int height;

    private final float radius;

    public RoundedCropTransform(int width, int height, float radius, String key) {
        this.key=key;
        this.width = width;
        this.height = height;
        this.radius = radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(cacheKey().getBytes(Key.CHARSET));
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap bitmap, int outWidth, int outHeight) {
        // A zero width or height returns the input unchanged.
        if (bitmap==null || width == 0 || height == 0) {
            return bitmap;
        }

        // Every measurement below uses the bitmap returned by BitmapTrimmer.trim, not the input
        // bitmap.
        Bitmap toTransform = BitmapTrimmer.trim(bitmap);

        Matrix matrix = new Matrix();
        float scale, dx = 0f, dy = 0f;

        // center-crop: scale to fill the target and center the overflow
        if (height * toTransform.getWidth() >= width * toTransform.getHeight()) {
            // Example: a 300×100 source into 100×100 gives 100·300 ≥ 100·100, so scale = 100/100 =
            // 1.0 and dx = (100 − 300)·0.5 = −100.
            scale = (float) height / toTransform.getHeight();
            dx = (width - toTransform.getWidth() * scale) * 0.5f;
        } else {
            scale = (float) width / toTransform.getWidth();
            dy = (height - toTransform.getHeight() * scale) * 0.5f;
        }

        // Square sources take the larger ratio plus 0.05, so they overfill slightly. Example:
        // 200×200 into 100×50 gives max(0.5, 0.25) + 0.05 = 0.55, a drawn size of 110, dx = −5 and
        // dy = −30.
        if (toTransform.getWidth() == toTransform.getHeight()) {
            scale = Math.max(width / (float) toTransform.getWidth(), height / (float) toTransform.getHeight());
            scale += 0.05f;

            dx = (width - toTransform.getWidth() * scale) * 0.5f;
            dy = (height - toTransform.getHeight() * scale) * 0.5f;
        }

        matrix.setScale(scale, scale);
        matrix.postTranslate(Math.round(dx), Math.round(dy));

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(result);

        Path path = new Path();
        RectF rect = new RectF(0.0f, 0.0f, width, height);
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);

        c.clipPath(path);
        // A solid fill under the bitmap shows through wherever the scaled bitmap does not cover
        // the clipped area.
        c.drawColor(0xFF0000FF);
        c.drawBitmap(toTransform, matrix, new Paint(Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG));

        return result;
    }

    public String cacheKey() {
        return this.getClass().getName() + "(id=" + this.key + ", width=" + this.width + ", height=" + this.height + ", radius=" + this.radius + ")";
    }
}
