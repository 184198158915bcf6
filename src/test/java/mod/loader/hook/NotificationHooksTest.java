package mod.loader.hook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.app.INotificationManager;
import android.app.Notification;
import android.content.ContentValues;
import android.content.IContentProvider;
import android.graphics.drawable.Icon;
import android.net.Uri;

import com.melvabex.sandbox.c.client.AltClient;
import com.melvabex.sandbox.host.SandboxManager;
import com.melvabex.sandbox.s.service.AltServiceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationHooksTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AltServiceManager engine;

    @Before
    public void startTheEngine() {
        engine = AltServiceManager.getInstance(app);
        SandboxManager.init(app, engine);
    }

    @Test
    public void guestNotificationIsPostedUnderTheHostWithTheGuestsLookAndCancelled() throws Exception {
        List<Object[]> posted = new ArrayList<>();
        INotificationManager system = (INotificationManager) Proxy.newProxyInstance(INotificationManager.class.getClassLoader(),
                new Class[]{INotificationManager.class}, (p, m, a) -> {
                    posted.add(a);
                    return null;
                });
        INotificationManager guest = Recorder.hook(INotificationManager.class, new NotificationProxy(app, system));
        Notification notification = new Notification.Builder(app, "farm")
                .setSmallIcon(android.R.drawable.star_on).setContentTitle("Crops are ready").build();

        guest.enqueueNotificationWithTag("com.example.game", "com.example.game", "farm", 7, notification, 0);
        guest.cancelNotificationWithTag("com.example.game", "com.example.game", "farm", 7, 0);

        String host = app.getPackageName();
        String tag = AltClient.getVuid() + "_com.example.game_farm_7";
        Object[] post = posted.get(0);
        assertEquals(host + host + tag + 7, "" + post[0] + post[1] + post[2] + post[3]);
        Notification shown = (Notification) post[4];
        assertEquals("Crops are ready", shown.extras.getString(Notification.EXTRA_TITLE));
        Icon icon = shown.getSmallIcon();
        assertEquals(host, icon.getResPackage());
        assertNotNull(app.getResources().getDrawable(icon.getResId(), null));
        Object[] cancel = posted.get(1);
        assertEquals(host + host + tag + 7, "" + cancel[0] + cancel[1] + cancel[2] + cancel[3]);
    }

    @Test
    public void guestBadgeCountsAddUpInTheBadgeManager() throws Exception {
        IContentProvider launcher = Recorder.hook(IContentProvider.class,
                new ProviderHook(app, new Recorder().service(IContentProvider.class), new BadgeUpdater.PackageBadgeUpdater()));
        ContentValues values = new ContentValues();
        values.put("package", "com.example.game");
        values.put("class", ".Main");
        values.put("badgecount", 3);

        launcher.insert(null, Uri.parse("content://com.sec.badge/apps"), values, null);

        assertEquals(3, engine.getSyncService().getTotalCount());
    }
}
