package com.melvabex.sandbox.r.android.media;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;
import com.melvabex.sandbox.r.StaticFieldDef;

public class MediaRouter {
    public static Class<?> Class = ClassDef.init(MediaRouter.class, "android.media.MediaRouter");
    public static StaticFieldDef<Object> sStatic;

    public static class StaticLollipop {
        public static Class<?> Class = ClassDef.init(StaticLollipop.class, "android.media.MediaRouter$Static");
        public static FieldDef<IInterface> mMediaRouterService;
    }
}
