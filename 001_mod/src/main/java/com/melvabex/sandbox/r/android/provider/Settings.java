/*
 * Reaches into android.provider.Settings to replace the content provider that a settings
 * name-value cache uses. Global, Secure and System each expose their static sNameValueCache, and
 * setNameValueCacheContentProvider writes a given provider into such a cache object. It picks the
 * field layout by platform version, so two mirrors bind the same NameValueCache class, one for
 * each layout.
 */
package com.melvabex.sandbox.r.android.provider;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;
import com.melvabex.sandbox.r.StaticFieldDef;

import mod.loader.hook.AndroidVersions;

public class Settings {
    public static Class<?> Class = ClassDef.init(Settings.class, android.provider.Settings.class);

    /**
     * Pre-Oreo layout, where the cache keeps the provider in its own mContentProvider field.
     */
    private static class NameValueCache {
        public static Class<?> Class = ClassDef.init(NameValueCache.class, "android.provider.Settings$NameValueCache");

        public static FieldDef<Object> mContentProvider;
    }

    /**
     * Oreo layout: the provider lives in a separate holder object's mContentProvider.
     */
    private static class ContentProviderHolderOreo {
        public static Class<?> Class = ClassDef.init(ContentProviderHolderOreo.class, "android.provider.Settings$ContentProviderHolder");

        public static FieldDef<Object> mContentProvider;
    }

    /**
     * Same class as NameValueCache, mirrored again to reach mProviderHolder instead of the
     * provider field.
     */
    private static class NameValueCacheOreo {
        public static Class<?> Class = ClassDef.init(NameValueCacheOreo.class, "android.provider.Settings$NameValueCache");

        public static FieldDef<Object> mProviderHolder;
    }

    /**
     * Each of Global, Secure and System owns a separate static cache, so a provider must be
     * installed per cache.
     */
    public static class Global {
        public static Class<?> Class = ClassDef.init(Global.class, android.provider.Settings.Global.class);

        public static StaticFieldDef<Object> sNameValueCache;
    }

    public static class Secure {
        public static Class<?> Class = ClassDef.init(Secure.class, android.provider.Settings.Secure.class);
        public static StaticFieldDef<Object> sNameValueCache;
    }

    public static class System {
        public static Class<?> Class = ClassDef.init(System.class, android.provider.Settings.System.class);
        public static StaticFieldDef<Object> sNameValueCache;
    }


    /**
     * Takes a cache instance, such as a value read from one of the sNameValueCache fields, and the
     * provider object to install in it.
     */
    public static void setNameValueCacheContentProvider(Object nameValueCacheObject, Object iContentProvider){
        FieldDef<Object> fieldDef;
        // From Oreo on, the content provider sits in a holder object
        if (AndroidVersions.isAtLeastOreo()){
            // The cache reference is replaced by its holder, so the final set writes into the
            // holder and not into the cache itself.
            nameValueCacheObject = NameValueCacheOreo.mProviderHolder.get(nameValueCacheObject);
            fieldDef = ContentProviderHolderOreo.mContentProvider;
        }else{
            fieldDef = NameValueCache.mContentProvider;
        }
        // One write serves both layouts, because the target object and field were both chosen
        // above.
        fieldDef.set(nameValueCacheObject,iContentProvider);
    }

}
