/*
 * Intercepts job scheduler binder calls and routes them to SandboxManager. Scheduling rewrites the
 * caller's JobInfo in place: it gets a new id from SandboxManager and its service is pointed at a
 * proxy service in the core package. The job is then scheduled locally when
 * SandboxConfig.hookEnabled is set. Query calls are answered from SandboxManager, wrapped in a
 * ParceledListSlice or a map shaped for the running API level. Several newer calls get fixed empty
 * or failure answers, and some handlers are registered only from a given API level.
 */
package mod.loader.hook;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.IInterface;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.melvabex.sandbox.host.SandboxManager;
import com.melvabex.sandbox.c.client.AltClient;
import com.melvabex.sandbox.r.android.content.ParceledListSliceJellyBeanMR2;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class JobSchedulerServiceHook extends BinderHookHandler {

    /**
     * Uses the "jobscheduler" service name and switches on argument dumping in the base class.
     */
    protected JobSchedulerServiceHook(Context context, IInterface base) {
        super(context, base, "jobscheduler");
        setDumpArgs(true);
    }

    @Override
    protected void registerHandlers() {
        methodHandlers.put("schedule", new ScheduleHandler());
        methodHandlers.put("cancel", new CancelJobHandler());
        methodHandlers.put("cancelAll", new CancelAllJobsHandler());
        methodHandlers.put("getAllPendingJobs", new GetAllPendingJobsHandler());

        // Gates handlers by API level: enqueue from 26, the snapshot and started-job queries from
        // 29, and the namespace variants from 34. scheduleAsPackage and getPendingJob are
        // registered on every level.
        int api = Build.VERSION.SDK_INT;
        methodHandlers.put("scheduleAsPackage", new ScheduleAsPackageHandler());
        methodHandlers.put("getPendingJob", new GetPendingJobHandler());
        if (api >= Build.VERSION_CODES.O) {
            methodHandlers.put("enqueue", new EnqueueHandler());
        }
        if (api >= Build.VERSION_CODES.Q) {
            methodHandlers.put("getAllJobSnapshots", new GetAllJobSnapshotsHandler());
            methodHandlers.put("getStartedJobs", new GetStartedJobsHandler());
        }
        if (api >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            methodHandlers.put("cancelAllInNamespace", new CancelAllJobsHandler());
            methodHandlers.put("getAllPendingJobsInNamespace", new GetAllPendingJobsInNamespaceHandler());
        }
    }

    @Override
    protected boolean shouldRegisterHandlers() {
        return true;
    }

    private static class ScheduleHandler extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
            // indexOfInstance gives the first JobInfo position, searching from index 0, or a
            // negative value when there is none; the repeated instanceof check guards the cast.
            int nJobInfoIndex = BinderHookHandler.indexOfInstance(args, JobInfo.class, 0);
            if (nJobInfoIndex >= 0 && args[nJobInfoIndex] instanceof JobInfo) {
                SandboxManager.getInstance().clearHostState();
                JobInfo jobInfo = (JobInfo) args[nJobInfoIndex];
                // The new id and the proxy component are written into the same JobInfo object held
                // in args, so the caller's object carries them from here on.
                int newJobId  = SandboxManager.getInstance().enqueueJob(jobInfo);
                com.melvabex.sandbox.r.android.app.job.JobInfo.jobId.set(jobInfo, newJobId);
                com.melvabex.sandbox.r.android.app.job.JobInfo.service.set(jobInfo,
                        new ComponentName(AltClient.getCorePackage(), SandboxConfig.proxyServiceName));
                if (SandboxConfig.hookEnabled) {
                    SandboxManager.getInstance().scheduleJob(jobInfo);
                    setResult(JobScheduler.RESULT_SUCCESS);
                    return true;
                }
                // With the hook disabled, the rewritten JobInfo stays in args and false is
                // returned without a result.
                return false;
            }
            return super.beforeInvoke(proxy, method, args, context);
        }
    }

    private static class CancelJobHandler extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
            int nJobIdIndex = BinderHookHandler.indexOfInstance(args, Integer.class, 0);
            if (nJobIdIndex >= 0 && args[nJobIdIndex] instanceof Integer) {
                int jobId = (int) args[nJobIdIndex];
                // The job id in args is replaced by the value from SandboxManager.getProcessState,
                // and that replacement is what stopServiceForeground receives. With the hook off,
                // the replaced id still travels on to the inherited beforeInvoke.
                args[nJobIdIndex] = SandboxManager.getInstance().getProcessState(jobId);
                if (SandboxConfig.hookEnabled) {
                    SandboxManager.getInstance().stopServiceForeground((int) args[nJobIdIndex]);
                    setResult(null);
                    return true;
                }
            }
            return super.beforeInvoke(proxy, method, args, context);
        }
    }

    /**
     * cancelAllJobs runs whether or not the hook is enabled. Clearing jobs and the null result
     * happen only when it is enabled.
     */
    private static class CancelAllJobsHandler extends MethodHook {
        /**
         * Registered for cancelAll and, from API 34, for cancelAllInNamespace; the namespace
         * argument is never read.
         */
        @Override
        protected boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
            SandboxManager.getInstance().cancelAllJobs();
            if (SandboxConfig.hookEnabled) {
                SandboxManager.getInstance().clearJobs();
                setResult(null);
                return true;
            }
            return super.beforeInvoke(proxy, method, args, context);
        }
    }

    private static class GetAllPendingJobsHandler extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
            // The result shape depends on the API level. Level 28 or lower gets SandboxManager's
            // list as is, levels 29 to 33 get it wrapped in a ParceledListSlice, and 34 and up get
            // a one-entry map holding that slice.
            Object jobs = SandboxManager.getInstance().getPendingJobs();
            int api = Build.VERSION.SDK_INT;
            if (api > Build.VERSION_CODES.P) {
                if (api > Build.VERSION_CODES.TIRAMISU) {// Android API 34
                    Map ret = new HashMap();
                    ret.put("", ParceledListSliceJellyBeanMR2.ctor.newInstance(jobs));
                    setResult(ret);
                    return true;
                } else {
                    jobs = ParceledListSliceJellyBeanMR2.ctor.newInstance(jobs);
                }
            }
            setResult(jobs);
            return true;
        }
    }

    /**
     * Always answers RESULT_FAILURE, so scheduling on behalf of another package never succeeds
     * through this hook.
     */
    private class ScheduleAsPackageHandler extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
            setResult(JobScheduler.RESULT_FAILURE);
            return true;
        }
    }

    private static class GetPendingJobHandler extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
            // Uses the first Integer argument as the job id and answers with SandboxManager's
            // stored job for it.
            int nJobIdIndex = BinderHookHandler.indexOfInstance(args, Integer.class, 0);
            if (nJobIdIndex >= 0 && args[nJobIdIndex] instanceof Integer) {
                int jobId = (int) args[nJobIdIndex];
                setResult(SandboxManager.getInstance().getPendingJob(jobId));
                return true;
            }
            return super.beforeInvoke(proxy, method, args, context);
        }
    }

    /**
     * Extends ScheduleAsPackageHandler but overrides its only method, so the failure answer is not
     * inherited. Every path ends in either a result or false, never in the inherited beforeInvoke.
     */
    private class EnqueueHandler extends ScheduleAsPackageHandler {
        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        protected boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
            int nJobInfoIndex = BinderHookHandler.indexOfInstance(args, JobInfo.class, 0);
            if (nJobInfoIndex >= 0 && args.length > 1 && args[nJobInfoIndex] instanceof JobInfo) {
                VirtualPackageManager virtualPackageManager = VirtualPackageManager.getInstance();
                JobInfo job = (JobInfo) args[nJobInfoIndex];
                // The work item is the argument right after the JobInfo.
                JobWorkItem work = (JobWorkItem) args[nJobInfoIndex + 1];
                // Persisted jobs and a null work item throw before any SandboxManager state is
                // changed.
                if (job.isPersisted()) {
                    throw new IllegalArgumentException("Can't enqueue work for persisted jobs");
                }
                if (work == null) {
                    throw new NullPointerException("work is null");
                }
                SandboxManager.getInstance().clearHostState();
                // Only jobs whose service package is cached in VirtualPackageManager get a new id
                // and the proxy service component.
                if (virtualPackageManager.hasCachedPackage(job.getService().getPackageName())) {
                    int newJobId = SandboxManager.getInstance().enqueueJob(job);
                    com.melvabex.sandbox.r.android.app.job.JobInfo.jobId.set(job, newJobId);
                    com.melvabex.sandbox.r.android.app.job.JobInfo.service.set(job,
                            new ComponentName(AltClient.getCorePackage(), SandboxConfig.proxyServiceName));
                }
                // After that rewrite the service package equals the core package, so a cached
                // package's job passes this test whenever the core package is aliased. The work is
                // then queued in SandboxManager and RESULT_SUCCESS is returned.
                if (TextUtils.equals(job.getService().getPackageName(), AltClient.getCorePackage()) && AltClient.isPackageAliased()) {
                    SandboxManager.getInstance().enqueueJobWork(job, work);
                    setResult(JobScheduler.RESULT_SUCCESS);
                    return true;
                }
                return false;
            }
            return false;
        }
    }

    private class GetAllJobSnapshotsHandler extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
            // Always an empty slice, whatever jobs exist.
            setResult(ParceledListSliceJellyBeanMR2.ctor.newInstance(new ArrayList<>()));
            return true;
        }
    }

    private class GetStartedJobsHandler extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
            // Always an empty list.
            setResult(new ArrayList<>());
            return true;
        }
    }

    /**
     * Unlike getAllPendingJobs on API 34, this answers with the slice directly rather than
     * wrapping it in a map.
     */
    private static class GetAllPendingJobsInNamespaceHandler extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
            List<JobInfo> jobs = SandboxManager.getInstance().getPendingJobs();
            setResult(ParceledListSliceJellyBeanMR2.ctor.newInstance(jobs));
            return true;
        }
    }
}
