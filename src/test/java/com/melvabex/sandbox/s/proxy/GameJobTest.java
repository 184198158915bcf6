package com.melvabex.sandbox.s.proxy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.IJobScheduler;
import android.app.job.IJobService;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import com.melvabex.sandbox.host.SandboxManager;
import com.melvabex.sandbox.r.android.os.ServiceManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mod.loader.arm.GameApk;
import mod.loader.arm.PhoneRunner;
import mod.loader.hook.BinderWrapper;
import mod.loader.hook.SandboxConfig;

/**
 * A game in slot 0 schedules a job: the system holds it as JobProxy's, and when the system starts it
 * JobProxy binds the game's job service through the slot's stub service and starts the game's job;
 * the game's two jobs stand apart.
 */
@RunWith(PhoneRunner.class)
@PhoneRunner.AppProcess("mod.loader.armv8a:P0")
public class GameJobTest {
    private static final String GAME = "com.example.game";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void gameJobRunsThroughTheProxyInItsSlot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GameApk.startInSlot(app, tmp.newFolder(), GAME, "<service android:name=\".Sync\" android:permission=\""
                + "android.permission.BIND_JOB_SERVICE\" android:exported=\"true\"/>" + GameApk.LAUNCHER);
        IJobScheduler guest = (IJobScheduler) ServiceManager.sCache.get().get("jobscheduler")
                .queryLocalInterface("android.app.job.IJobScheduler");
        ComponentName sync = new ComponentName(GAME, GAME + ".Sync");

        guest.schedule(null, new JobInfo.Builder(5, sync).setOverrideDeadline(0).build());
        guest.schedule(null, new JobInfo.Builder(6, sync).setOverrideDeadline(0).build());

        JobInfo system = app.getSystemService(JobScheduler.class).getAllPendingJobs().get(0);
        assertEquals(new ComponentName(app.getPackageName(), JobProxy.class.getName()), system.getService());
        List<String> calls = new ArrayList<>();
        Binder binder = JobProxyTest.systemCallback(calls);
        // The slot's stub service hands out the game's job service in a wrapper (its own dex can't run).
        List<JobParameters> started = new ArrayList<>();
        IBinder game = new IJobService.Stub() {
            @Override
            public void startJob(JobParameters params) throws RemoteException {
                started.add(params);
                params.getCallback().jobFinished(params.getJobId(), false);
            }

            @Override
            public void stopJob(JobParameters params) {
            }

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
        ComponentName slot = new ComponentName(app.getPackageName(), SandboxConfig.SERVICE_PREFIX + 0);
        shadowOf(app).setComponentNameAndServiceForBindService(slot, new BinderWrapper.BinderWrapperHolder() {
            @Override
            public IBinder getBinder() {
                return game;
            }
        });
        IJobService service = IJobService.Stub.asInterface(Robolectric.buildService(JobProxy.class).create().get().onBind(null));
        service.startJob(new JobParameters(binder, null, system.getId(), null, null, null, 0, false, false, false, null, null, null));

        Intent stub = shadowOf(app).getNextStartedService();
        assertEquals(slot, stub.getComponent());
        assertEquals(sync, ((Intent) stub.getParcelableExtra("intent")).getComponent());
        PhoneRunner.await(() -> !started.isEmpty());
        // The game's job runs under its own id, and its end reaches the system under the proxy's.
        assertEquals(5, started.get(0).getJobId());
        assertEquals(Arrays.asList("jobFinished" + system.getId()), calls);

        // Each of the game's jobs stands apart: cancelling an id never scheduled cancels nothing,
        // cancelling one (once the game's Application is loaded) leaves the other.
        SandboxManager.getInstance().ensureApplication(GAME);
        JobScheduler jobs = app.getSystemService(JobScheduler.class);
        guest.cancel(null, 7);
        assertEquals(2, jobs.getAllPendingJobs().size());
        guest.cancel(null, 5);
        assertEquals(system.getId() + 1, jobs.getAllPendingJobs().get(0).getId());
    }
}
