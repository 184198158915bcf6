package mod.loader.hook;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BitmapDrawableTranscoder implements ResourceTransformer<Bitmap, BitmapDrawable> {
    private final Resources resources;

    public BitmapDrawableTranscoder(@NonNull Resources resources) {
        // Resources are fixed per transcoder instance and shared by all transforms.
        this.resources = NullChecks.checkNotNull(resources);
    }

    @Nullable
    @Override
    public Resource<BitmapDrawable> transform(@NonNull Resource<Bitmap> resource, @NonNull DataSource2 options) {
        // options is not used; the bitmap resource is just wrapped with the stored Resources.
        return BitmapDrawableResource.create(resources, resource);
    }
}
