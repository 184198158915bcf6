package com.melvabex.sandbox.r.android.app;

import android.content.pm.ProviderInfo;
import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;

public class ContentProviderHolderOreo {
    public static Class<?> Class = ClassDef.init(ContentProviderHolderOreo.class, "android.app.ContentProviderHolder");
    public static FieldDef<ProviderInfo> info;
    public static FieldDef<IInterface> provider;
}
