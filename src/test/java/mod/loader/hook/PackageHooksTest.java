package mod.loader.hook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.IUriGrantsManager;
import android.content.Context;
import android.content.pm.IPackageManager;

import com.melvabex.sandbox.s.service.AltPackage;
import com.melvabex.sandbox.s.service.AltPackageManager;
import com.melvabex.sandbox.s.service.AltParceledListSlice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PackageHooksTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** MyApp's background start hands the engine's package service over first; this test then puts its own in place. */
    @Before
    public void afterTheAppsOwnStart() throws Exception {
        for (long end = System.currentTimeMillis() + 20000; VirtualPackageManager.getInstance() == null
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        forgetTheSandboxService();
    }

    @After
    public void forgetTheSandboxService() throws Exception {
        Field instance = VirtualPackageManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void sandboxPackagesAreAnsweredByTheSandboxOthersByTheDevice() throws Exception {
        Constructor<AltPackage> make = AltPackage.class.getDeclaredConstructor();
        make.setAccessible(true);
        AltPackage guest = make.newInstance();
        guest.name = "guest.app";
        guest.pluginized = true;
        List<String> sandboxCalls = new ArrayList<>();
        AltPackageManager sandbox = (AltPackageManager) Proxy.newProxyInstance(AltPackageManager.class.getClassLoader(),
                new Class[]{AltPackageManager.class}, (proxy, method, args) -> {
                    sandboxCalls.add(method.getName());
                    if (method.getName().equals("queryPackages")) {
                        ((AltParceledListSlice) args[2]).getList().add(guest);
                        return 1;
                    }
                    return method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null;
                });
        VirtualPackageManager.initialize(sandbox);
        Recorder device = new Recorder();
        IPackageManager packages = Recorder.hook(IPackageManager.class,
                new PackageManagerHook(context, device.service(IPackageManager.class)));

        packages.getPackageInfo("guest.app", 0L, 0);
        packages.getPackageInfo("android", 0L, 0);

        // Uri grants to a sandbox package go to the host package that holds it.
        Recorder grants = new Recorder();
        IUriGrantsManager uriGrants = Recorder.hook(IUriGrantsManager.class,
                new UriGrantHook(context, grants.service(IUriGrantsManager.class)));
        uriGrants.grantUriPermissionFromOwner(null, 0, "guest.app", null, 1, 0, 0);
        uriGrants.grantUriPermissionFromOwner(null, 0, "other.app", null, 1, 0, 0);

        assertTrue(sandboxCalls.contains("getPackageInfo2"));
        assertEquals(Arrays.asList("grantUriPermissionFromOwner[null, 0, " + context.getPackageName() + ", null, 1, 0, 0]",
                "grantUriPermissionFromOwner[null, 0, other.app, null, 1, 0, 0]"), grants.calls);
        assertEquals(Arrays.asList("getPackageInfo[android, 0, 0]"), device.calls);
    }
}
