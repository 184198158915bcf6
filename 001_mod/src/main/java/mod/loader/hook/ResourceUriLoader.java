/*
 * Plugs integer resource ids into Glide's model loading by turning each id into an
 * android.resource URI and handing that URI to a delegate URI loader. Each nested factory builds a
 * loader for one output type: the input stream and asset file descriptor factories get their
 * delegate from Glide's multi-model factory, while the URI factory uses a unit loader. An id that
 * Resources cannot resolve yields no load data instead of an exception reaching Glide.
 */
package mod.loader.hook;

import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.InputStream;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.UnitModelLoader;
import com.bumptech.glide.load.Options;

public class ResourceUriLoader<Data> implements ModelLoader<Integer, Data> {
   /**
    * Used only to look up the package, type and entry names of an id.
    */
   private final Resources resources;
   private final ModelLoader<Uri, Data> uriLoader;

   public ResourceUriLoader(Resources resources, ModelLoader<Uri, Data> uriLoader) {
      this.resources = resources;
      this.uriLoader = uriLoader;
   }

   // Builds an android.resource://package/type/entry URI for the resource id.
   @Nullable
   private Uri toResourceUri(Integer resourceId) {
      try {
         StringBuilder builder = new StringBuilder();
         builder.append("android.resource://");
         builder.append(this.resources.getResourcePackageName(resourceId));
         builder.append('/');
         builder.append(this.resources.getResourceTypeName(resourceId));
         builder.append('/');
         builder.append(this.resources.getResourceEntryName(resourceId));
         Uri uri = Uri.parse(builder.toString());
         return uri;
      } catch (Resources.NotFoundException e) {
         // Level 5 is Log.WARN, matching the Log.w call, so the warning appears only when the tag
         // is loggable at that level.
         if (Log.isLoggable("ResourceLoader", 5)) {
            StringBuilder message = new StringBuilder();
            message.append("Received invalid resource id: ");
            message.append(resourceId);
            Log.w("ResourceLoader", message.toString(), e);
         }

         return null;
      }
   }

   @Override
   public ModelLoader.LoadData<Data> buildLoadData(@NonNull Integer resourceId, int width, int height, @NonNull Options options) {
      Uri uri = this.toResourceUri(resourceId);
      ModelLoader.LoadData<Data> loadData;
      // Null load data tells Glide this loader cannot load the id, even though handles accepted
      // it.
      if (uri == null) {
         loadData = null;
      } else {
         loadData = this.uriLoader.buildLoadData(uri, width, height, options);
      }

      return loadData;
   }

   @Override
   public boolean handles(@NonNull Integer resourceId) {
      // Accepts every Integer; ids that do not resolve are filtered later in buildLoadData.
      return true;
   }

   public static class InputStreamFactory implements ModelLoaderFactory<Integer, InputStream> {
      /**
       * The factory holds nothing that needs releasing.
       */
      @Override public void teardown() {}
      private final Resources resources;

      public InputStreamFactory(Resources resources) {
         this.resources = resources;
      }

      @Override
      @NonNull
      public ModelLoader<Integer, InputStream> build(MultiModelLoaderFactory multiFactory) {
         // Asks Glide for whatever registered loader turns a Uri into an InputStream, so resource
         // ids reuse it.
         return new ResourceUriLoader<>(this.resources, multiFactory.build(Uri.class, InputStream.class));
      }
   }

   public static final class AssetFileDescriptorFactory implements ModelLoaderFactory<Integer, AssetFileDescriptor> {
      @Override public void teardown() {}
      private final Resources resources;

      public AssetFileDescriptorFactory(Resources resources) {
         this.resources = resources;
      }

      @Override
      public ModelLoader<Integer, AssetFileDescriptor> build(MultiModelLoaderFactory multiFactory) {
         // Same as the stream factory, but the delegate must produce an AssetFileDescriptor from
         // the Uri.
         return new ResourceUriLoader<>(this.resources, multiFactory.build(Uri.class, AssetFileDescriptor.class));
      }
   }

   /**
    * Produces a loader whose output is the android.resource URI itself rather than its content.
    */
   public static class UriFactory implements ModelLoaderFactory<Integer, Uri> {
      @Override public void teardown() {}
      private final Resources resources;

      public UriFactory(Resources resources) {
         this.resources = resources;
      }

      @Override
      @NonNull
      public ModelLoader<Integer, Uri> build(MultiModelLoaderFactory multiFactory) {
         // Uses UnitModelLoader.getInstance() as the delegate instead of asking the multi-factory.
         return new ResourceUriLoader<>(this.resources, UnitModelLoader.getInstance());
      }
   }
}
