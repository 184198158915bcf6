/*
 * Converts badge change events, delivered as ContentValues, into BadgeInfo objects and forwards
 * them through sendBadge to SandboxManager.handlePackageEvent along with the current vuid. The
 * package and legacy callbacks read the package, class and badgecount keys; the tag callback reads
 * tag and count and sets only the class name. parseComponent normalises the names before anything
 * is forwarded.
 */
package mod.loader.hook;

import android.content.ContentValues;

import com.melvabex.sandbox.host.SandboxManager;
import com.melvabex.sandbox.c.client.AltClient;

public class BadgeUpdater {
    public static class PackageBadgeUpdater implements BadgeCallback {
        @Override
        public void onBadgeChanged(ContentValues intent) {
            if (intent != null) {
                BadgeInfo info = new BadgeInfo();
                info.setPackageName(intent.getAsString("package"));
                info.setClassName(intent.getAsString("class"));
                info.setBadgeCount(intent.getAsInteger("badgecount"));
                BadgeUpdater.sendBadge(info);
            }
        }
    }

    /**
     * Reads the same keys and follows the same path as PackageBadgeUpdater.
     */
    public static class LegacyPackageBadgeUpdater implements BadgeCallback {
        @Override
        public void onBadgeChanged(ContentValues intent) {
            if (intent != null) {
                BadgeInfo info = new BadgeInfo();
                info.setPackageName(intent.getAsString("package"));
                info.setClassName(intent.getAsString("class"));
                info.setBadgeCount(intent.getAsInteger("badgecount"));
                BadgeUpdater.sendBadge(info);
            }
        }
    }

    static void sendBadge(BadgeInfo badgeInfo) {
        if (badgeInfo != null) {
            parseComponent(badgeInfo);
            // The package and class names are read after parseComponent, so this call receives the
            // expanded or split names.
            SandboxManager.getInstance().handlePackageEvent(AltClient.getVuid(), badgeInfo.getPackageName(), badgeInfo.getClassName(), badgeInfo.getBadgeCount());
        }
    }

    public static class TagBadgeUpdater implements BadgeCallback {
        @Override
        public void onBadgeChanged(ContentValues intent) {
            if (intent != null) {
                BadgeInfo info = new BadgeInfo();
                // With no package set, a tag in the form "pkg/cls" is split by parseComponent into
                // package and class names.
                info.setClassName(intent.getAsString("tag"));
                info.setBadgeCount(intent.getAsInteger("count"));
                sendBadge(info);
            }
        }
    }

    // expands ".Name" class names and splits "package/class" component strings
    public static void parseComponent(BadgeInfo badgeInfo) {
        String packageName = badgeInfo.getPackageName();
        String className = badgeInfo.getClassName();

        // For example, package "com.ex" with class ".Main" becomes class "com.ex.Main".
        if (packageName != null && className != null && className.startsWith(".")) {
            badgeInfo.setClassName(packageName + className);
        } else if ((packageName == null || packageName.length() <= 0) && className != null) {
            int index = className.indexOf('/');
            // The slash must be present and must not be the last character. "com.ex/.Main" yields
            // package "com.ex" and class "com.ex.Main", and "com.ex/Main" yields class "Main".
            // "com.ex/" is left unchanged.
            if (index >= 0 && index + 1 < className.length()) {
                String componentPackage = className.substring(0, index);
                String componentClass = className.substring(index + 1);
                if (componentClass.length() > 0 && componentClass.charAt(0) == '.') {
                    componentClass = componentPackage + componentClass;
                }
                badgeInfo.setPackageName(componentPackage);
                badgeInfo.setClassName(componentClass);
            }
        }
    }
}
