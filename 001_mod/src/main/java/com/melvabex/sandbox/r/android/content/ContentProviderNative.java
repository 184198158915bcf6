package com.melvabex.sandbox.r.android.content;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticMethodDef;

public class ContentProviderNative {
    public static Class<?> Class = ClassDef.init(ContentProviderNative.class, "android.content.ContentProviderNative");
    public static StaticMethodDef<IInterface> asInterface;
}
