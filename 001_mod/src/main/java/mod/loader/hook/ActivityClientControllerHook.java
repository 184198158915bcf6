package mod.loader.hook;

import android.content.Context;
import android.os.IInterface;

/**
 * Hooks the activity client controller (Android 12 on), which took the per-activity calls from the
 * activity manager: they keep the activity manager hook's handlers.
 */
public class ActivityClientControllerHook extends BinderHookHandler {

    public ActivityClientControllerHook(Context context, IInterface base) {
        super(context, base, "activity_client");
    }

    @Override
    protected void registerHandlers() {
        ActivityTaskHook.copyHandlers(context, base, methodHandlers, "finishActivity", "getCallingPackage",
                "getCallingActivity", "setTaskDescription", "setRequestedOrientation");
    }
}
