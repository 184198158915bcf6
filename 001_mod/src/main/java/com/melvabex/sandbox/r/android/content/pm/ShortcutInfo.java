package com.melvabex.sandbox.r.android.content.pm;

import android.content.Intent;
import android.graphics.drawable.Icon;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;
import com.melvabex.sandbox.r.MethodDef;

public class ShortcutInfo {
    public static Class<?> Class = ClassDef.init(ShortcutInfo.class, "android.content.pm.ShortcutInfo");
    public static FieldDef<Icon> mIcon;
    public static FieldDef<String> mId;
    public static FieldDef<Intent[]> mIntents;
    public static FieldDef<String> mPackageName;
    public static MethodDef<Void> setIntents;
}
