/*
 * Maps each sandboxed app's own job id, keyed by uid, package name and job id, to a distinct id
 * used with the system JobScheduler. The JobConfig for each mapping also stores the app's service
 * class and extras. The map is loaded from a data file in the constructor and rewritten whole
 * after each change. Public lookups translate the scheduler's pending jobs back into the app's
 * view by rewriting each JobInfo's job id and service component. Every change to the map happens
 * while holding the map's monitor.
 */
package com.melvabex.sandbox.s.service;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.RequiresApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mod.loader.hook.VirtualPackageManager;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class AltJobManager {

    private Context context;
    private JobScheduler jobScheduler;
    /**
     * The next system job id to hand out; it starts at 1 and is raised past every id loaded from
     * disk.
     */
    private int nextJobId;
    private Map<JobId, JobConfig> jobs;

    public AltJobManager(Context context) {
        this.context = context;
        nextJobId = 1;
        jobs = new HashMap<>();
        jobScheduler = (JobScheduler) this.context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        loadJobs();
    }

    /**
     * Reads the whole file into a Parcel in the layout saveJobs writes: a leading int, then an
     * entry count, then a JobId and a JobConfig for each entry. If fewer bytes are read than the
     * file length, nothing is loaded. Any exception ends loading silently, but entries already put
     * into the map stay there.
     */
    private void loadJobs() {
        File jobFile = VirtualPackageManager.getDataFile("jobs.ini");
        if (!jobFile.exists()) {
            return;
        }
        Parcel jobInfos = Parcel.obtain();
        try {
            FileInputStream in = new FileInputStream(jobFile);
            byte[] data = new byte[(int) jobFile.length()];
            int len = in.read(data);
            in.close();
            if (len != data.length) {
                return;
            }
            jobInfos.unmarshall(data, 0, data.length);
            jobInfos.setDataPosition(0);
            // Skips the leading int that saveJobs always writes as 1.
            jobInfos.readInt();
            len = jobInfos.readInt();
            for (int i = 0; i < len; ++i) {
                JobId id = new JobId(jobInfos);
                JobConfig config = new JobConfig(jobInfos);
                jobs.put(id, config);
                // Keeps new ids clear of loaded ones. For example, loaded system ids 3 and 7 leave
                // nextJobId at 8.
                nextJobId = Math.max(nextJobId, config.systemJobId + 1);
            }
        } catch (Exception ex) {

        } finally {
            jobInfos.recycle();
        }
    }

    /**
     * Rewrites the entire file from the current map. It is called from inside synchronized (jobs)
     * blocks, so the snapshot is consistent. Write failures are swallowed, which leaves the
     * previous file contents or a partial file.
     */
    private void saveJobs() {
        File jobFile = VirtualPackageManager.getDataFile("jobs.ini");
        Parcel jobInfos = Parcel.obtain();
        try {
            jobInfos.writeInt(1);
            jobInfos.writeInt(jobs.size());
            for (Map.Entry<JobId, JobConfig> entry : jobs.entrySet()) {
                entry.getKey().writeToParcel(jobInfos, 0);
                entry.getValue().writeToParcel(jobInfos, 0);
            }
            FileOutputStream out = new FileOutputStream(jobFile);
            try {
                out.write(jobInfos.marshall());
            } finally {
                out.close();
            }
        } catch (Exception ex) {

        } finally {
            jobInfos.recycle();
        }
    }

    /**
     * Drops the mapping and returns its system id, or -1 when the key is unknown. It does not
     * cancel the scheduled job; cancelJob can do that with the returned id.
     */
    public int removeJob(int uid, String packageName, int jobId) {
        synchronized (jobs) {
            JobId id = new JobId(uid, packageName, jobId);
            JobConfig config = jobs.remove(id);
            if (config != null) {
                saveJobs();
                return config.systemJobId;
            }
            return -1;
        }
    }

    public void cancelJobsFor(int uid, String packageName) {
        synchronized (jobs) {
            boolean changed = false;
            // Removes through the iterator so the map can shrink during the loop without a
            // ConcurrentModificationException. The file is saved once at the end, and only if
            // something matched.
            for (Iterator<Map.Entry<JobId, JobConfig>> iter = jobs.entrySet().iterator(); iter.hasNext(); ) {
                Map.Entry<JobId, JobConfig> entry = iter.next();
                JobId jobId = entry.getKey();
                if (jobId.uid == uid && TextUtils.equals(packageName, jobId.packageName)) {
                    iter.remove();
                    changed = true;
                    jobScheduler.cancel(entry.getValue().systemJobId);
                }
            }
            if (changed) {
                saveJobs();
            }
        }
    }

    /**
     * Once the scheduler reports more than 100 pending jobs, removes the first job in that list.
     * Its mapping, if one exists, is dropped first, and then the system job is cancelled. The uid
     * argument plays no part in the choice.
     */
    public void evictOldestJob(int uid) {
        List<JobInfo> pendingJobs = jobScheduler.getAllPendingJobs();
        if (pendingJobs.size() > 100) {
            Pair<JobId, JobConfig> pair = findJobEntry(pendingJobs.get(0).getId());
            if (pair != null) {
                removeJob(pair.first.uid, pair.first.packageName, pair.first.jobId);
            }
            jobScheduler.cancel(pendingJobs.get(0).getId());
        }
    }

    /**
     * Filters the scheduler's full pending list down to jobs mapped to this uid and package. A
     * pending job with no mapping at all is also cancelled in the scheduler. A job mapped to
     * another app is only left out of the result.
     */
    public List<JobInfo> getPendingJobs(int uid, String packageName) {
        List<JobInfo> pendingJobs = jobScheduler.getAllPendingJobs();
        if (pendingJobs == null) {
            return pendingJobs;
        }
        synchronized (jobs) {
            for (int i = 0; i < pendingJobs.size(); ++i) {
                JobInfo jobInfo = pendingJobs.get(i);
                Pair<JobId, JobConfig> pair = findJobEntry(jobInfo.getId());
                if (pair == null || pair.first.uid != uid || !pair.first.packageName.equals(packageName)) {
                    if (pair == null) {
                        jobScheduler.cancel(jobInfo.getId());
                    }
                    pendingJobs.remove(i);
                    // Steps back one index after a removal so the element that shifted into slot i
                    // is checked next. For example, removing A from [A, B] at i=0 sets i to -1,
                    // and the loop then reads B at index 0.
                    --i;
                    continue;
                }
                // Overwrites the returned JobInfo's job id and service component with the app's
                // own values, so the caller never sees the system id or the proxied service.
                com.melvabex.sandbox.r.android.app.job.JobInfo.jobId.set(jobInfo, pair.first.jobId);
                com.melvabex.sandbox.r.android.app.job.JobInfo.service.set(jobInfo, new ComponentName(pair.first.packageName, pair.second.serviceName));
            }
        }
        return pendingJobs;
    }

    /**
     * Performs a linear scan by system id and returns null when no entry matches. Locking is
     * reentrant, so callers that already hold jobs can use it.
     */
    public Pair<JobId, JobConfig> findJobEntry(int systemJobId) {
        synchronized (jobs) {
            for (Map.Entry<JobId, JobConfig> entry : jobs.entrySet()) {
                if (entry.getValue().systemJobId == systemJobId) {
                    return new Pair<>(entry.getKey(), entry.getValue());
                }
            }
        }
        return null;
    }

    /**
     * Returns the first pending job whose mapping matches all three keys, with its fields
     * rewritten as in getPendingJobs. Unmapped pending jobs met before the match are cancelled. If
     * there is no match, it returns null.
     */
    public JobInfo findPendingJob(int uid, String packageName, int jobId) {
        List<JobInfo> pendingJobs = jobScheduler.getAllPendingJobs();
        if (pendingJobs == null) {
            return null;
        }
        synchronized (jobs) {
            for (int i = 0; i < pendingJobs.size(); ++i) {
                JobInfo jobInfo = pendingJobs.get(i);
                Pair<JobId, JobConfig> pair = findJobEntry(jobInfo.getId());
                if (pair == null) {
                    jobScheduler.cancel(jobInfo.getId());
                    pendingJobs.remove(i);
                    --i;
                    continue;
                }
                if (pair.first.uid == uid && pair.first.packageName.equals(packageName) && pair.first.jobId == jobId) {
                    com.melvabex.sandbox.r.android.app.job.JobInfo.jobId.set(jobInfo, pair.first.jobId);
                    com.melvabex.sandbox.r.android.app.job.JobInfo.service.set(jobInfo, new ComponentName(pair.first.packageName, pair.second.serviceName));
                    return jobInfo;
                }
            }
        }

        return null;
    }

    public void cancelJob(int systemJobId) {
        jobScheduler.cancel(systemJobId);
    }

    public void cancelAllJobs() {
        jobScheduler.cancelAll();
    }

    /**
     * JobScheduler.enqueue exists only from Android O onward.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public int enqueueWork(JobInfo job, JobWorkItem work) {
        return jobScheduler.enqueue(job, work);
    }

    public void scheduleJob(JobInfo job) {
        jobScheduler.schedule(job);
    }

    /**
     * Reuses the existing system id when the key is already mapped and only updates its service
     * name and extras. Otherwise it takes the next id; for example, nextJobId 5 yields id 5 and
     * advances to 6. Either way the file is saved before the id is returned.
     */
    public int putJob(int uid, String packageName, int jobId, String serviceName, PersistableBundle extras) {
        synchronized (jobs) {
            JobId id = new JobId(uid, packageName, jobId);
            JobConfig config = jobs.get(id);
            if (config == null) {
                config = new JobConfig(nextJobId++, serviceName, extras);
                jobs.put(id, config);
            } else {
                config.serviceName = serviceName;
                config.extras = extras;
            }
            saveJobs();
            return config.systemJobId;
        }
    }

    /**
     * Holds the scheduler-side state for one mapped job. Extras are preceded by a 1/0 presence
     * marker, so null extras survive a round trip.
     */
    public static class JobConfig implements Parcelable {

        public static final Creator<JobConfig> CREATOR = new Creator<JobConfig>() {
            @Override
            public JobConfig createFromParcel(Parcel source) {
                return new JobConfig(source);
            }

            @Override
            public JobConfig[] newArray(int size) {
                return new JobConfig[size];
            }
        };
        public int systemJobId;
        public String serviceName;
        public PersistableBundle extras;

        public JobConfig(int systemJobId, String serviceName, PersistableBundle extras) {
            this.systemJobId = systemJobId;
            this.serviceName = serviceName;
            this.extras = extras;
        }

        public JobConfig(Parcel in) {
            systemJobId = in.readInt();
            serviceName = in.readString();
            if (in.readInt() != 0) {
                extras = in.readPersistableBundle();
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(systemJobId);
            dest.writeString(serviceName);
            if (extras != null) {
                dest.writeInt(1);
                dest.writePersistableBundle(extras);
            } else {
                dest.writeInt(0);
            }
        }
    }

    /**
     * Serves as the map key. Equality needs the same uid, job id and package name, and equal keys
     * always give equal hashCode sums.
     */
    public static class JobId implements Parcelable {
        public static final Creator<JobId> CREATOR = new Creator<JobId>() {
            @Override
            public JobId createFromParcel(Parcel source) {
                return new JobId(source);
            }

            @Override
            public JobId[] newArray(int size) {
                return new JobId[size];
            }
        };
        public int uid;
        public String packageName;
        public int jobId;

        public JobId(int uid, String packageName, int jobId) {
            this.uid = uid;
            this.packageName = packageName;
            this.jobId = jobId;
        }

        public JobId(Parcel in) {
            uid = in.readInt();
            packageName = in.readString();
            jobId = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof JobId)) {
                return false;
            }
            JobId jobId = (JobId) obj;
            return jobId.uid == uid && jobId.jobId == this.jobId && TextUtils.equals(packageName, jobId.packageName);
        }

        @Override
        public int hashCode() {
            return uid + jobId + packageName.hashCode();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(uid);
            dest.writeString(packageName);
            dest.writeInt(jobId);
        }
    }
}
