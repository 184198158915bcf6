package mod.loader.hook;

import android.annotation.SuppressLint;
import android.content.ComponentCallbacks2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.LruCache;

/**
 * A size constrained cache that stores {@link Resource}s.
 */
public class MemoryCache extends LruCache<Key, Resource<?>> implements ResourceCache2
{
    private ResourceRemovedListener listener;

    /**
     * Constructor for MemoryCache.
     *
     * @param size The maximum size of the cache.
     */
    public MemoryCache(long size)
    {
        super(size);
    }

    /**
     * Sets the listener to be called when items are removed. Only one listener is kept.
     *
     * @param listener The listener to set.
     */
    @Override
    public void setResourceRemovedListener
        (
            @NonNull ResourceRemovedListener listener
        )
    {
        this.listener = listener;
    }

    @Override
    protected int getSize
        (
            @Nullable Resource<?> item
        )
    {
        return item == null ? super.getSize(null) : item.getSize();
    }

    @Override
    protected void onItemEvicted
        (
            @NonNull Key key,
            @Nullable Resource<?> oldValue
        )
    {
        if (listener != null && oldValue != null)
        {
            listener.onResourceRemoved(oldValue);
        }
    }

    @SuppressLint("InlinedApi")
    @Override
    public void trimMemory
        (
            int level
        )
    {
        if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND)
        {
            clearMemory();
        }
        else if (level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN
            || level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL)
        {
            trimToSize(getMaxSize() / 2);
        }
    }
}
