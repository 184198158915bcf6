package com.melvabex.sandbox.r.android.app.backup;

import android.os.IInterface;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticMethodDef;

public class IBackupManager {
    public static Class<?> Class = ClassDef.init(IBackupManager.class, "android.app.backup.IBackupManager");

    public static class Stub {
        public static Class<?> Class = ClassDef.init(Stub.class, "android.app.backup.IBackupManager$Stub");
        public static StaticMethodDef<IInterface> asInterface;
    }
}
