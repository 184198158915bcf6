package com.melvabex.sandbox.r.android.content;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticFieldDef;

public class ContentResolver {
    public static Class<?> Class = ClassDef.init(ContentResolver.class, "android.content.ContentResolver");
    public static StaticFieldDef<IInterface> sContentService;
}
