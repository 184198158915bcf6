package mod.loader.hook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IActivityManager;
import android.app.IServiceConnection;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.melvabex.sandbox.host.LocalServiceManager;
import com.melvabex.sandbox.s.stub.StubService;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import mod.loader.arm.GameApk;
import mod.loader.arm.PhoneRunner;

/**
 * A game running in slot 0 starts, binds and stops its own service: the system starts the slot's
 * stub service with the game's intent, the stub runs the game's service, and the stop goes to the
 * server and the slot's client, which stops it.
 */
@RunWith(PhoneRunner.class)
@PhoneRunner.AppProcess("mod.loader.armv8a:P0")
public class GuestServiceTest {
    private static final String GAME = "com.example.game";

    /** The game's service: its dex can't run here, so the test's class stands for it. */
    public static class GameService extends Service {
        static final IBinder BINDER = new Binder();
        static Intent started;
        static boolean destroyed;

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            started = intent;
            return START_NOT_STICKY;
        }

        @Override
        public IBinder onBind(Intent intent) {
            return BINDER;
        }

        @Override
        public void onDestroy() {
            destroyed = true;
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void gameServiceRunsInTheSlotsStubService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GameApk.startInSlot(app, tmp.newFolder(), GAME, "<service android:name=\"" + GameService.class.getName()
                + "\" android:exported=\"true\"/>" + GameApk.LAUNCHER);

        // The system's activity manager: it keeps the intents and connections the game's process hands it.
        List<Object> sent = new ArrayList<>();
        IActivityManager system = (IActivityManager) Proxy.newProxyInstance(IActivityManager.class.getClassLoader(),
                new Class[]{IActivityManager.class}, (proxy, method, args) -> {
                    for (Object arg : args) {
                        if (arg instanceof Intent || arg instanceof IServiceConnection) {
                            sent.add(arg);
                        }
                    }
                    return method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null;
                });
        IActivityManager am = Recorder.hook(IActivityManager.class, new ActivityManagerHook(app, system));
        ComponentName service = new ComponentName(GAME, GameService.class.getName());
        List<IBinder> connected = new ArrayList<>();
        IServiceConnection conn = new IServiceConnection.Stub() {
            @Override
            public void connected(ComponentName name, IBinder binder, boolean dead) {
                connected.add(binder);
            }
        };

        // A service that doesn't run answers so.
        assertEquals(0, am.stopService(null, new Intent().setComponent(service), null, 0));

        // The system starts slot 0's stub with the game's intent; the stub creates the game's service.
        am.startService(null, new Intent("go").setComponent(service), null, false, GAME, null, 0);
        Intent stub = (Intent) sent.get(0);
        assertEquals(new ComponentName(app.getPackageName(), SandboxConfig.SERVICE_PREFIX + 0), stub.getComponent());
        StubService stubService = Robolectric.buildService(StubService.P0.class, stub).create().startCommand(0, 1).get();
        assertEquals(service, GameService.started.getComponent());
        assertEquals("go", GameService.started.getAction());

        // The system binds the stub and connects what it answers: the caller's connection gets the game's binder.
        am.bindService(null, null, new Intent("go").setComponent(service), null, conn, 1L, GAME, 0);
        ((IServiceConnection) sent.get(2)).connected(stub.getComponent(), stubService.onBind((Intent) sent.get(1)), false);
        assertSame(GameService.BINDER, connected.get(0));

        // The game's service goes foreground: its notification is posted as one the user can't clear.
        LocalServiceManager.getInstance().scheduleStart(service, true, 7, new Notification(), false);
        ShadowLooper.idleMainLooper();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());

        // The stop is answered by the server through slot 0's client, which stops the game's service.
        assertEquals(1, am.stopService(null, new Intent().setComponent(service), null, 0));
        assertTrue(GameService.destroyed);
        // Its foreground notification goes with it.
        ShadowLooper.idleMainLooper();
        assertEquals(0, shadowOf(notifications).size());
        assertEquals(3, sent.size());
    }
}
