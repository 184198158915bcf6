/*
 * Writes the given component into the task info's topActivity field, replacing whatever it held.
 */
package mod.loader.hook;

import android.app.ActivityManager;
import android.content.ComponentName;

public final class TaskInfoTopIntent {
    public static void setTopActivity(ActivityManager.RecentTaskInfo info, ComponentName topActivity) {
        info.topActivity = topActivity;
    }
}
