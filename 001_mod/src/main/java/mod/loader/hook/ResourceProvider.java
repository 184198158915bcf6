package mod.loader.hook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

/**
 * Where an authenticator's resources and XML meta-data are read from: the device's package
 * manager or the sandbox package's own APK.
 */
public interface ResourceProvider {
    Resources getResourcesForApplication(Context context, ApplicationInfo info) throws PackageManager.NameNotFoundException;

    XmlResourceParser loadXmlMetaData(Context context, ServiceInfo info, String name);
}
