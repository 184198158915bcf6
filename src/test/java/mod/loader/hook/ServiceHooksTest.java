package mod.loader.hook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.ActivityClient;
import android.app.IActivityClientController;
import android.app.ILocaleManager;
import android.app.backup.IBackupManager;
import android.app.usage.IStorageStatsManager;
import android.content.Context;
import android.content.IClipboard;
import android.hardware.location.IContextHubService;
import android.location.ILocationManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.IPowerManager;
import android.os.WorkSource;
import android.safetycenter.ISafetyCenterManager;
import android.service.persistentdata.IPersistentDataBlockService;

import com.melvabex.sandbox.c.client.AltCapabilities;
import com.melvabex.sandbox.r.android.app.ActivityClient_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServiceHooksTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final String host = context.getPackageName();

    @Test
    public void guestPackageArgumentsReachTheServiceAsTheHostPackage() throws Exception {
        Recorder clipboard = new Recorder();
        IClipboard hooked = Recorder.hook(IClipboard.class, new ClipboardHook(context, clipboard.service(IClipboard.class)));
        hooked.getPrimaryClip("guest.app", null, 0, 0);
        // Methods without a handler pass through untouched.
        hooked.areClipboardAccessNotificationsEnabledForUser(0);

        Recorder stats = new Recorder();
        IStorageStatsManager storage = Recorder.hook(IStorageStatsManager.class,
                new StorageStatsHook(context, stats.service(IStorageStatsManager.class)));
        // A negative index counts from the end: the calling package is the last argument.
        storage.queryStatsForPackage(null, "guest.app", 0, "guest.app");

        Recorder locales = new Recorder();
        ILocaleManager locale = Recorder.hook(ILocaleManager.class, new LocaleServiceHook(context, locales.service(ILocaleManager.class)));
        locale.getApplicationLocales("guest.app", 0);

        Recorder location = new Recorder();
        ILocationManager gps = Recorder.hook(ILocationManager.class, new LocationServiceHook(context, location.service(ILocationManager.class)));
        gps.getLastLocation("gps", null, "guest.app", null);

        assertEquals(Arrays.asList("getApplicationLocales[" + host + ", 0]"), locales.calls);
        assertEquals(Arrays.asList("getLastLocation[gps, null, " + host + ", null]"), location.calls);
        assertEquals(Arrays.asList("getPrimaryClip[" + host + ", null, 0, 0]",
                "areClipboardAccessNotificationsEnabledForUser[0]"), clipboard.calls);
        assertEquals(Arrays.asList("queryStatsForPackage[null, guest.app, 0, " + host + "]"), stats.calls);
    }

    @Test
    public void answeredCallsNeverReachTheService() throws Exception {
        Recorder hub = new Recorder();
        IContextHubService contextHub = Recorder.hook(IContextHubService.class,
                new ContextHubServiceHook(context, hub.service(IContextHubService.class)));
        assertEquals(0, contextHub.registerCallback(null));

        Recorder safety = new Recorder();
        safety.answer = true;
        ISafetyCenterManager safetyCenter = Recorder.hook(ISafetyCenterManager.class,
                new SafetyCenterHook(context, safety.service(ISafetyCenterManager.class)));
        assertFalse(safetyCenter.isSafetyCenterEnabled());

        Recorder block = new Recorder();
        IPersistentDataBlockService data = Recorder.hook(IPersistentDataBlockService.class,
                new PersistentBlockHook(context, block.service(IPersistentDataBlockService.class)));
        assertEquals(3, data.write(new byte[]{1, 2, 3}));
        assertTrue(Arrays.equals(new byte[]{1, 2, 3}, data.read()));
        data.wipe();
        assertEquals(0, data.getDataBlockSize());

        IBackupManager backup = Recorder.hook(IBackupManager.class, new BackupManagerProxy(context, safety.service(IBackupManager.class)));
        backup.dataChanged("guest.app");
        assertFalse(backup.isBackupEnabled());

        assertTrue(hub.calls.isEmpty());
        assertTrue(safety.calls.isEmpty());
        assertTrue(block.calls.isEmpty());
    }

    @Test
    public void wakeLocksGoOutUnderTheHostAndAreReleasedOnce() throws Exception {
        VirtualPackageManager.setCapabilities(new AltCapabilities(AltCapabilities.TRACKING, new ArrayList<>(), null));
        Recorder power = new Recorder();
        IPowerManager hooked = Recorder.hook(IPowerManager.class, new PowerWakeLockHook(context, power.service(IPowerManager.class)));
        Binder lock = new Binder();
        hooked.acquireWakeLock(lock, 1, "tag", "guest.app", new WorkSource(), null, 0, null);
        hooked.releaseWakeLock(lock, 0);
        // The lock is already released: the second release never reaches the service.
        hooked.releaseWakeLock(lock, 0);
        VirtualPackageManager.setCapabilities(AltCapabilities.DEFAULT);

        assertEquals(Arrays.asList("acquireWakeLock[" + lock + ", 1, tag, " + host + ", null, null, 0, null]",
                "releaseWakeLock[" + lock + ", 0]"), power.calls);
    }

    @Test
    public void hookedBinderHandsOutTheProxyAndForwardsTheRest() throws Exception {
        Binder raw = new Binder("android.content.IClipboard");
        BinderHookHandler handler = new ClipboardHook(context, new IInterface() {
            @Override
            public IBinder asBinder() {
                return raw;
            }
        });
        IInterface proxy = Recorder.hook(IClipboard.class, handler);
        IBinder hooked = handler.getHookedBinder();
        assertSame(proxy, hooked.queryLocalInterface("android.content.IClipboard"));
        assertEquals("android.content.IClipboard", hooked.getInterfaceDescriptor());
    }

    @Test
    public void activityClientControllerTheSingletonKeepsIsHooked() throws Exception {
        Object singleton = ActivityClient_.INTERFACE_SINGLETON.get();
        List<String> calls = new ArrayList<>();
        ActivityClient_.ActivityClientControllerSingleton.mKnownInstance.set(singleton, new IActivityClientController.Default() {
            @Override
            public int getTaskForActivity(IBinder token, boolean onlyRoot) {
                calls.add("getTaskForActivity");
                return 4;
            }
        });
        ServiceHooks.hookActivityClientController(context);

        assertEquals(4, ActivityClient.getInstance().getTaskForActivity(new Binder(), false));
        assertTrue(ActivityClient_.ActivityClientControllerSingleton.mKnownInstance.get(singleton) instanceof Proxy);
        assertEquals(Arrays.asList("getTaskForActivity"), calls);
    }
}
