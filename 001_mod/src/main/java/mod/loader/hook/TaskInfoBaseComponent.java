package mod.loader.hook;

import android.app.ActivityManager;
import android.content.ComponentName;

public final class TaskInfoBaseComponent {
    /**
     * Mutates the passed task info in place by overwriting its base activity.
     */
    public static void setBaseActivity(ActivityManager.RecentTaskInfo info, ComponentName baseActivity) {
        info.baseActivity = baseActivity;
    }
}
