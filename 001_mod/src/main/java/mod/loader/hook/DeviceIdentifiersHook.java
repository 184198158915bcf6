package mod.loader.hook;

import android.content.Context;
import android.os.IInterface;

/**
 * Hooks the device identifiers policy service ("device_identifiers"). The calling package argument of each listed method is replaced with
 * the host package the system knows.
 */
public class DeviceIdentifiersHook extends BinderHookHandler {

    public DeviceIdentifiersHook(Context context, IInterface base) {
        super(context, base, "device_identifiers");
    }

    @Override
    protected void registerHandlers() {
        methodHandlers.put("getSerialForPackage", new MethodHook.IndexedMethodHook(0));
    }
}
