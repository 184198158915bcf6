package mod.loader.hook;

import android.content.Context;
import android.os.IInterface;

/**
 * Hooks the window manager ("window"); calls pass through to it.
 */
public class WindowManagerHook extends BinderHookHandler {

    public WindowManagerHook(Context context, IInterface base) {
        super(context, base, "window");
    }

    @Override
    protected void registerHandlers() {
    }
}
