package mod.loader.hook;

import android.content.Context;
import android.os.IInterface;

/**
 * Hooks the time detector ("time_detector"); calls pass through to it.
 */
public class TimeDetectorServiceHook extends BinderHookHandler {

    public TimeDetectorServiceHook(Context context, IInterface base) {
        super(context, base, "time_detector");
    }

    @Override
    protected void registerHandlers() {
    }
}
