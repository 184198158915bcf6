package mod.loader.hook;

import android.os.Binder;

/**
 * Placeholder binder published when the device has no android.os.ISystemUpdateManager service.
 */
public class SystemUpdateInfoStub extends Binder {
    public SystemUpdateInfoStub() {
        super("android.os.ISystemUpdateManager");
    }
}
