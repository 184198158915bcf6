package com.melvabex.sandbox.r.android.media;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticFieldDef;
import com.melvabex.sandbox.r.StaticMethodDef;

public class AudioManager {
    public static Class<?> Class = ClassDef.init(AudioManager.class, "android.media.AudioManager");
    public static StaticMethodDef<IInterface> getService;
    public static StaticFieldDef<IInterface> sService;
}
