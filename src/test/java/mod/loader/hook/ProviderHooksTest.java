package mod.loader.hook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.AttributionSource;
import android.content.Context;
import android.content.IContentProvider;
import android.net.Uri;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProviderHooksTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Object> callers = new ArrayList<>();

    private IContentProvider provider() {
        InvocationHandler recorder = (proxy, method, args) -> {
            callers.add(args[0]);
            return null;
        };
        return (IContentProvider) Proxy.newProxyInstance(IContentProvider.class.getClassLoader(),
                new Class[]{IContentProvider.class}, recorder);
    }

    @Test
    public void providerCallsGoOutUnderTheHostCaller() throws Exception {
        AttributionSource guest = new AttributionSource.Builder(context.getApplicationInfo().uid)
                .setPackageName("guest.app").build();
        IContentProvider media = Recorder.hook(IContentProvider.class, new MediaProviderHook(context, provider()));
        media.query(guest, Uri.parse("content://media/external"), null, null, null);
        media.call("guest.app", "method", null, null);

        assertEquals(context.getPackageName(), ((AttributionSource) callers.get(0)).getPackageName());
        assertEquals(context.getPackageName(), callers.get(1));
    }

    @Test
    public void settingsWritesOfKeysTheSystemLacksAreAnsweredHere() throws Exception {
        AttributionSource guest = context.getAttributionSource();
        IContentProvider settings = Recorder.hook(IContentProvider.class, new SettingsProviderHook(context, provider()));
        assertNull(settings.call(guest, "settings", "PUT_system", "guest_custom_key", new Bundle()));
        settings.call(guest, "settings", "GET_system", "guest_custom_key", new Bundle());

        assertEquals(1, callers.size());
        assertSame(guest.getPackageName(), ((AttributionSource) callers.get(0)).getPackageName());
    }
}
