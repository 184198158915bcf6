package mod.loader.hook;

import android.os.Binder;

/**
 * Placeholder binder published when the device has no com.android.internal.widget.ILockSettings service.
 */
public class LockSettingsStub extends Binder {
    public LockSettingsStub() {
        super("com.android.internal.widget.ILockSettings");
    }
}
