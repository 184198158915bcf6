package mod.loader.hook;

import android.content.Context;
import android.os.IInterface;

/**
 * Hooks one IAppTask handed to the guest by getAppTasks: calls that name their caller go out
 * under the host package.
 */
public class AppTaskProxy extends BinderHookHandler {
    public AppTaskProxy(Context context, IInterface base) {
        super(context, base, "app_task");
    }

    @Override
    protected void registerHandlers() {
        methodHandlers.put("moveToFront", new MethodHook.IndexedMethodHook(1));
        methodHandlers.put("startActivity", new MethodHook.IndexedMethodHook(1));
    }
}
