package com.melvabex.sandbox.r.com.android.internal;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticFieldDef;
import com.melvabex.sandbox.r.StaticIntFieldDef;

public class R_ALT {
    public static Class<?> Class = ClassDef.init(R_ALT.class, "com.android.internal.R");

    public static class styleable {
        public static Class<?> Class = ClassDef.init(styleable.class, "com.android.internal.R$styleable");
        public static StaticFieldDef<int[]> AccountAuthenticator;
        public static StaticIntFieldDef AccountAuthenticator_accountPreferences;
        public static StaticIntFieldDef AccountAuthenticator_accountType;
        public static StaticIntFieldDef AccountAuthenticator_customTokens;
        public static StaticIntFieldDef AccountAuthenticator_icon;
        public static StaticIntFieldDef AccountAuthenticator_label;
        public static StaticIntFieldDef AccountAuthenticator_smallIcon;
        public static StaticFieldDef<int[]> SyncAdapter;
        public static StaticIntFieldDef SyncAdapter_accountType;
        public static StaticIntFieldDef SyncAdapter_allowParallelSyncs;
        public static StaticIntFieldDef SyncAdapter_contentAuthority;
        public static StaticIntFieldDef SyncAdapter_isAlwaysSyncable;
        public static StaticIntFieldDef SyncAdapter_settingsActivity;
        public static StaticIntFieldDef SyncAdapter_supportsUploading;
        public static StaticIntFieldDef SyncAdapter_userVisible;
        public static StaticFieldDef<int[]> Window;
        public static StaticIntFieldDef Window_windowIsFloating;
        public static StaticIntFieldDef Window_windowIsTranslucent;
        public static StaticIntFieldDef Window_windowShowWallpaper;
    }
}
