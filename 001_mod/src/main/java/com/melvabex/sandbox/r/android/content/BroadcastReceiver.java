package com.melvabex.sandbox.r.android.content;

import com.melvabex.sandbox.r.BooleanFieldDef;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.MethodDef;

public class BroadcastReceiver {
    public static Class<?> Class = ClassDef.init(BroadcastReceiver.class, "android.content.BroadcastReceiver");
    public static MethodDef<android.content.BroadcastReceiver.PendingResult> getPendingResult;
    public static MethodDef<Void> setPendingResult;

    public static class PendingResult {
        public static Class<?> Class = ClassDef.init(PendingResult.class, "android.content.BroadcastReceiver$PendingResult");
        public static BooleanFieldDef mOrderedHint;
        public static BooleanFieldDef mInitialStickyHint;
    }
}
