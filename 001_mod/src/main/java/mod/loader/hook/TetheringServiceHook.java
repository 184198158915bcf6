package mod.loader.hook;

import android.content.Context;
import android.os.IInterface;

/**
 * Hooks the tethering manager ("tethering"). The calling package argument of each listed method is replaced with
 * the host package the system knows.
 */
public class TetheringServiceHook extends BinderHookHandler {

    public TetheringServiceHook(Context context, IInterface base) {
        super(context, base, "tethering");
    }

    @Override
    protected void registerHandlers() {
        methodHandlers.put("registerTetheringEventCallback", new MethodHook.IndexedMethodHook(1));
        methodHandlers.put("unregisterTetheringEventCallback", new MethodHook.IndexedMethodHook(1));
    }
}
