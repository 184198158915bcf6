package mod.loader.hook;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.InputStream;

/**
 * Opens an InputStream for a CacheableUrl. handles accepts every model.
 */
public class HttpStreamLoader implements ModelLoader<CacheableUrl, InputStream> {

    public static final Option<Integer> TIMEOUT = Option.memory("com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout", 2500);
    @Nullable
    private final ModelKeyCache<CacheableUrl, CacheableUrl> modelCache;

    public HttpStreamLoader(@Nullable ModelKeyCache<CacheableUrl, CacheableUrl> cache) {
        this.modelCache = cache;
    }

    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(@NonNull CacheableUrl model, int width, int height, @NonNull Options options) {
        ModelKeyCache<CacheableUrl, CacheableUrl> cache = this.modelCache;
        // Reuse an equal cached model so repeated URLs share one instance
        if (cache != null) {
            // Width and height are fixed at 0, so there is one entry per URL whatever size is
            // requested.
            CacheableUrl cached = cache.get(model, 0, 0);
            if (cached == null) {
                this.modelCache.put(model, 0, 0, model);
            } else {
                model = cached;
            }
        }
        // 2500 unless the request's options set another value.
        int timeout = options.get(TIMEOUT).intValue();
        return new ModelLoader.LoadData<>(model, new HttpUrlFetcher(model, timeout));
    }

    @Override
    public boolean handles(@NonNull CacheableUrl model) {
        return true;
    }

    public static class HttpStreamLoaderFactory implements ModelLoaderFactory<CacheableUrl, InputStream> {

        /**
         * One cache per factory, shared by every loader it builds.
         */
        private final ModelKeyCache<CacheableUrl, CacheableUrl> modelCache = new ModelKeyCache<>(500L);

        @NonNull
        @Override
        public ModelLoader<CacheableUrl, InputStream> build(ModelLoaderRegistry registry) {
            return new HttpStreamLoader(this.modelCache);
        }
    }
}
