package com.melvabex.sandbox.r.android.content;

import android.os.Bundle;
import android.os.IBinder;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;
import com.melvabex.sandbox.r.MethodDef;
import com.melvabex.sandbox.r.MethodReflectionInfo;

public class Intent {
    public static Class<?> Class = ClassDef.init(Intent.class, "android.content.Intent");
    public static MethodDef<IBinder> getIBinderExtra;
    public static FieldDef<Bundle> mExtras;
    @MethodReflectionInfo({"java.lang.String", "boolean"})
    public static MethodDef<android.content.Intent> putExtra;
}
