package com.melvabex.sandbox.s.parser;

import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;

import java.util.HashSet;
import java.util.Set;

import mod.loader.hook.BasePackageParser;

/**
 * What AppCacheManager keeps of a parsed package: the process names it runs under (names), the
 * shared user id that groups it with other packages (cachePath), and its file's time when parsed.
 */
public class AltPackageParserCache {
    // PackageManager's GET_ACTIVITIES | GET_RECEIVERS | GET_SERVICES | GET_PROVIDERS
    private static final int ALL_COMPONENTS = 15;
    public String packageName;
    public String cachePath;
    public Set<String> names = new HashSet<>();
    public long lastModified;

    public static AltPackageParserCache create(BasePackageParser parser, String packageName, long lastModified) {
        if (parser == null) {
            return null;
        }
        AltPackageParserCache cache = fromParser(parser, ALL_COMPONENTS);
        cache.packageName = packageName;
        cache.lastModified = lastModified;
        return cache;
    }

    public static AltPackageParserCache fromParser(BasePackageParser parser, int flags) {
        return fromApplicationInfo(parser.getApplicationInfo(0), parser, flags);
    }

    /** flags picks the component kinds whose process names are gathered, as in getPackageInfo. */
    public static AltPackageParserCache fromApplicationInfo(ApplicationInfo info, BasePackageParser parser, int flags) {
        AltPackageParserCache cache = new AltPackageParserCache();
        cache.packageName = info.packageName;
        cache.cachePath = parser.getSharedUserId();
        cache.lastModified = parser.getFile().lastModified();
        cache.names.add(info.processName);
        PackageInfo packageInfo = parser.getPackageInfo(flags);
        if (packageInfo != null) {
            addNames(cache.names, packageInfo.activities);
            addNames(cache.names, packageInfo.receivers);
            addNames(cache.names, packageInfo.services);
            addNames(cache.names, packageInfo.providers);
        }
        return cache;
    }

    private static void addNames(Set<String> names, ComponentInfo[] infos) {
        if (infos != null) {
            for (ComponentInfo info : infos) {
                names.add(info.processName);
            }
        }
    }
}
