package com.melvabex.sandbox.r.android.app;

import android.content.pm.ProviderInfo;
import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;
import com.melvabex.sandbox.r.MethodDef;

public class IActivityManager {
    public static Class<?> Class = ClassDef.init(IActivityManager.class, "android.app.IActivityManager");
    public static MethodDef<Integer> getTaskForActivity;
    public static MethodDef<Void> setRequestedOrientation;

    public static class ContentProviderHolder {
        public static Class<?> Class = ClassDef.init(ContentProviderHolder.class, "android.app.IActivityManager$ContentProviderHolder");
        public static FieldDef<ProviderInfo> info;
        public static FieldDef<IInterface> provider;
    }
}
