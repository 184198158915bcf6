package com.melvabex.sandbox.r.android.app.servertransaction;

import android.os.IBinder;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;
import java.util.List;

public class ClientTransaction {
    public static Class<?> Class = ClassDef.init(ClientTransaction.class, "android.app.servertransaction.ClientTransaction");
    public static FieldDef<List> mActivityCallbacks;
    public static FieldDef<IBinder> mActivityToken;
}
