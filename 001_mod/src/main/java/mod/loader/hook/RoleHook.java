package mod.loader.hook;

import android.content.Context;
import android.os.IInterface;

/**
 * Hooks the role manager ("role"). The calling package argument of each listed method is replaced with
 * the host package the system knows.
 */
public class RoleHook extends BinderHookHandler {

    public RoleHook(Context context, IInterface base) {
        super(context, base, "role");
    }

    @Override
    protected void registerHandlers() {
        methodHandlers.put("isRoleHeldAsUser", new MethodHook.IndexedMethodHook(1));
        methodHandlers.put("isRoleHeld", new MethodHook.IndexedMethodHook(1));
    }
}
