/*
 * Runs as the host's job service and forwards each delivered job to the job service of a sandboxed
 * app. When the system calls startJob, the job's sandboxed identity and config are looked up
 * through AltServiceManager. The JobParameters are then rewritten to carry the sandboxed job id
 * and a JobConnection as callback, and the sandboxed service is bound. When that binding connects,
 * JobConnection starts the real job and relays every callback back to the system with the
 * host-side job id swapped in. pendingJobs links host job ids to live connections, is guarded by
 * locking the map itself, and is emptied by releaseJobConnection, which also unbinds. onCreate
 * must run before any job arrives, since it sets all three fields.
 */
package com.melvabex.sandbox.s.proxy;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.Service;
import android.app.job.IJobCallback;
import android.app.job.IJobService;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Pair;

import androidx.annotation.RequiresApi;

import com.melvabex.sandbox.s.service.AltJobManager;
import com.melvabex.sandbox.s.service.AltServiceManager;

import java.util.HashMap;
import java.util.Map;

import mod.loader.hook.BinderWrapper;
import mod.loader.armv8a.IntentRemapper;

@TargetApi(21)
public class JobProxy extends Service {

    /**
     * Supplies the job mappings, the package checks and the binding of sandboxed services; set in
     * onCreate.
     */
    private AltServiceManager sandboxManager;
    private JobScheduler jobScheduler;
    /**
     * Keyed by the host-side id from params.getJobId(), holding at most one connection per running
     * job; every read and write locks on this map because HashMap is not thread-safe.
     */
    private Map<Integer, JobConnection> pendingJobs;

    /**
     * Serves as both the IJobCallback handed to the sandboxed job service and the
     * ServiceConnection for binding that service.
     */
    private class JobConnection extends IJobCallback.Stub implements ServiceConnection {
        /**
         * Host-side job id, the id the system's callback expects, not the sandboxed one.
         */
        private int jobId;
        /**
         * The system's callback, taken from the parameters before they were rewritten.
         */
        private IJobCallback callback;
        /**
         * The rewritten parameters, passed to the sandboxed service's startJob and stopJob.
         */
        private JobParameters params;
        private IJobService jobService;
        private boolean stopRequested;

        public JobConnection(int jobId, IJobCallback callback, JobParameters params) {
            this.jobId = jobId;
            this.callback = callback;
            this.params = params;
        }

        /**
         * Reports the job done with no reschedule; a RemoteException is ignored so that the
         * release in finally still removes the map entry and unbinds.
         */
        private void finishAndRelease() {
            try {
                callback.jobFinished(jobId, false);
            } catch (RemoteException e) {
            } finally {
                releaseJobConnection(JobProxy.this, this);
            }
        }

        /**
         * Each relay ignores the incoming jobId, which is the sandboxed id, and sends this.jobId;
         * for example, sandboxed id 5 under host id 1007 reaches the system as 1007.
         */
        @Override
        public void acknowledgeStartMessage(int jobId, boolean ongoing) throws RemoteException {
            callback.acknowledgeStartMessage(this.jobId, ongoing);
        }

        @Override
        public void acknowledgeStopMessage(int jobId, boolean reschedule) throws RemoteException {
            callback.acknowledgeStopMessage(this.jobId, reschedule);
        }

        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        public JobWorkItem dequeueWork(int jobId) throws RemoteException {
            // Any exception ends the job and returns null, which a job service reads as no further
            // work.
            try {
                return callback.dequeueWork(this.jobId);
            } catch (Exception e) {
                finishAndRelease();
                return null;
            }
        }

        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        public boolean completeWork(int jobId, int workId) throws RemoteException {
            return callback.completeWork(this.jobId, workId);
        }

        /**
         * Accepts the call but forwards nothing to the system callback.
         */
        @RequiresApi(api = 36)
        public void handleAbandonedJob(int jobId) throws RemoteException {
        }

        @Override
        public void jobFinished(int jobId, boolean continuing) throws RemoteException {
            callback.jobFinished(this.jobId, continuing);
        }

        @Override
        public void acknowledgeGetTransferredDownloadBytesMessage(int jobId, int workId, long bytes) throws RemoteException {
            callback.acknowledgeGetTransferredDownloadBytesMessage(this.jobId, workId, bytes);
        }

        @Override
        public void acknowledgeGetTransferredUploadBytesMessage(int jobId, int workId, long bytes) throws RemoteException {
            callback.acknowledgeGetTransferredUploadBytesMessage(this.jobId, workId, bytes);
        }

        @Override
        public void updateEstimatedNetworkBytes(int jobId, JobWorkItem item, long downloadBytes, long uploadBytes) throws RemoteException {
            callback.updateEstimatedNetworkBytes(this.jobId, item, downloadBytes, uploadBytes);
        }

        @Override
        public void updateTransferredNetworkBytes(int jobId, JobWorkItem item, long downloadBytes, long uploadBytes) throws RemoteException {
            callback.updateTransferredNetworkBytes(this.jobId, item, downloadBytes, uploadBytes);
        }

        @Override
        public void setNotification(int jobId, int notificationId, Notification notification, int jobEndNotificationPolicy) throws RemoteException {
            callback.setNotification(this.jobId, notificationId, notification, jobEndNotificationPolicy);
        }

        /**
         * Used by unbindJobConnection to find the map key for a connection.
         */
        static int getJobId(JobConnection connection) {
            return connection.jobId;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Services running in the host process hand out a wrapper; unwrap it to reach the real job service
            if (IntentRemapper.isHostProcess(name.getPackageName())) {
                if (service != null) {
                    BinderWrapper binderWrapper = BinderWrapper.BinderWrapperHolder.asInterface(service);
                    try {
                        // If getBinder throws, service keeps the wrapper binder as received.
                        service = binderWrapper.getBinder();
                    } catch (RemoteException e) {
                    }
                }
            }
            // A null binder gives a null interface, so the job is stopped and reported finished
            // instead of started.
            jobService = IJobService.Stub.asInterface(service);
            if (jobService == null) {
                stopJobInternal();
                finishAndRelease();
                return;
            }
            try {
                // The sandboxed service receives the rewritten params, so it sees its own job id
                // and this connection as its callback.
                jobService.startJob(params);
            } catch (RemoteException e) {
                finishAndRelease();
                releaseJobConnection(JobProxy.this, this);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared first so that stopJobInternal skips calling stopJob on the service that just
            // went away.
            jobService = null;
            try {
                stopJobInternal();
                finishAndRelease();
            } catch (Exception e) {}
        }

        /**
         * Asks the service to stop only while it is still bound, then releases; because release
         * removes the map entry, a later stopJob for the same id finds nothing.
         */
        public void stopJobInternal(){
            if (!stopRequested) {
                stopRequested = true;
            }
            if (jobService != null) {
                try {
                    jobService.stopJob(params);
                } catch (RemoteException ignored) {}
            }
            releaseJobConnection(JobProxy.this, this);
        }
    }

    /**
     * The binder the system talks to, returned from onBind.
     */
    private IJobService jobService = new IJobService.Stub() {
        @Override
        public void startJob(JobParameters params) {
            int jobId = params.getJobId();
            // Reads the system callback binder out of the parameters through the callback field
            // accessor.
            IJobCallback callback = IJobCallback.Stub.asInterface(com.melvabex.sandbox.r.android.app.job.JobParameters.callback.get(params));

            // first holds the sandboxed job's uid, package and its own job id; second holds the
            // config with the service name.
            Pair<AltJobManager.JobId, AltJobManager.JobConfig> pair = getSandboxManager(JobProxy.this).getJobPair(jobId);
            // No mapping for this id: finish it and cancel it so the system does not deliver it
            // again.
            if (pair == null) {
                finishJob(JobProxy.this, callback, jobId);
                getJobScheduler(JobProxy.this).cancel(jobId);
                return;
            }
            // Package not allowed: finish this run but leave the job scheduled, since there is no
            // cancel here.
            if (!getSandboxManager(JobProxy.this).isPackageAllowed(pair.first.uid, pair.first.packageName)) {
                String packageName = pair.first.packageName;
                int uid = pair.first.uid;
                finishJob(JobProxy.this, callback, jobId);
                return;
            }
            synchronized (getPendingJobs(JobProxy.this)) {
                // A second start for an id that is already pending is only finished, leaving the
                // existing connection in place.
                if (getPendingJobs(JobProxy.this).get(Integer.valueOf(jobId)) == null) {
                    JobConnection conn = new JobConnection(jobId, callback, params);
                    // Hand the sandboxed job its own id and route its callbacks through the connection
                    com.melvabex.sandbox.r.android.app.job.JobParameters.jobId.set(params, pair.first.jobId);
                    com.melvabex.sandbox.r.android.app.job.JobParameters.callback.set(params, conn.asBinder());
                    // The map entry is added only after the bind call returns true, inside the
                    // same lock; the connection callback may arrive later.
                    if (tryBindJob(JobProxy.this, pair.first, pair.second, conn)) {
                        getPendingJobs(JobProxy.this).put(Integer.valueOf(jobId), conn);
                    } else {
                        String packageName = pair.first.packageName;
                        String serviceName = pair.second.serviceName;
                        finishJob(JobProxy.this, callback, jobId);
                        getJobScheduler(JobProxy.this).cancel(jobId);
                        getSandboxManager(JobProxy.this).getPackageFlags(pair.first.uid, pair.first.packageName, pair.first.jobId);
                    }
                } else {
                    finishJob(JobProxy.this, callback, jobId);
                }
            }
        }

        @Override
        public void stopJob(JobParameters params) {
            // The lookup happens under the lock and the stop outside it; stopJobInternal takes the
            // lock itself when it releases.
            int jobId = params.getJobId();
            JobConnection connection;
            synchronized (getPendingJobs(JobProxy.this)) {
                connection = (JobConnection) getPendingJobs(JobProxy.this).get(Integer.valueOf(jobId));
            }
            if (connection != null) {
                connection.stopJobInternal();
            }
        }

        // The remaining service callbacks do nothing.
        @Override
        public void onNetworkChanged(JobParameters params) {
        }

        @Override
        public void getTransferredDownloadBytes(JobParameters params, JobWorkItem item) {
        }

        @Override
        public void getTransferredUploadBytes(JobParameters params, JobWorkItem item) {
        }
    };

    /**
     * Builds an explicit component from the job's package and configured service name and binds it
     * as the sandboxed uid; BIND_AUTO_CREATE creates the service if it is not running.
     */
    private boolean bindJobService(AltJobManager.JobId jobId, AltJobManager.JobConfig config, JobConnection conn) {
        Intent intent = new Intent().setComponent(new ComponentName(jobId.packageName, config.serviceName));
        return sandboxManager.bindServiceFromClient(jobId.uid, intent, conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Acknowledges the start as not ongoing, then finishes without reschedule, so the system
     * treats the job as complete at once; if the first call throws, the second is skipped.
     */
    private void sendJobFinished(IJobCallback callback, int jobId) {
        try {
            callback.acknowledgeStartMessage(jobId, false);
            callback.jobFinished(jobId, false);
        } catch (RemoteException e) {
        }
    }

    /**
     * Removal and unbind happen under the map lock; unbind failures are swallowed, so releasing
     * the same connection more than once is tolerated.
     */
    private void unbindJobConnection(JobConnection connection) {
        synchronized (pendingJobs) {
            pendingJobs.remove(JobConnection.getJobId(connection));
            try {
                sandboxManager.getContext().unbindService(connection);
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        return jobService.asBinder();
    }

    /**
     * Sets up the manager, the scheduler and the map before any job can be delivered.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        sandboxManager = AltServiceManager.getInstance(getApplicationContext());
        jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        pendingJobs = new HashMap<>();
    }

    /**
     * These static accessors give the anonymous stub and the inner class access to the service's
     * private state and methods.
     */
    static AltServiceManager getSandboxManager(JobProxy jobProxy) {
        return jobProxy.sandboxManager;
    }

    static Map getPendingJobs(JobProxy jobProxy) {
        return jobProxy.pendingJobs;
    }

    static JobScheduler getJobScheduler(JobProxy jobProxy) {
        return jobProxy.jobScheduler;
    }

    static boolean tryBindJob(JobProxy jobProxy, AltJobManager.JobId jobId, AltJobManager.JobConfig config, JobConnection conn) {
        return jobProxy.bindJobService(jobId, config, conn);
    }

    static void finishJob(JobProxy jobProxy, IJobCallback callback, int jobId) {
        jobProxy.sendJobFinished(callback, jobId);
    }

    static void releaseJobConnection(JobProxy jobProxy, JobConnection connection) {
        jobProxy.unbindJobConnection(connection);
    }
}
