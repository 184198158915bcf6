package mod.loader.hook;

import android.content.Context;
import android.os.IInterface;

/**
 * Hooks the device policy manager ("device_policy"). The calling package argument of each listed method is replaced with
 * the host package the system knows.
 */
public class DevicePolicyManagerHook extends BinderHookHandler {

    public DevicePolicyManagerHook(Context context, IInterface base) {
        super(context, base, "device_policy");
    }

    @Override
    protected void registerHandlers() {
        methodHandlers.put("isActivePasswordSufficient", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("getRequiredPasswordComplexity", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("getCurrentFailedPasswordAttempts", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("getStorageEncryptionStatus", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("packageHasActiveAdmins", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("checkDeviceIdentifierAccess", new MethodHook.IndexedMethodHook(0));
    }
}
