package mod.loader.hook;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.Resource;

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
    Resource<?> put(@NonNull Key key, @Nullable Resource<?> resource);
    @Nullable
    Resource<?> remove(@NonNull Key key);
    void setResourceRemovedListener(@NonNull ResourceRemovedListener listener);
    void clearMemory();
}
