package mod.loader.hook;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Bundle;

/** Calls on a content provider through an unstable client, released after each call. */
public class ProviderClientHelper {
   public static Bundle callProvider(Context context, Uri uri, String method, String arg, Bundle extras) {
      ContentProviderClient client = acquireClientByAuthority(context, uri.getAuthority());
      if (client == null) {
         return null;
      }
      try {
         return client.call(method, arg, extras);
      } catch (Exception e) {
         return null;
      } finally {
         client.close();
      }
   }

   public static ContentProviderClient acquireClientByAuthority(Context context, String authority) {
      return context.getContentResolver().acquireUnstableContentProviderClient(authority);
   }

   public static AssetFileDescriptor openAssetFile(Context context, Uri uri, String mimeTypeFilter, Bundle opts) {
      ContentProviderClient client = acquireClientByAuthority(context, uri.getAuthority());
      if (client == null) {
         return null;
      }
      try {
         return client.openTypedAssetFileDescriptor(uri, mimeTypeFilter, opts);
      } catch (Exception e) {
         return null;
      } finally {
         client.close();
      }
   }
}
