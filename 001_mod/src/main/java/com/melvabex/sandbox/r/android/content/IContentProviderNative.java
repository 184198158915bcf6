package com.melvabex.sandbox.r.android.content;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticMethodDef;

public class IContentProviderNative {
    public static Class<?> Class = ClassDef.init(IContentProviderNative.class, "android.content.IContentProviderNative");
    public static StaticMethodDef<IInterface> asInterface;
}
