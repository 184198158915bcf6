/*
 * Glide loader that turns MediaStore video URIs into thumbnail input streams. handles accepts only
 * MediaStore video URIs. buildLoadData returns load data only when the requested size counts as a
 * thumbnail size, and otherwise returns null. The factory creates a new loader from its context on
 * each build call.
 */
package mod.loader.hook;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.InputStream;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.load.data.mediastore.MediaStoreUtil;
import com.bumptech.glide.load.data.mediastore.ThumbFetcher;

public class UriLoader implements ModelLoader<Uri, InputStream> {
  private final Context context;

  public UriLoader(Context context) {
    // Keeps only the application context, so the loader does not hold on to the context that was
    // passed in.
    this.context = context.getApplicationContext();
  }

  @Override
  public LoadData<InputStream> buildLoadData(
      @NonNull Uri model, int width, int height, @NonNull Options options) {
    // Returning null declines larger sizes, for example a full-screen request that is too big to
    // be a thumbnail, so this loader serves only thumbnail-sized requests.
    return MediaStoreUtil.isThumbnailSize(width, height)
        ? new LoadData<>(new ObjectKey(model), ThumbFetcher.buildVideoFetcher(context, model))
        : null;
  }

  @Override
  public boolean handles(@NonNull Uri model) {
    return MediaStoreUtil.isMediaStoreVideoUri(model);
  }

  public static class UriLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {
    @Override public void teardown() {}

    private final Context context;

    public UriLoaderFactory(Context context) {
      this.context = context;
    }

    @NonNull
    @Override
    public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
      return new UriLoader(context);
    }
  }
}
