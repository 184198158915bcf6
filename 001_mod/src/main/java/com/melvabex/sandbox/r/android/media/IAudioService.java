package com.melvabex.sandbox.r.android.media;

import com.melvabex.sandbox.r.ClassDef;

public class IAudioService {
    public static Class<?> Class = ClassDef.init(IAudioService.class, "android.media.IAudioService");
}
