package mod.loader.hook;

import android.content.Context;
import android.os.IInterface;

/**
 * Hooks the fingerprint service ("fingerprint"). The calling package argument of each listed method is replaced with
 * the host package the system knows.
 */
public class FingerprintManagerHook extends BinderHookHandler {

    public FingerprintManagerHook(Context context, IInterface base) {
        super(context, base, "fingerprint");
    }

    @Override
    protected void registerHandlers() {
        methodHandlers.put("isHardwareDetectedDeprecated", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("hasEnrolledFingerprintsDeprecated", new MethodHook.IndexedMethodHook(1));
        methodHandlers.put("getEnrolledFingerprints", new MethodHook.IndexedMethodHook(1));
        methodHandlers.put("isHardwareDetected", new MethodHook.IndexedMethodHook(-1));
        methodHandlers.put("hasEnrolledFingerprints", new MethodHook.IndexedMethodHook(-1));
    }
}
