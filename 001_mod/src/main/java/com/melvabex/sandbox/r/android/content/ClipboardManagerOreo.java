package com.melvabex.sandbox.r.android.content;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;

public class ClipboardManagerOreo {
    public static Class<?> Class = ClassDef.init(ClipboardManagerOreo.class, "android.content.ClipboardManager");
    public static FieldDef<IInterface> mService;
}
