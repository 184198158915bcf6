package mod.loader.hook;

import android.content.Context;
import android.os.IInterface;

/**
 * Hooks the autofill manager ("autofill"). The calling package argument of each listed method is replaced with
 * the host package the system knows.
 */
public class AutofillManagerProxy extends BinderHookHandler {

    public AutofillManagerProxy(Context context, IInterface base) {
        super(context, base, "autofill");
    }

    @Override
    protected void registerHandlers() {
        methodHandlers.put("isServiceEnabled", new MethodHook.IndexedMethodHook(1));
    }
}
