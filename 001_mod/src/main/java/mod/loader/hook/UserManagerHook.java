package mod.loader.hook;

import android.content.Context;
import android.os.IInterface;

/**
 * Hooks the user manager ("user"). The calling package argument of each listed method is replaced with
 * the host package the system knows.
 */
public class UserManagerHook extends BinderHookHandler {

    public UserManagerHook(Context context, IInterface base) {
        super(context, base, "user");
    }

    @Override
    protected void registerHandlers() {
        methodHandlers.put("getApplicationRestrictions", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("getApplicationRestrictionsForUser", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("setApplicationRestrictions", new MethodHook.IndexedMethodHook(0));
    }
}
