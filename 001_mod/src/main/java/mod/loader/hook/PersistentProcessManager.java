package mod.loader.hook;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.melvabex.sandbox.s.service.AltServiceManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Keeps which sandbox users run, and kills the processes of a package. */
public class PersistentProcessManager {
    private final AltServiceManager service;
    private final Set<Integer> runningUsers = new HashSet<>();

    public PersistentProcessManager(AltServiceManager service) {
        this.service = service;
    }

    /** The owner (user 0) runs from the start. */
    public void initUserManager() {
        synchronized (runningUsers) {
            runningUsers.add(0);
        }
    }

    public boolean isUserRunning(int userId) {
        synchronized (runningUsers) {
            return runningUsers.contains(userId);
        }
    }

    public void stopUser(int userId) {
        synchronized (runningUsers) {
            runningUsers.remove(userId);
        }
    }

    public void killAllFor(int userId, String packageName) {
        ActivityManager am = (ActivityManager) service.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid != Process.myPid() && info.processName != null
                    && (info.processName.equals(packageName) || info.processName.startsWith(packageName + ":"))) {
                Process.killProcess(info.pid);
            }
        }
    }
}
