/*
 * Wraps a bitmap decoder so that each decoded Bitmap resource is handed back as a BitmapDrawable
 * resource, built lazily with the given Resources. handles simply delegates, so this wrapper
 * accepts exactly the inputs the wrapped decoder accepts.
 */
package mod.loader.hook;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;

import java.io.IOException;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;

/**
 * Decoder che produce risultati `BitmapDrawable` da un dato.
 *
 * @param <DataType> Il tipo di dati da cui verra' ottenuto il `BitmapDrawable`.
 */
public class BitmapDrawableDecoder<DataType> implements ResourceDecoder<DataType, BitmapDrawable> {
    private final ResourceDecoder<DataType, Bitmap> decoder;
    private final Resources resources;

    public BitmapDrawableDecoder(@NonNull Resources resources,
                                 @NonNull ResourceDecoder<DataType, Bitmap> decoder) {
        // Both arguments are checked for null here, so a missing dependency fails at construction
        // rather than later during a decode.
        this.resources = Preconditions.checkNotNull(resources);
        this.decoder = Preconditions.checkNotNull(decoder);
    }

    @Override
    public boolean handles(@NonNull DataType source, @NonNull Options options) throws IOException {
        return decoder.handles(source, options);
    }

    @Override
    public Resource<BitmapDrawable> decode(@NonNull DataType source, int width, int height, @NonNull Options options)
        throws IOException {
        // Width, height and options pass to the wrapped decoder unchanged; its Bitmap resource is
        // then wrapped by LazyBitmapDrawableResource.obtain.
        Resource<Bitmap> bitmapResource = decoder.decode(source, width, height, options);
        return LazyBitmapDrawableResource.obtain(resources, bitmapResource);
    }
}
