/*
 * Glide model loader that turns a GlideUrl into a load backed by HttpUrlFetcher, with the read
 * timeout taken from request options. The factory owns one model cache of 500 entries and hands it
 * to every loader it builds, so equal URLs resolve to one shared instance across those loaders.
 */
package mod.loader.hook;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.InputStream;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.data.HttpUrlFetcher;

/**
 * Opens an InputStream for a GlideUrl. handles accepts every model.
 */
public class HttpStreamLoader implements ModelLoader<GlideUrl, InputStream> {

    /**
     * Uses the same key string as Glide's HttpGlideUrlLoader timeout option, and Options match by
     * key, so a timeout set for that option applies here too; the default is 2500.
     */
    public static final Option<Integer> TIMEOUT = Option.memory("com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout", 2500);
    @Nullable
    private final ModelCache<GlideUrl, GlideUrl> modelCache;

    public HttpStreamLoader(@Nullable ModelCache<GlideUrl, GlideUrl> cache) {
        this.modelCache = cache;
    }

    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height, @NonNull Options options) {
        ModelCache<GlideUrl, GlideUrl> cache = this.modelCache;
        // Reuse an equal cached model so repeated URLs share one instance
        if (cache != null) {
            // Width and height are fixed at 0, so the cache keys on the URL alone.
            GlideUrl cached = cache.get(model, 0, 0);
            if (cached == null) {
                this.modelCache.put(model, 0, 0, model);
            } else {
                model = cached;
            }
        }
        int timeout = options.get(TIMEOUT).intValue();
        return new ModelLoader.LoadData<>(model, new HttpUrlFetcher(model, timeout));
    }

    @Override
    public boolean handles(@NonNull GlideUrl model) {
        return true;
    }

    public static class HttpStreamLoaderFactory implements ModelLoaderFactory<GlideUrl, InputStream> {
        @Override public void teardown() {}

        /**
         * Shared by every loader this factory builds.
         */
        private final ModelCache<GlideUrl, GlideUrl> modelCache = new ModelCache<>(500L);

        @NonNull
        @Override
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory registry) {
            return new HttpStreamLoader(this.modelCache);
        }
    }
}
