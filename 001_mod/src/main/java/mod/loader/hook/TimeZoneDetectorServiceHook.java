package mod.loader.hook;

import android.content.Context;
import android.os.IInterface;

/**
 * Hooks the time zone detector ("time_zone_detector"); calls pass through to it.
 */
public class TimeZoneDetectorServiceHook extends BinderHookHandler {

    public TimeZoneDetectorServiceHook(Context context, IInterface base) {
        super(context, base, "time_zone_detector");
    }

    @Override
    protected void registerHandlers() {
    }
}
