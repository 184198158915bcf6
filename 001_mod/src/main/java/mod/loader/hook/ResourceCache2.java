package mod.loader.hook;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ResourceCache2
{
    /**
     * A callback interface for listening to when a resource is removed from the cache.
     */
    interface ResourceRemovedListener
    {
        void onResourceRemoved(@NonNull Resource<?> removed);
    }
    void trimMemory(int level);
    @Nullable
    Resource<?> put(@NonNull CacheRequest key, @Nullable Resource<?> resource);
    @Nullable
    Resource<?> remove(@NonNull CacheRequest key);
    void setResourceRemovedListener(@NonNull ResourceRemovedListener listener);
    void clearMemory();
}
