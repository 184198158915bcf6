/*
 * Supplies Glide with a disk cache: build asks the DirectoryProvider for a folder and wraps it in
 * a DiskLruCacheWrapper capped at the byte size given to the constructor.
 */
package mod.loader.hook;

import java.io.File;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;

public class CacheBuilder implements DiskCache.Factory {
    private final long cacheSize;
    private final CacheBuilder.DirectoryProvider dirProvider;

    public CacheBuilder(CacheBuilder.DirectoryProvider dirProvider, long cacheSize) {
        this.cacheSize = cacheSize;
        this.dirProvider = dirProvider;
    }


    @Override
    public DiskCache build() {
        File dir = dirProvider.getDirectory();
        if(dir == null) return null;
        // build returns null, meaning no disk cache, when the provider gives null or the folder is
        // missing and cannot be created.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return DiskLruCacheWrapper.create(dir, cacheSize);
    }

    public interface DirectoryProvider {
        File getDirectory();
    }
}
