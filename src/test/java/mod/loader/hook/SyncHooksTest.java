package mod.loader.hook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.accounts.Account;
import android.app.Application;
import android.content.ContentResolver;
import android.content.IContentService;
import android.content.ISyncStatusObserver;
import android.database.ContentObserver;
import android.net.Uri;


import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import mod.loader.arm.GameApk;
import mod.loader.arm.PhoneRunner;

/** A guest's sync settings and content observers reach the engine's SyncManager through its hooks. */
@RunWith(PhoneRunner.class)
@PhoneRunner.AppProcess("mod.loader.armv8a:P0")
public class SyncHooksTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void guestSyncSwitchAndObserversAreKeptByTheSandbox() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GameApk.startInSlot(app, tmp.newFolder(), "com.example.game", GameApk.LAUNCHER);
        Recorder device = new Recorder();
        IContentService guest = Recorder.hook(IContentService.class, new ContentServiceHook(app, device.service(IContentService.class)));
        List<String> heard = new ArrayList<>();
        ISyncStatusObserver status = new ISyncStatusObserver.Stub() {
            @Override
            public void onStatusChanged(int which) {
                heard.add("status " + which);
            }
        };
        ContentObserver observer = new ContentObserver(null) {
            @Override
            public void onChange(boolean self, Uri uri) {
                heard.add("change " + uri);
            }
        };
        Uri level = Uri.parse("content://com.example.game.save/levels/3");

        guest.addStatusChangeListener(ContentResolver.SYNC_OBSERVER_TYPE_SETTINGS, status);
        guest.setMasterSyncAutomatically(false);
        guest.registerContentObserver(Uri.parse("content://com.example.game.save/levels"), true,
                observer.getContentObserver(), 0, 35);
        guest.notifyChange(new Uri[]{level}, null, false, 0, 0, 35, "com.example.game");
        // No sandbox game has an authenticator for this type, so it is the device's account.
        Account phone = new Account("owner", "com.example.phone");
        guest.setSyncAutomatically(phone, "com.example.game.save", true);

        assertFalse(guest.getMasterSyncAutomatically());
        assertEquals(2, device.calls.size());
        assertEquals("setSyncAutomatically[" + phone + ", com.example.game.save, true]", device.calls.get(1));
        assertEquals("[status 1, change " + level + "]", heard.toString());
    }
}
