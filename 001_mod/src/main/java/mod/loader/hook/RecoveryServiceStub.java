package mod.loader.hook;

import android.os.Binder;

/**
 * Placeholder binder published when the device has no android.os.IRecoverySystem service.
 */
public class RecoveryServiceStub extends Binder {
    public RecoveryServiceStub() {
        super("android.os.IRecoverySystem");
    }
}
