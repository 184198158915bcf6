/*
 * Adapts a Drawable to Glide's resource type, with a size estimate taken from the intrinsic
 * dimensions and a recycle step that does nothing.
 */
package mod.loader.hook;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.bumptech.glide.load.engine.Resource;

final class DrawableResource extends com.bumptech.glide.load.resource.drawable.DrawableResource<Drawable>
{
    @Nullable
    static Resource<Drawable> wrap
        (
            @Nullable Drawable drawable
        )
    {
        // A null drawable gives a null resource rather than a wrapper.
        return drawable != null ? new DrawableResource(drawable) : null;
    }

    private DrawableResource(Drawable drawable)
    {
        super(drawable);

    }

    /**
     * Nothing is released or pooled when Glide recycles this resource.
     */
    @Override
    public void recycle()
    {
    }

    /**
     * {@inheritDoc}
     *
     * @return The estimated size in bytes of the drawable
     */
    @Override
    public int getSize()
    {
        // 4 bytes per pixels
        return Math.max(1, drawable.getIntrinsicWidth()
            * drawable.getIntrinsicHeight() * 4);
    }

    @NonNull
    @Override
    public Class<Drawable> getResourceClass()
    {
        // Reports the drawable's concrete runtime class, not Drawable itself, through an unchecked
        // cast.
        return (Class<Drawable>) drawable.getClass();
    }
}
