package com.melvabex.sandbox.r.android.media;

import com.melvabex.sandbox.r.ClassDef;

public class IMediaRouterService {
    public static Class<?> Class = ClassDef.init(IMediaRouterService.class, "android.media.IMediaRouterService");
}
