package com.melvabex.sandbox.s.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.job.IJobCallback;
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

import com.melvabex.sandbox.host.SandboxManager;
import com.melvabex.sandbox.r.android.os.ServiceManager;
import com.melvabex.sandbox.s.service.AltClientConfig;
import com.melvabex.sandbox.s.service.AltServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mod.loader.hook.ServiceHooks;

/** A guest's job goes to the system as JobProxy's, and the system's start reaches JobProxy. */
@RunWith(RobolectricTestRunner.class)
public class JobProxyTest {
    @Test
    public void guestJobIsScheduledAsTheProxysAndEndsWhenItsGameIsGone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AltServiceManager engine = AltServiceManager.getInstance(app);
        SandboxManager.init(app, engine);
        ServiceHooks.install(app, new AltClientConfig());
        IJobScheduler guest = (IJobScheduler) ServiceManager.sCache.get().get("jobscheduler")
                .queryLocalInterface("android.app.job.IJobScheduler");

        guest.schedule(null, new JobInfo.Builder(5, new ComponentName("com.example.game", "com.example.game.Sync"))
                .setOverrideDeadline(0).build());

        JobInfo system = app.getSystemService(JobScheduler.class).getAllPendingJobs().get(0);
        assertEquals(new ComponentName(app.getPackageName(), JobProxy.class.getName()), system.getService());
        List<String> calls = new ArrayList<>();
        Binder binder = systemCallback(calls);
        IJobService service = IJobService.Stub.asInterface(Robolectric.buildService(JobProxy.class).create().get().onBind(null));
        service.startJob(new JobParameters(binder, null, system.getId(), null, null, null, 0, false, false, false, null, null, null));

        // No sandbox user holds the game: the proxy ends the system's job and cancels it.
        assertEquals(Arrays.asList("acknowledgeStartMessage" + system.getId(), "jobFinished" + system.getId()), calls);
        assertTrue(app.getSystemService(JobScheduler.class).getAllPendingJobs().isEmpty());
    }

    @Test
    public void theGameTakesQueuedWorkAndCompletesIt() throws Exception {
        JobWorkItem work = new JobWorkItem(new Intent("com.example.game.WORK"));
        List<String> calls = new ArrayList<>();
        IJobCallback system = (IJobCallback) Proxy.newProxyInstance(IJobCallback.class.getClassLoader(),
                new Class[]{IJobCallback.class}, (p, m, a) -> {
                    calls.add(m.getName() + a[0]);
                    return m.getReturnType() == boolean.class ? true : m.getReturnType() == JobWorkItem.class ? work : null;
                });
        JobProxy proxy = new JobProxy();
        Constructor<?> make = Class.forName(JobProxy.class.getName() + "$JobConnection")
                .getDeclaredConstructor(JobProxy.class, int.class, IJobCallback.class, JobParameters.class);
        make.setAccessible(true);
        IBinder connection = ((IJobCallback.Stub) make.newInstance(proxy, 77, system, null)).asBinder();
        // The game's job (its own id 5) takes its queued work through the proxy and completes it.
        JobParameters game = new JobParameters(connection, null, 5, null, null, null, 0, false, false, false, null, null, null);
        JobWorkItem taken = game.dequeueWork();
        assertSame(work, taken);
        game.completeWork(taken);
        assertEquals(Arrays.asList("dequeueWork77", "completeWork77"), calls);
    }

    /** The system's job callback: it keeps each call's name with the job id it names. */
    static Binder systemCallback(List<String> calls) {
        IJobCallback callback = (IJobCallback) Proxy.newProxyInstance(IJobCallback.class.getClassLoader(),
                new Class[]{IJobCallback.class}, (p, m, a) -> {
                    calls.add(m.getName() + a[0]);
                    return m.getReturnType() == boolean.class ? false : null;
                });
        Binder binder = new Binder();
        binder.attachInterface(callback, "android.app.job.IJobCallback");
        return binder;
    }
}
