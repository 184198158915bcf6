package mod.loader.hook;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * One host task holding guest activities, bottom first. flags carries the caller's task id.
 */
public class TaskStackInfo {
    public int uid;
    public int taskId;
    public String affinity;
    public int launchMode;
    public Intent baseIntent;
    public int flags;
    public final List<ActivityRecord> activities = new ArrayList<>();

    public TaskStackInfo(int uid, int taskId, String affinity, int launchMode, Intent baseIntent, int flags) {
        this.uid = uid;
        this.taskId = taskId;
        this.affinity = affinity;
        this.launchMode = launchMode;
        this.baseIntent = baseIntent;
        this.flags = flags;
    }

    public void describeTo(StringBuffer sb) {
        sb.append("Task #").append(taskId).append(" uid=").append(uid).append(" affinity=").append(affinity)
                .append(" base=").append(baseIntent).append('\n');
        for (ActivityRecord activity : activities) {
            sb.append("  ").append(activity).append('\n');
        }
    }
}
