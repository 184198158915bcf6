package mod.loader.hook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.ServiceInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

/**
 * Resources of a sandbox package, read straight from its APK: the device's package manager does
 * not know the package.
 */
public class ServiceResourceLoader implements ResourceProvider {
   @Override
   public Resources getResourcesForApplication(Context context, ApplicationInfo info) {
      AssetManager assets = new AssetManager();
      assets.addAssetPath(info.publicSourceDir != null ? info.publicSourceDir : info.sourceDir != null ? info.sourceDir : VirtualPackageManager.getBaseApkLocation(info.packageName));
      Resources host = context.getResources();
      return new Resources(assets, host.getDisplayMetrics(), host.getConfiguration());
   }

   @Override
   public XmlResourceParser loadXmlMetaData(Context context, ServiceInfo info, String name) {
      if (info.metaData == null || info.metaData.getInt(name) == 0) {
         return null;
      }
      return getResourcesForApplication(context, info.applicationInfo).getXml(info.metaData.getInt(name));
   }
}
