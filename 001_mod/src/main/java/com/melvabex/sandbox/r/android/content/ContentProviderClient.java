package com.melvabex.sandbox.r.android.content;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;

public class ContentProviderClient {
    public static Class<?> Class = ClassDef.init(ContentProviderClient.class, "android.content.ContentProviderClient");
    public static FieldDef<IInterface> mContentProvider;
}
