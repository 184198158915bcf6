package com.melvabex.sandbox.s.service;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.util.SparseArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import mod.loader.hook.VirtualPackageManager;
import mod.loader.hook.SyncStatusListener;

/**
 * Keeps unread badge counts per sandboxed package, sums them and pushes the total to whatever
 * launcher badge channel the device offers. When a package is stopped or removed, its count is
 * dropped and the total is sent again.
 */
public class BadgeManager implements SyncStatusListener {

    /**
     * The active user's counts, keyed by package name. When counts are saved, this same map object
     * is stored in countsByUser under currentUser.
     */
    private Map<String, Integer> badgeCounts;
    private AltServiceManager host;
    private PackageManager packageManager;
    /**
     * Every user's count map, keyed by user id. All of them are saved together in one file.
     */
    private SparseArray<Map<String, Integer>> countsByUser;
    /**
     * -1 means no user has been selected yet, so the first setCurrentUser call always takes
     * effect.
     */
    int currentUser = -1;

    public BadgeManager(AltServiceManager host) {
        this.host = host;
        this.badgeCounts = new HashMap<>();
        this.countsByUser = new SparseArray<>();
        // Package names checked by hasTencentLauncher. Any one of them being installed is enough.
        launcherPackages = new String[]{"com.tencent.qlauncher.lite", "com.tencent.qlauncher",
                "com.tencent.qqlauncher", "com.tencent.launcher"};
        packageManager = this.host.getContext().getPackageManager();
    }

    /**
     * Returns the class name of this app's launcher activity, or null if none resolves.
     * Default-category matches are tried first, then any match with no flags.
     */
    private static String resolveLauncherActivity(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setPackage(context.getPackageName());
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        ResolveInfo resolveInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo == null) {
            resolveInfo = pm.resolveActivity(intent, 0);
        }
        if (resolveInfo != null && resolveInfo.activityInfo != null) {
            return resolveInfo.activityInfo.name;
        }

        return null;
    }

    /**
     * Reloads every user's map from disk. Layout: a user count, then for each user an entry count
     * followed by string/int pairs. A missing file, a short read or a parse error leaves
     * countsByUser empty, and the error is swallowed.
     */
    private void loadBadgeCounts() {
        countsByUser.clear();
        File destFile = VirtualPackageManager.getDataFile("badgemanager_user.ini");
        if (!destFile.exists()) return;

        Parcel p = Parcel.obtain();
        try {
            FileInputStream in = new FileInputStream(destFile);
            int readed = 0;
            // The length is cast to int and the file is read in a single call. A partial read
            // abandons the load.
            int len = (int) destFile.length();
            byte[] buf = new byte[len];
            readed = in.read(buf);
            in.close();

            if (readed != len) {
                return;
            }

            p.unmarshall(buf, 0, buf.length);
            // unmarshall leaves the position at the end of the data, so it has to be rewound
            // before reading.
            p.setDataPosition(0);
            readed = p.readInt();
            for (int i = 0; i < readed; i++) {
                int innerCount = p.readInt();
                Map<String, Integer> counts = new HashMap<>();
                if (innerCount > 0) {
                    for (int j = 0; j < innerCount; j++) {
                        counts.put(p.readString(), p.readInt());
                    }
                }
                // Users are keyed by their position in the file: 0, 1, and so on.
                countsByUser.put(i, counts);
            }
            // Only user 0's map becomes active after a load. Other users are switched in through
            // setCurrentUser.
            if (countsByUser.get(0) != null) {
                badgeCounts = countsByUser.get(0);
            }
        } catch (Exception ex) {

        } finally {
            p.recycle();
        }
    }

    /**
     * Stores the active map under currentUser, then writes every user's map in the layout
     * loadBadgeCounts reads. Nothing is written when there are no maps. Errors are swallowed.
     */
    private void saveBadgeCounts() {

        countsByUser.put(currentUser, badgeCounts);
        File destFile = VirtualPackageManager.getDataFile("badgemanager_user.ini");
        Parcel p = Parcel.obtain();
        try {
            //写入到文件中去

            if (null != countsByUser && countsByUser.size() > 0) {
                p.writeInt(countsByUser.size());
                for (int i = 0; i < countsByUser.size(); i++) {
                    Map<String, Integer> userBadgeCount = countsByUser.valueAt(i);
                    if (userBadgeCount != null) {
                        p.writeInt(userBadgeCount.size());
                        for (Map.Entry<String, Integer> next : userBadgeCount.entrySet()) {
                            String key = next.getKey();
                            int value = next.getValue();
                            p.writeString(key);
                            p.writeInt(value);
                        }
                    }
                }
                FileOutputStream fileout = new FileOutputStream(destFile);
                fileout.write(p.marshall());
                fileout.close();
            }
        } catch (Exception ex) {

        } finally {
            p.recycle();
        }
    }

    /**
     * Sends the generic badge broadcast with package and launcher-activity extras. Nothing is sent
     * when no launcher activity resolves.
     */
    private void sendBadgeBroadcast(Context context, int num) {
        String launcherClassName = resolveLauncherActivity(context);
        if(launcherClassName == null) return;
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", num);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launcherClassName);
        context.sendBroadcast(intent);
    }

    /**
     * Sends the badge through a launcher content-provider call. Any failure is ignored.
     */
    private static void sendHuaweiBadge(Context context, int num) {
        Bundle localBundle = new Bundle();
        String launcherClassName = BadgeManager.resolveLauncherActivity(context);
        if(launcherClassName == null) return;

        localBundle.putString("package", context.getPackageName());
        localBundle.putString("class", launcherClassName);
        localBundle.putInt("badgenumber", num);
        try {
            context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, localBundle);
        }catch (Exception e){

        }
    }

    /**
     * Only updates a row that already exists for this package. If the query finds no row, nothing
     * is inserted.
     */
    private static void sendLenovoBadge(Context context, int num) {
        ContentValues contentValues = new ContentValues();
        String launcherClassName = BadgeManager.resolveLauncherActivity(context);
        if(launcherClassName == null) return;
        contentValues.put("package", context.getPackageName());
        contentValues.put("class", launcherClassName);
        contentValues.put("badgecount", num);
        contentValues.put("extraData", "");
        Cursor c = context.getContentResolver().query(Uri.parse("content://com.lenovo.launcher.badge/lenovo_badges"),
                new String[]{"package", "class", "badgecount", "extraData"}, "package=?", new String[]{context.getPackageName()}, null);
        if (c != null && c.getCount() > 0 && c.moveToFirst()) {
            context.getContentResolver().update(Uri.parse("content://com.lenovo.launcher.badge/lenovo_badges"), contentValues, "package=?",
                    new String[]{context.getPackageName()});
        }
    }

    /**
     * Badges an explicit package rather than this app, so each sandboxed package can carry its own
     * count.
     */
    private static void sendDlauncherBadge(Context context, String packageName, int num) {
        Bundle localBundle = new Bundle();
        localBundle.putString("badge_package", packageName);
        localBundle.putInt("count", num);
        try {
            context.getContentResolver().call(Uri.parse("content://com.android.dlauncher.badge/badge"), "setBadge", null, localBundle);
        }catch (Exception e){
        }
    }

    /**
     * True as soon as any package in launcherPackages is installed.
     */
    public boolean hasTencentLauncher() {
        for (int i = 0; i < launcherPackages.length; i++) {
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(launcherPackages[i], 0);
                if (packageInfo != null) {
                    return true;
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return false;
    }

    public boolean hasLenovoLauncher() {
        boolean has = false;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo("com.lenovo.launcher", 0);
            if (packageInfo != null) {
                has = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return has;
    }

    /**
     * This channel takes the count as a string extra.
     */
    private void sendTencentShortcutBadge(Context context, int count) {
        String launcherClassName = BadgeManager.resolveLauncherActivity(context);
        if(launcherClassName == null) return;
        Intent intent = new Intent("com.tencent.qlauncher.action.ACTION_UPDATE_SHORTCUT");
        intent.putExtra("info_tips", String.valueOf(count));
        intent.putExtra("webappId", context.getPackageName());
        context.sendBroadcast(intent);
    }

    private void sendSamsungBadge(Context context, int num) {
        String launcherClassName = resolveLauncherActivity(context);
        if(launcherClassName == null) return;
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", num);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launcherClassName);
        context.sendBroadcast(intent);
    }

    private void sendZukBadge(Context context, int num) {
    }

    private void sendSonyBadge(Context context, int num) {
        // A count of zero hides the badge instead of showing "0".
        boolean isShowMessage = num != 0;
        String launcherClassName = BadgeManager.resolveLauncherActivity(context);
        if(launcherClassName == null) return;
        Intent intent = new Intent();

        intent.setAction("com.sonyericsson.home.action.UPDATE_BADGE");
        intent.putExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE", isShowMessage);
        intent.putExtra("com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME", launcherClassName);
        intent.putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE", String.valueOf(num));
        intent.putExtra("com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME", context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Clamps the total to 0..99: a negative total becomes 0 and 150 becomes 99. It then saves the
     * counts, notifies the installed launchers that were checked, and finally picks one channel by
     * Build.MANUFACTURER.
     */
    private void updateBadge(Context context, int badgeNumber) {
        int validBadgeNumber = 0;
        if (badgeNumber > 0) {
            validBadgeNumber = Math.max(0, Math.min(badgeNumber, 99));
        }
        // Counts are saved before any broadcast, so they persist even when no channel below
        // applies.
        saveBadgeCounts();
        if (hasTencentLauncher()) {
            sendTencentShortcutBadge(context, validBadgeNumber);
        }
        if (hasLenovoLauncher()) {
            try {
                sendLenovoBadge(context, validBadgeNumber);
            }catch (Exception e){

            }
        }
        if (Build.MANUFACTURER.equalsIgnoreCase("ZUK")) {
            sendZukBadge(context, validBadgeNumber);
        } else if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            // No badge is sent for this manufacturer.
            return;
        } else if (Build.MANUFACTURER.equalsIgnoreCase("sony")) {
            sendSonyBadge(context, validBadgeNumber);
        } else if (Build.MANUFACTURER.toLowerCase().contains("samsung")) {
            sendSamsungBadge(context, validBadgeNumber);
        } else if (Build.MANUFACTURER.toLowerCase().contains("huawei")) {
            sendHuaweiBadge(context, validBadgeNumber);
        } else {
            sendBadgeBroadcast(context, validBadgeNumber);
        }
    }

    /**
     * Uses the same 0..99 clamp as updateBadge, but sends one package's own count and does not
     * save it.
     */
    private void sendPackageBadge(Context context, String packagename, int count) {
        if (count > 0) {
            count = Math.max(0, Math.min(count, 99));
        } else {
            count = 0;
        }

        sendDlauncherBadge(context, packagename, count);
    }

    /**
     * Sum of the active user's counts. Returns 0 when there are none.
     */
    public int getTotalCount() {
        int totalCount = 0;
        if (badgeCounts != null) {
            for (Integer count : badgeCounts.values()) {
                totalCount += count;
            }
        }
        return totalCount;
    }

    static String[] launcherPackages;

    @Override
    public void onPackageStarted(String packageName) {
    }

    /**
     * Drops the package's count and republishes the total, even if the package never had a badge.
     */
    @Override
    public void onPackageRemoved(String packageName, boolean removed) {
        if (badgeCounts != null) {
            badgeCounts.remove(packageName);
        }
        int totalCount = getTotalCount();
        updateBadge(host.getContext(), totalCount);
    }

    @Override
    public void onPackageRemovedAsUser(int userId, String packageName, boolean removed) {
        if (badgeCounts != null) {
            badgeCounts.remove(packageName);
        }
        int totalCount = getTotalCount();
        updateBadge(host.getContext(), totalCount);
    }

    @Override
    public void onPackageReplaced(String packageName) {
    }

    @Override
    public void onPackageStopped(String packageName) {
        if (badgeCounts != null) {
            badgeCounts.remove(packageName);
        }
        int totalCount = getTotalCount();
        updateBadge(host.getContext(), totalCount);
    }

    @Override
    public void onPackageAdded(String packageName) {
    }

    @Override
    public void onPackageAddedAsUser(int userId, String packageName, boolean added) {

    }

    @Override
    public void onPackageStoppedAsUser(int userId, String packageName) {
        if (badgeCounts != null) {
            badgeCounts.remove(packageName);
        }
        int totalCount = getTotalCount();
        updateBadge(host.getContext(), totalCount);
    }

    @Override
    public void onPackageStartedAsUser(int userId, String packageName) {

    }

    /**
     * Negative ids are treated as user 0. If the new user has no saved map, the map that was
     * already active stays in place.
     */
    public void setCurrentUser(int user) {
        if (currentUser != user) {
            currentUser = user < 0 ? 0 : user;
            if (countsByUser.get(currentUser) != null) {
                badgeCounts = countsByUser.get(currentUser);
            }
        }
    }

    /**
     * Receives badge changes from the registry and ignores empty package names. On one
     * manufacturer each package is badged directly. Everywhere else the count is stored and the
     * summed total is published.
     */
    private BadgeListenerRegistry.BadgeListener listener = new BadgeListenerRegistry.BadgeListener() {
        @Override
        public void onBadgeChanged(String packageName, String superName, int badgeNumber) {
            if (packageName == null || packageName.length() == 0) return;
            if (Build.MANUFACTURER.toLowerCase().contains("protruly")) {
                sendPackageBadge(host.getContext(), packageName, badgeNumber);
            } else {
                // Replaces any earlier count for this package.
                badgeCounts.put(packageName, badgeNumber);
                int totalCount = 0;
                for (Integer count : badgeCounts.values()) {
                    totalCount += count;
                }
                updateBadge(host.getContext(), totalCount);
            }
        }
    };

    /**
     * Hooks into badge and package events, then loads saved counts. The load swaps in user 0's
     * saved map when one exists.
     */
    public void register() {
        host.getBroadcastDispatcher().addListener(listener);
        host.getPackageManager().registerSyncStatusListener(this);
        loadBadgeCounts();
    }

}
