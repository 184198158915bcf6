package mod.loader.hook;

import android.app.ActivityManager;
import android.content.ComponentName;

public final class RunningTaskInfoTop {
    /**
     * Mutates the passed task info in place by overwriting its top activity.
     */
    public static void setTopActivity(ActivityManager.RunningTaskInfo info, ComponentName topActivity) {
        info.topActivity = topActivity;
    }
}
