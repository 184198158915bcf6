/*
 * Implements ResourceProvider by forwarding both calls to the context's PackageManager:
 * application resources come from getResourcesForApplication, and a service's meta-data XML from
 * ServiceInfo.loadXmlMetaData, which returns null when no entry has that name.
 */
package mod.loader.hook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

public class DefaultResourceProvider implements ResourceProvider {
   @Override
   public Resources getResourcesForApplication(Context context, ApplicationInfo info) throws PackageManager.NameNotFoundException {
      // Throws NameNotFoundException when the package manager cannot find the application
      // described by info.
      return context.getPackageManager().getResourcesForApplication(info);
   }

   @Override
   public XmlResourceParser loadXmlMetaData(Context context, ServiceInfo info, String name) {
      return info.loadXmlMetaData(context.getPackageManager(), name);
   }
}
