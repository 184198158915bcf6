package mod.loader.hook;

import android.content.Context;
import android.os.IInterface;

/**
 * Hooks the display manager ("display"). The calling package argument of each listed method is replaced with
 * the host package the system knows.
 */
public class DisplayManagerHook extends BinderHookHandler {

    public DisplayManagerHook(Context context, IInterface base) {
        super(context, base, "display");
    }

    @Override
    protected void registerHandlers() {
        methodHandlers.put("createVirtualDisplay", new MethodHook.IndexedMethodHook(3));
    }
}
