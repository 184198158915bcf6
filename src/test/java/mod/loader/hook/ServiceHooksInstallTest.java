package mod.loader.hook;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;

import com.melvabex.sandbox.r.android.os.ServiceManager;
import com.melvabex.sandbox.s.service.AltClientConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
@Config(application = ShellContext.class)
public class ServiceHooksInstallTest {

    @Test
    public void installPublishesHookedServiceBinders() {
        Context context = RuntimeEnvironment.getApplication();
        ServiceHooks.install(context, new AltClientConfig());

        IBinder location = (IBinder) ServiceManager.sCache.get().get("location");
        assertTrue(location instanceof BinderProxy);
        IInterface hooked = location.queryLocalInterface("android.location.ILocationManager");
        assertTrue(Proxy.getInvocationHandler(hooked) instanceof LocationServiceHook);
        assertTrue(ServiceHooks.instanceCache.length > 0);
    }
}
