package mod.loader.hook;

import android.content.Context;
import android.os.IInterface;

/**
 * Hooks the rollback manager ("rollback"). The calling package argument of each listed method is replaced with
 * the host package the system knows.
 */
public class RollbackServiceHook extends BinderHookHandler {

    public RollbackServiceHook(Context context, IInterface base) {
        super(context, base, "rollback");
    }

    @Override
    protected void registerHandlers() {
        methodHandlers.put("commitRollback", new MethodHook.IndexedMethodHook(2));
    }
}
