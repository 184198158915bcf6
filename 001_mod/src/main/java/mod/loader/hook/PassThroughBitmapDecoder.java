/*
 * Lets Glide treat an already decoded Bitmap as a resource. handles accepts any bitmap, and decode
 * wraps the same instance, ignoring the size arguments and options.
 */
package mod.loader.hook;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.util.Util;

public final class PassThroughBitmapDecoder implements ResourceDecoder<Bitmap, Bitmap> {

    @Override
    public Resource<Bitmap> decode(@NonNull Bitmap source, int imageSize, int ignoredInt, @NonNull Options decCtx) {
        return new BitmapResource(source);
    }

    @Override
    public boolean handles(@NonNull Bitmap bitmap, @NonNull Options decCtx) {
        return true;
    }

    private static final class BitmapResource implements Resource<Bitmap> {
        private final Bitmap bitmap;

        BitmapResource(@NonNull Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @NonNull
        @Override
        public Bitmap get() {
            return bitmap;
        }


        /**
         * Does nothing, so releasing this resource neither recycles the bitmap nor returns it to a
         * pool.
         */
        @Override
        public void recycle() {
        }

        @NonNull
        @Override
        public Class<Bitmap> getResourceClass() {
            return Bitmap.class;
        }

        @Override
        public int getSize() {
            // Reports the bitmap's byte size as computed by Glide's Util.
            return Util.getBitmapByteSize(bitmap);
        }
    }
}
