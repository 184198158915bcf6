/*
 * Writes an Intent directly into a RecentTaskInfo's public baseIntent field, replacing its
 * previous value.
 */
package mod.loader.hook;

import android.app.ActivityManager;
import android.content.Intent;

public final class RecentTaskInfos {
	public static void setBaseIntent(ActivityManager.RecentTaskInfo info, Intent intent) {
		info.baseIntent = intent;
	}
}
