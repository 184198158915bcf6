package mod.loader.hook;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.IActivityManager;
import android.app.IServiceConnection;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;


import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import mod.loader.arm.GameApk;
import mod.loader.arm.PhoneRunner;

/**
 * A game running in slot 0 starts, binds and stops its own service: the system is asked for the
 * slot's stub service carrying the game's intent, and the stop goes to the server and the slot's client.
 */
@RunWith(PhoneRunner.class)
@PhoneRunner.AppProcess("mod.loader.armv8a:P0")
public class GuestServiceTest {
    private static final String GAME = "com.example.game";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void gameServiceRunsInTheSlotsStubService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GameApk.startInSlot(app, tmp.newFolder(), GAME, "<service android:name=\".S\" android:exported=\"true\"/>" + GameApk.LAUNCHER);

        // The system's activity manager: it keeps the intents the game's process hands it.
        List<Intent> sent = new ArrayList<>();
        IActivityManager system = (IActivityManager) Proxy.newProxyInstance(IActivityManager.class.getClassLoader(),
                new Class[]{IActivityManager.class}, (proxy, method, args) -> {
                    for (Object arg : args) {
                        if (arg instanceof Intent) {
                            sent.add((Intent) arg);
                        }
                    }
                    return method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null;
                });
        IActivityManager am = Recorder.hook(IActivityManager.class, new ActivityManagerHook(app, system));
        ComponentName service = new ComponentName(GAME, GAME + ".S");
        IServiceConnection conn = new IServiceConnection.Stub() {
            @Override
            public void connected(ComponentName name, IBinder binder, boolean dead) {
            }
        };

        am.startService(null, new Intent("go").setComponent(service), null, false, GAME, null, 0);
        am.bindService(null, null, new Intent("go").setComponent(service), null, conn, 1L, GAME, 0);
        assertEquals(2, sent.size());
        for (Intent stub : sent) {
            assertEquals(new ComponentName(app.getPackageName(), SandboxConfig.SERVICE_PREFIX + 0), stub.getComponent());
            Intent guest = stub.getParcelableExtra("intent");
            assertEquals(service, guest.getComponent());
            assertEquals("go", guest.getAction());
        }

        // The stop is answered by the server through slot 0's client; the system never sees it.
        assertEquals(1, am.stopService(null, new Intent().setComponent(service), null, 0));
        assertEquals(2, sent.size());
    }
}
