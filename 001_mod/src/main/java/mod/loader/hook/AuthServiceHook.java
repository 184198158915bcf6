package mod.loader.hook;

import android.content.Context;
import android.os.IInterface;

/**
 * Hooks the biometric auth service ("auth"). The calling package argument of each listed method is replaced with
 * the host package the system knows.
 */
public class AuthServiceHook extends BinderHookHandler {

    public AuthServiceHook(Context context, IInterface base) {
        super(context, base, "auth");
    }

    @Override
    protected void registerHandlers() {
        methodHandlers.put("canAuthenticate", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("hasEnrolledBiometrics", new MethodHook.IndexedMethodHook(1));
        methodHandlers.put("authenticate", new MethodHook.IndexedMethodHook(4));
    }
}
