/*
 * Sets a RecentTaskInfo's origActivity field to the given component, replacing its previous value.
 */
package mod.loader.hook;

import android.app.ActivityManager;
import android.content.ComponentName;

public final class RecentTaskHelper {

    public static void setOrigActivity(ActivityManager.RecentTaskInfo recentTaskInfo, ComponentName componentname) {
        recentTaskInfo.origActivity = componentname;
    }
}
