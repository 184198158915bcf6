package com.melvabex.sandbox.r.android.content;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticMethodDef;

public class IContentService {
    public static Class<?> Class = ClassDef.init(IContentService.class, "android.content.IContentService");

    public static class Stub {
        public static Class<?> Class = ClassDef.init(Stub.class, "android.content.IContentService$Stub");
        public static StaticMethodDef<IInterface> asInterface;
    }
}
