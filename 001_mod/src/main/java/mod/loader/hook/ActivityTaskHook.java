package mod.loader.hook;

import android.content.Context;
import android.os.IInterface;

import java.util.Map;

/**
 * Hooks the activity task manager ("activity_task"). From Android 10 the activity starts and task
 * queries went from IActivityManager to this service, so they keep the activity manager hook's
 * handlers.
 */
public class ActivityTaskHook extends BinderHookHandler {

    public ActivityTaskHook(Context context, IInterface base) {
        super(context, base, "activity_task");
    }

    @Override
    protected void registerHandlers() {
        copyHandlers(context, base, methodHandlers, "startActivity", "startActivities", "startActivityAsUser",
                "startActivityAsCaller", "startActivityAndWait", "startActivityWithConfig", "startActivityIntentSender",
                "startVoiceActivity", "startNextMatchingActivity", "startActivityFromRecents", "getAppTasks", "getTasks",
                "getRecentTasks", "setTaskDescription", "finishActivity", "getCallingPackage", "getCallingActivity",
                "setRequestedOrientation");
    }

    /**
     * Puts the activity manager hook's handlers for the named methods into handlers.
     */
    static void copyHandlers(Context context, IInterface base, Map<String, MethodHook> handlers, String... names) {
        Map<String, MethodHook> activityHandlers = new ActivityManagerHook(context, base).methodHandlers;
        for (String name : names) {
            MethodHook hook = activityHandlers.get(name);
            if (hook != null) {
                handlers.put(name, hook);
            }
        }
    }
}
