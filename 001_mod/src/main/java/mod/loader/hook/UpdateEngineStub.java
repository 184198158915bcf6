package mod.loader.hook;

import android.os.Binder;

/**
 * Placeholder binder published when the device has no android.os.IUpdateEngine service.
 */
public class UpdateEngineStub extends Binder {
    public UpdateEngineStub() {
        super("android.os.IUpdateEngine");
    }
}
