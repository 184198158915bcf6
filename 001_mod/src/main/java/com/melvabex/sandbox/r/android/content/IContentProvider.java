package com.melvabex.sandbox.r.android.content;

import com.melvabex.sandbox.r.ClassDef;

public class IContentProvider {
    public static Class<?> Class = ClassDef.init(IContentProvider.class, "android.content.IContentProvider");
}
