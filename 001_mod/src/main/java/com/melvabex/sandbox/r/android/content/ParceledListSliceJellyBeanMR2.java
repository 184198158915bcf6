package com.melvabex.sandbox.r.android.content;

import android.content.pm.ParceledListSlice;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.CtorDef;
import com.melvabex.sandbox.r.MethodDef;
import com.melvabex.sandbox.r.MethodReflectionInfo;
import java.util.List;

public class ParceledListSliceJellyBeanMR2 {
    public static Class<?> Class = ClassDef.init(ParceledListSliceJellyBeanMR2.class, "android.content.pm.ParceledListSlice");
    @MethodReflectionInfo({"java.util.List"})
    public static CtorDef<ParceledListSlice> ctor;
    public static MethodDef<List> getList;
}
