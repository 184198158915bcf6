package mod.loader.hook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

import com.melvabex.sandbox.c.client.AltClient;
import com.melvabex.sandbox.s.download.AltDownloadRequest;
import com.melvabex.sandbox.s.service.AltClientConfig;
import com.melvabex.sandbox.s.service.AltServiceManager;
import com.melvabex.sandbox.s.service.BinderRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    @Test
    public void guestDownloadIsKeptForItsUserAndItsCompletionGoesToItsReceiver() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AltServiceManager.getInstance(app);
        AltClientConfig config = new AltClientConfig();
        config.accountHost = BinderRegistry.getInstance();
        ServiceHooks.install(app, config);
        ServiceInterface downloads = SandboxServiceHolder.getInstance().getDownloadService();
        Parcel parcel = Parcel.obtain();
        parcel.writeLong(42);
        parcel.writeString("com.example.game");
        parcel.writeString("com.example.game.Done");
        parcel.writeString("level 3");
        parcel.setDataPosition(0);
        int user = AltClient.getVuid();
        ComponentName receiver = new ComponentName("com.example.game", "com.example.game.Done");
        Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 42L);

        downloads.addRequest(user, new AltDownloadRequest(parcel));
        Intent delivered = downloads.resolveIntent(user, complete, receiver);

        assertEquals("android.intent.action.DOWNLOAD_COMPLETED", delivered.getAction());
        assertEquals(receiver, delivered.getComponent());
        assertEquals("content://downloads/my_downloads/42", delivered.getDataString());
        assertEquals("level 3", delivered.getStringExtra("notificationextras"));
        assertNull(downloads.resolveIntent(user + 1, complete, receiver));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(VirtualPackageManager.getDataFile(".downloadconfig").length() > 0);
    }
}
