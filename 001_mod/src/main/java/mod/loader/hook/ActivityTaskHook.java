package mod.loader.hook;

import android.content.Context;
import android.os.IInterface;

/**
 * Hooks the activity task manager ("activity_task"). The calling package argument of each listed method is replaced with
 * the host package the system knows.
 */
public class ActivityTaskHook extends BinderHookHandler {

    public ActivityTaskHook(Context context, IInterface base) {
        super(context, base, "activity_task");
    }

    @Override
    protected void registerHandlers() {
        methodHandlers.put("startActivity", new MethodHook.IndexedMethodHook(1));
        methodHandlers.put("startActivities", new MethodHook.IndexedMethodHook(1));
        methodHandlers.put("startActivityAsUser", new MethodHook.IndexedMethodHook(1));
        methodHandlers.put("startActivityAndWait", new MethodHook.IndexedMethodHook(1));
        methodHandlers.put("startActivityWithConfig", new MethodHook.IndexedMethodHook(1));
        methodHandlers.put("startAssistantActivity", new MethodHook.IndexedMethodHook(1));
        methodHandlers.put("getAppTasks", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("setTaskDescription", new MethodHook.IndexedMethodHook(-1));
    }
}
