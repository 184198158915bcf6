package mod.loader.hook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.IGameManagerService;
import android.content.Context;

import com.android.internal.telephony.IPhoneSubInfo;
import com.android.internal.telephony.ITelephonyRegistry;
import com.melvabex.sandbox.c.client.AltClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TelephonyHooksTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void telephonyAndGameCallsNameTheHostPackage() throws Exception {
        String host = AltClient.getHostedPackage();
        Recorder registry = new Recorder();
        ITelephonyRegistry telephony = Recorder.hook(ITelephonyRegistry.class,
                new TelephonyRegistryHook(context, registry.service(ITelephonyRegistry.class)));
        telephony.listenWithEventList(false, false, 1, "guest.app", null, null, new int[0], false);
        telephony.addOnSubscriptionsChangedListener("guest.app", null, null);

        Recorder games = new Recorder();
        IGameManagerService game = Recorder.hook(IGameManagerService.class,
                new GameServiceHook(context, games.service(IGameManagerService.class)));
        game.getGameMode("guest.app", 0);

        Recorder subscriber = new Recorder();
        IPhoneSubInfo phone = Recorder.hook(IPhoneSubInfo.class, new PhoneSubInfoHooks(context, subscriber.service(IPhoneSubInfo.class)));
        phone.getLine1NumberForSubscriber(1, "guest.app", null);

        assertTrue(registry.calls.get(0).startsWith("listenWithEventList[false, false, 1, " + context.getPackageName() + ","));
        assertEquals("addOnSubscriptionsChangedListener[" + host + ", null, null]", registry.calls.get(1));
        assertEquals(Arrays.asList("getGameMode[" + host + ", 0]"), games.calls);
        assertEquals(Arrays.asList("getLine1NumberForSubscriber[1, " + context.getPackageName() + ", null]"), subscriber.calls);
    }
}
