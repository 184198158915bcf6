package mod.loader.hook;

import android.content.ComponentName;
import android.content.Intent;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Actions, authorities and packages the sandbox never hands on, plus the packages a plugin blocks.
 */
public class IntentActionFilter {
    private static final Set<String> blockedActions = new HashSet<>();
    private static final Set<String> blockedPackages = Collections.synchronizedSet(new HashSet<String>());

    static {
        blockedActions.add(Intent.ACTION_INSTALL_PACKAGE);
        blockedActions.add(Intent.ACTION_UNINSTALL_PACKAGE);
        blockedActions.add("android.intent.action.BOOT_COMPLETED");
    }

    public static boolean isBlocked(String action) {
        return action != null && blockedActions.contains(action);
    }

    public static boolean isBlockedBroadcast(String action) {
        return isBlocked(action);
    }

    public static boolean isBlockedActivity(Intent intent) {
        return intent != null && (isBlocked(intent.getAction()) || isBlockedComponent(intent.getComponent()));
    }

    public static boolean isBlockedComponent(ComponentName component) {
        return component != null && isBlockedPackage(component.getPackageName());
    }

    public static boolean isBlockedService(String packageName, Intent intent) {
        return isBlockedPackage(packageName) || (intent != null && isBlocked(intent.getAction()));
    }

    public static boolean isBlockedExternalService(String packageName, Intent intent) {
        return isBlockedService(packageName, intent);
    }

    public static boolean isBlockedAuthority(String authority) {
        return authority != null && isBlockedPackage(authority);
    }

    public static boolean isBlockedPackage(String packageName) {
        return packageName != null && blockedPackages.contains(packageName);
    }

    /** Called for the init package with the package its plugin asks to block. */
    public static void setBlockedPackage(String initPackage, String packageName) {
        if (packageName != null) {
            blockedPackages.add(packageName);
        }
    }
}
