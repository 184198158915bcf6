package mod.loader.hook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.ISearchManager;
import android.content.ComponentName;
import android.content.IContentProvider;
import android.os.IBinder;
import android.os.IInterface;

import com.melvabex.sandbox.r.android.os.ServiceManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Map;

import mod.loader.arm.GameApk;
import mod.loader.arm.PhoneRunner;

/** A game's boot in slot 0 installs the hooks: each published service binder hands out its hook. */
@RunWith(PhoneRunner.class)
@PhoneRunner.AppProcess("mod.loader.armv8a:P0")
public class ServiceHooksInstallTest {
    private static final String GAME = "com.example.game";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void guestBootPublishesHookedServicesPlaceholdersAndProviderHooks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GameApk.startInSlot(app, tmp.newFolder(), GAME, GameApk.LAUNCHER);
        Map<String, IBinder> cache = ServiceManager.sCache.get();

        // Every hooked binder hands out its hook; the install runs past tethering to its last hooks.
        for (Map.Entry<String, IBinder> service : cache.entrySet()) {
            if (service.getValue() instanceof BinderProxy) {
                IInterface hooked = service.getValue().queryLocalInterface(service.getKey());
                assertTrue(service.getKey(), Proxy.getInvocationHandler(hooked) instanceof BinderHookHandler);
            }
        }
        for (String name : Arrays.asList("location", "tethering", "locale", "safety_center", "time_zone_detector")) {
            assertTrue(name, cache.get(name) instanceof BinderProxy);
        }
        // Services the device lacks get a placeholder binder.
        assertTrue(cache.get("recovery") instanceof RecoveryServiceStub);
        assertTrue(cache.get("system_update") instanceof SystemUpdateInfoStub);
        assertTrue(cache.get("android.os.UpdateEngineService") instanceof UpdateEngineStub);

        // A provider is wrapped by the factory registered for its authority, also when looked up by name.
        IContentProvider raw = new Recorder().service(IContentProvider.class);
        assertTrue(Proxy.getInvocationHandler(ServiceHooks.wrapProviderByName(app, "media", "media", raw)) instanceof MediaProviderHook);
        assertTrue(Proxy.getInvocationHandler(ServiceHooks.wrapProvider(app, "settings", raw)) instanceof SettingsProviderHook);

        // The game's own searchable activities are answered by the sandbox, the device's by the device.
        Recorder device = new Recorder();
        ISearchManager search = Recorder.hook(ISearchManager.class, new SearchManagerHook(app, device.service(ISearchManager.class)));
        search.getSearchableInfo(new ComponentName(GAME, GAME + ".Main"));
        search.getSearchableInfo(new ComponentName("com.android.contacts", "com.android.contacts.Search"));
        assertEquals(Arrays.asList("getSearchableInfo[ComponentInfo{com.android.contacts/com.android.contacts.Search}]"), device.calls);
    }
}
