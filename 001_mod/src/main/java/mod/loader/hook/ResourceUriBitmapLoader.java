/*
 * Decodes android.resource Uris into Bitmap resources in two steps: ResourceLoader loads a
 * Drawable at the requested width and height, then BitmapResources turns that drawable into a
 * Bitmap resource using the given pool.
 */
package mod.loader.hook;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ResourceUriBitmapLoader implements ResourceDecoder2<Uri, Bitmap> {
    private final ResourceLoader resourceLoader;
    private final BitmapPool2 bitmapPool;

    public ResourceUriBitmapLoader(ResourceLoader resourceLoader, BitmapPool2 bitmapPool) {
        this.resourceLoader = resourceLoader;
        this.bitmapPool = bitmapPool;
    }

    @Nullable
    @Override
    public Resource<Bitmap> decode(@NonNull Uri uri, int i, int i2, @NonNull DataSource2 options) {
        Resource<Drawable> resource = resourceLoader.load(uri, i, i2, options);
        // When the loader yields nothing, null passes straight through and no bitmap is built.
        if (resource == null) {
            return null;
        }
        Drawable drawable = resource.get();
        // The same i and i2 size passed to the loader is reused for the conversion.
        return BitmapResources.obtain(bitmapPool, drawable, i, i2);
    }

    @Override
    public boolean handles(@NonNull Uri uri, @NonNull DataSource2 options) {
        // Exact, case-sensitive match on the scheme; calling equals on the literal makes a Uri
        // with no scheme give false instead of throwing.
        return "android.resource".equals(uri.getScheme());
    }
}
