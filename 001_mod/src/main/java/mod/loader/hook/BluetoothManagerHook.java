package mod.loader.hook;

import android.content.Context;
import android.os.IInterface;

/**
 * Hooks the Bluetooth manager; its calls carry an AttributionSource and pass through.
 */
public class BluetoothManagerHook extends BinderHookHandler {
    public static final String SERVICE_NAME = "bluetooth_manager";

    public BluetoothManagerHook(Context context, IInterface base) {
        super(context, base, SERVICE_NAME);
    }

    @Override
    protected void registerHandlers() {
    }
}
