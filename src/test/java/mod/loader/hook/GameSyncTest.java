package mod.loader.hook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Application;
import android.content.ComponentName;
import android.content.IContentService;
import android.content.Intent;
import android.os.Bundle;


import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import mod.loader.arm.GameApk;
import mod.loader.arm.PhoneRunner;

/**
 * A game in slot 0 with its own authenticator and sync adapter: the sync settings of its account
 * are kept by the sandbox's SyncManager and never reach the device.
 */
@RunWith(PhoneRunner.class)
@PhoneRunner.AppProcess("mod.loader.armv8a:P0")
public class GameSyncTest {
    private static final String GAME = "com.example.quest";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void syncOfTheGamesOwnAccountIsKeptByTheSandbox() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String type = GAME + ".account";
        String authority = GAME + ".save";
        // The services name xml resources of the game.
        File dir = tmp.newFolder();
        File xml = new File(dir, "res/xml");
        xml.mkdirs();
        String ns = " xmlns:android=\"http://schemas.android.com/apk/res/android\" android:accountType=\"" + type + "\"";
        Files.write(new File(xml, "auth.xml").toPath(), ("<account-authenticator" + ns + "/>").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(xml, "sync.xml").toPath(), ("<sync-adapter" + ns + " android:contentAuthority=\"" + authority
                + "\"/>").getBytes(StandardCharsets.UTF_8));
        GameApk.startInSlot(app, dir, GAME, service(".Auth", "android.accounts.AccountAuthenticator", "auth")
                + service(".Sync", "android.content.SyncAdapter", "sync") + GameApk.LAUNCHER);

        Recorder device = new Recorder();
        IContentService guest = Recorder.hook(IContentService.class, new ContentServiceHook(app, device.service(IContentService.class)));
        Account account = new Account("player", type);
        // The sandbox binds the game's sync adapter (through the slot's stub service) for the request.
        guest.requestSync(account, authority, new Bundle(), GAME);
        assertTrue(guest.isSyncActive(account, authority, null));
        Intent stub = shadowOf(app).getNextStartedService();
        assertEquals(SandboxConfig.SERVICE_PREFIX + 0, stub.getComponent().getClassName());
        assertEquals(new ComponentName(GAME, GAME + ".Sync"), ((Intent) stub.getParcelableExtra("intent")).getComponent());

        guest.setSyncAutomatically(account, authority, true);
        guest.addPeriodicSync(account, authority, new Bundle(), 3600);
        assertTrue(guest.getSyncAutomatically(account, authority));
        assertEquals(3600, guest.getPeriodicSyncs(account, authority, null).get(0).period);
        assertEquals("[]", device.calls.toString());
    }

    private static String service(String name, String action, String xml) {
        return "<service android:name=\"" + name + "\"><intent-filter><action android:name=\"" + action
                + "\"/></intent-filter><meta-data android:name=\"" + action + "\" android:resource=\"@xml/" + xml + "\"/></service>";
    }
}
