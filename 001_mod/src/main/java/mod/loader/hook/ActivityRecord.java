package mod.loader.hook;

import android.content.ComponentName;
import android.os.IBinder;

import com.melvabex.sandbox.s.service.AltServiceManager;

/**
 * One guest activity as the server's task stack sees it. resultCode holds the activity's theme
 * resource as reported at launch; it is handed back to the client for the previous activity.
 */
public class ActivityRecord {
    public TaskStackInfo task;
    public AltServiceManager.ProcessRecord process;
    public ComponentName component;
    public IBinder token;
    public String affinity;
    public int flags;
    public int resultCode;
    public boolean finishing;

    public ActivityRecord(TaskStackInfo task, AltServiceManager.ProcessRecord process, ComponentName component, IBinder token, String affinity, int flags, int resultCode) {
        this.task = task;
        this.process = process;
        this.component = component;
        this.token = token;
        this.affinity = affinity;
        this.flags = flags;
        this.resultCode = resultCode;
    }

    @Override
    public String toString() {
        return "ActivityRecord{" + component + ", affinity=" + affinity + ", finishing=" + finishing + "}";
    }
}
