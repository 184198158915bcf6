package mod.loader.hook;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.InputStream;

/**
 * Loads video thumbnails as streams for content URIs.
 */
public class UriLoader implements ModelLoader<Uri, InputStream> {
  private final Context context;

  public UriLoader(Context context) {
    // Keeps the application context so the loader does not hold on to an Activity.
    this.context = context.getApplicationContext();
  }

  @Override
  public LoadData<InputStream> buildLoadData(
      @NonNull Uri model, int width, int height, @NonNull LoadOptions options) {
    // Null means no load for this size; otherwise the stream comes from ThumbnailStreamOpener.
    return VideoUriUtils.isSupportedSize(width, height)
        ? new LoadData<>(new ByteArrayKey(model), ThumbnailStreamOpener.open(context, model))
        : null;
  }

  @Override
  public boolean handles(@NonNull Uri model) {
    return VideoUriUtils.isVideoUri(model);
  }

  public static class UriLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {

    private final Context context;

    public UriLoaderFactory(Context context) {
      this.context = context;
    }

    @NonNull
    @Override
    public ModelLoader<Uri, InputStream> build(ModelLoaderRegistry multiFactory) {
      return new UriLoader(context);
    }
  }
}
