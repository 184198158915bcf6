/*
 * Lets Glide load from java.net.URL models. Each URL is wrapped in a GlideUrl and passed to
 * whatever loader the registry provides for GlideUrl to InputStream.
 */
package mod.loader.hook;

import androidx.annotation.NonNull;

import java.io.InputStream;
import java.net.URL;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;

public class UrlModelLoader implements ModelLoader<URL, InputStream> {

    private final ModelLoader<GlideUrl, InputStream> delegate;

    public UrlModelLoader(ModelLoader<GlideUrl, InputStream> delegate) {
        this.delegate = delegate;
    }

    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(@NonNull URL url, int width, int height, @NonNull Options options) {
        return delegate.buildLoadData(new GlideUrl(url), width, height, options);
    }

    @Override
    public boolean handles(@NonNull URL url) {
        // Returns true for every URL. Which URLs are fetched and how is left to the delegate.
        return true;
    }

    public static class Factory implements ModelLoaderFactory<URL, InputStream> {
        /**
         * Holds no resources, so there is nothing to release.
         */
        @Override public void teardown() {}

        @Override
        @NonNull
        public ModelLoader<URL, InputStream> build(MultiModelLoaderFactory multiFactory) {
            // Asks the registry for the GlideUrl loader at build time. The wrapper follows any
            // replacement registered for GlideUrl.
            ModelLoader<GlideUrl, InputStream> target = multiFactory.build(GlideUrl.class, InputStream.class);
            return new UrlModelLoader(target);
        }
    }
}
