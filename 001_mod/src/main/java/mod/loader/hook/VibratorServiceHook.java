package mod.loader.hook;

import android.content.Context;
import android.os.IInterface;

/**
 * Hooks the vibrator service ("vibrator"). The calling package argument of each listed method is replaced with
 * the host package the system knows.
 */
public class VibratorServiceHook extends BinderHookHandler {

    public VibratorServiceHook(Context context, IInterface base) {
        super(context, base, "vibrator");
    }

    @Override
    protected void registerHandlers() {
        methodHandlers.put("vibrate", new MethodHook.IndexedMethodHook(1));
        methodHandlers.put("vibratePattern", new MethodHook.IndexedMethodHook(1));
        methodHandlers.put("cancelVibrate", new MethodHook.IndexedMethodHook(-1));
    }
}
