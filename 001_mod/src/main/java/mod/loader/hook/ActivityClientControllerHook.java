package mod.loader.hook;

import android.content.Context;
import android.os.IInterface;

/**
 * Hooks the activity client controller ("activity_client"); calls pass through to it.
 */
public class ActivityClientControllerHook extends BinderHookHandler {

    public ActivityClientControllerHook(Context context, IInterface base) {
        super(context, base, "activity_client");
    }

    @Override
    protected void registerHandlers() {
    }
}
