package com.melvabex.sandbox.r.android.location;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.MethodDef;
import java.util.Locale;

public class GeocoderParamsS {
    public static Class<?> Class = ClassDef.init(GeocoderParamsS.class, "android.location.GeocoderParams");
    public static MethodDef<Locale> getLocale;
}
