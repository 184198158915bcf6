/*
 * Reads launcher badge-update broadcasts and turns each into a package event for the sandbox.
 * handleIntent looks up a BadgeProvider by the intent's exact action string. The provider names
 * the extras that hold the package, class and count, and its parseBadge fills a BadgeInfo from
 * them. handleIntent then passes that BadgeInfo to SandboxManager's handlePackageEvent together
 * with AltClient.getVuid(). The providers live in the static handlers map, which the static block
 * at the end fills once and all callers share.
 */
package mod.loader.hook;

import android.content.Intent;
import android.text.TextUtils;

import com.melvabex.sandbox.host.SandboxManager;
import com.melvabex.sandbox.c.client.AltClient;

import java.util.HashMap;
import java.util.Map;

public class DeepLinkChecker {

    /**
     * Keys are intent action strings, matched exactly. A second put for the same action would
     * replace the earlier provider.
     */
    static Map<String, BadgeProvider> handlers = new HashMap<String, BadgeProvider>();

    /**
     * Subclasses name three extras. A null or empty name means parseBadge never reads that field,
     * so it keeps BadgeInfo's own default.
     */
    public static abstract class BadgeProvider {
        public abstract String getCountKey();
        public abstract String getClassKey();
        public abstract String getPackageKey();
        /**
         * When true, the count comes in as a String extra and is parsed. When false, it is read
         * with getIntExtra.
         */
        public boolean usesIntegerCount() { return false; }

        /**
         * Always returns a new BadgeInfo, never null, so the null check in handleIntent never
         * rejects a result.
         */
        public BadgeInfo parseBadge(Intent intent) {
            BadgeInfo info = new BadgeInfo();
            if (!TextUtils.isEmpty(getPackageKey())) {
                info.setPackageName(intent.getStringExtra(getPackageKey()));
            }
            if (!TextUtils.isEmpty(getCountKey())) {
                if (usesIntegerCount()) {
                    // A missing string extra leaves the count unset. For example, "7" sets 7, but
                    // "7 new" throws NumberFormatException, which is swallowed, so the count stays
                    // unset.
                    String count = intent.getStringExtra(getCountKey());
                    if (count != null) {
                        try {
                            info.setBadgeCount(Integer.parseInt(count));
                        }
                        catch (Exception e) { }
                    }
                } else {
                    // getIntExtra gives 0 when the extra is absent or is not an int.
                    info.setBadgeCount(intent.getIntExtra(getCountKey(), 0));
                }
            }
            if (!TextUtils.isEmpty(getClassKey())) {
                info.setClassName(intent.getStringExtra(getClassKey()));
            }

            // Expand a class name relative to the package, or split a "package/class"
            // component when no package was given
            String pkg = info.getPackageName();
            String className = info.getClassName();
            // Example: package "com.a" and class ".Main" become class "com.a.Main".
            if(pkg != null && className != null && className.length() > 0 && className.charAt(0) == '.'){
                className = pkg + className;
                info.setClassName(className);
            } else if ((pkg == null || pkg.length() <= 0) && className != null){
                // 47 is the character code of '/'.
                int splitIdx = className.indexOf(47);
                // The split needs at least one character after the slash. "com.a/.Main" gives
                // package "com.a" and class "com.a.Main", while "com.a/" is left unsplit.
                if(splitIdx>=0 && (splitIdx+1) < className.length()){
                    pkg = className.substring(0, splitIdx);
                    String splitClass = className.substring(splitIdx + 1);
                    if(splitClass.length() > 0 && splitClass.charAt(0) == '.'){
                        splitClass = pkg + splitClass;
                    }

                    info.setPackageName(pkg);
                    info.setClassName(splitClass);
                }
            }

            return info;
        }
    }

    /**
     * Returns true for any action that has a provider, even when no extras were found. Returns
     * false for a null intent, a null action or an unknown action, so the caller can tell whether
     * the broadcast was a recognised badge update.
     */
    public static boolean handleIntent(Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return false;
        }

        BadgeProvider provider = handlers.get(intent.getAction());
        if (provider != null) {
            BadgeInfo info = provider.parseBadge(intent);
            if (info != null) {
                SandboxManager.getInstance().handlePackageEvent(
                    AltClient.getVuid(),
                    info.getPackageName(),
                    info.getClassName(),
                    info.getBadgeCount());
            }
            return true;
        }

        return false;
    }

    // ANDROID LAUNCHERS
    public static class AdwBadgeProvider extends BadgeProvider {
        @Override public String getCountKey() { return "COUNT"; }
        /**
         * There is no class extra, so only the package and count are read.
         */
        @Override public String getClassKey() { return null; }
        @Override public String getPackageKey() { return "PNAME"; }
    }

    public static class AnddoesBadgeProvider extends BadgeProvider {
        @Override public String getCountKey() { return "count"; }
        @Override public String getClassKey() { return "class"; }
        @Override public String getPackageKey() { return "package"; }
    }

    public static class AospBadgeProvider extends BadgeProvider {
        @Override public String getCountKey() { return "badge_count"; }
        @Override public String getClassKey() { return "badge_count_class_name"; }
        @Override public String getPackageKey() { return "badge_count_package_name"; }
    }

    public static class HtcBadgeProvider extends BadgeProvider {
        @Override public String getCountKey() { return "com.htc.launcher.extra.COUNT"; }
        @Override public String getClassKey() { return "com.htc.launcher.extra.COMPONENT"; }
        /**
         * There is no package extra. A "package/class" value in the component extra is split by
         * parseBadge to recover the package.
         */
        @Override public String getPackageKey() { return null; }
    }

    public static class HtcShortcutProvider extends BadgeProvider {
        @Override public String getCountKey() { return "count"; }
        @Override public String getClassKey() { return null; }
        @Override public String getPackageKey() { return "packagename"; }
    }

    public static class MajeurBadgeProvider extends BadgeProvider {
        @Override public String getCountKey() { return "com.majeur.launcher.intent.extra.BADGE_COUNT"; }
        @Override public String getClassKey() { return "com.majeur.launcher.intent.extra.BADGE_CLASS"; }
        @Override public String getPackageKey() { return "com.majeur.launcher.intent.extra.BADGE_PACKAGE"; }
    }

    public static class SonyBadgeProvider extends BadgeProvider {
        /**
         * This launcher sends the count as text, so it is parsed from a String.
         */
        @Override public boolean usesIntegerCount() { return true; }
        @Override public String getCountKey() { return "com.sonyericsson.home.intent.extra.badge.MESSAGE"; }
        @Override public String getClassKey() { return "com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME"; }
        @Override public String getPackageKey() { return "com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME"; }
    }

    public static class AppMessageBadgeProvider extends BadgeProvider {
        @Override public boolean usesIntegerCount() { return true; }
        @Override public String getCountKey() { return "android.intent.extra.update_application_message_text"; }
        @Override public String getClassKey() { return "android.intent.extra.update_application_component_name"; }
        /**
         * The package comes only from splitting the component extra. The count is also parsed from
         * text.
         */
        @Override public String getPackageKey() { return null; }
    }

    public static class NotificationNumProvider extends BadgeProvider {
        @Override public String getCountKey() { return "notificationNum"; }
        @Override public String getClassKey() { return "className"; }
        @Override public String getPackageKey() { return "packageName"; }
    }

    public static class MediatekBadgeProvider extends BadgeProvider {
        @Override public String getCountKey() { return "com.mediatek.intent.extra.UNREAD_NUMBER"; }
        @Override public String getClassKey() { return "com.mediatek.intent.extra.UNREAD_COMPONENT"; }
        /**
         * The package comes only from a "package/class" component extra.
         */
        @Override public String getPackageKey() { return null; }
    }

    static {
        // These action strings are the only keys handleIntent can match. Any other broadcast
        // action returns false.
        handlers.put("org.adw.launcher.counter.SEND", new AdwBadgeProvider());
        handlers.put("com.anddoes.launcher.COUNTER_CHANGED", new AnddoesBadgeProvider());
        handlers.put("android.intent.action.BADGE_COUNT_UPDATE", new AospBadgeProvider());
        handlers.put("com.htc.launcher.action.SET_NOTIFICATION", new HtcBadgeProvider());
        handlers.put("com.htc.launcher.action.UPDATE_SHORTCUT", new HtcShortcutProvider());
        handlers.put("com.majeur.launcher.intent.action.UPDATE_BADGE", new MajeurBadgeProvider());
        handlers.put("com.sonyericsson.home.action.UPDATE_BADGE", new SonyBadgeProvider());
        handlers.put("android.intent.action.APPLICATION_MESSAGE_UPDATE", new AppMessageBadgeProvider());
        handlers.put("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM", new NotificationNumProvider());
        handlers.put("com.mediatek.action.UNREAD_CHANGED", new MediatekBadgeProvider());
    }
}
