package mod.loader.hook;

import android.content.Context;
import android.os.IInterface;

/**
 * Hooks the input method manager ("input_method"); calls pass through to it.
 */
public class InputMethodManagerHook extends BinderHookHandler {

    public InputMethodManagerHook(Context context, IInterface base) {
        super(context, base, "input_method");
    }

    @Override
    protected void registerHandlers() {
    }
}
