/*
 * Glide model loader that returns thumbnail streams for media store video Uris. It serves a
 * request only when the size counts as a thumbnail and the target-frame option is exactly -1.
 * Otherwise buildLoadData returns null so that other registered loaders handle the Uri. The nested
 * factory builds a loader per registry build.
 */
package mod.loader.hook;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.bitmap.VideoDecoder;

import java.io.InputStream;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.load.data.mediastore.MediaStoreUtil;
import com.bumptech.glide.load.data.mediastore.ThumbFetcher;

public class VideoUriLoader implements ModelLoader<Uri, InputStream> {

  private final Context appContext;

  public VideoUriLoader(Context context) {
    // Keeping the application context stops the loader from holding an activity.
    this.appContext = context.getApplicationContext();
  }

  @Override
  @Nullable
  public ModelLoader.LoadData<InputStream> buildLoadData(
      @NonNull Uri uri, int width, int height, @NonNull Options options) {
    // Both conditions must hold; for example, a thumbnail-sized request whose TARGET_FRAME is -1
    // gets a video thumb fetcher. The cache key is the Uri alone, so size and options do not
    // change it.
    return MediaStoreUtil.isThumbnailSize(width, height) && hasUnknownDuration(options)
        ? new ModelLoader.LoadData<>(new ObjectKey(uri), ThumbFetcher.buildVideoFetcher(appContext, uri))
        : null;
  }

  @Override
  public boolean handles(@NonNull Uri uri) {
    return MediaStoreUtil.isMediaStoreVideoUri(uri);
  }

  /**
   * An unset option returns false, which makes buildLoadData decline.
   */
  private boolean hasUnknownDuration(@NonNull Options options) {
    Long videoDuration = options.get(VideoDecoder.TARGET_FRAME);
    return videoDuration != null && videoDuration == -1;
  }

  public static class VideoUriLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {
    /**
     * Holds no resources, so teardown has nothing to release.
     */
    @Override public void teardown() {}
    private final Context appContext;

    public VideoUriLoaderFactory(Context context) {
      // The context is stored as given; VideoUriLoader's constructor switches it to the
      // application context.
      this.appContext = context;
    }

    @Override
    @NonNull
    public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
      return new VideoUriLoader(appContext);
    }
  }
}
