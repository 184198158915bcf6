package mod.loader.hook;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.ContentProviderHolder;
import android.app.IActivityManager;


import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import mod.loader.arm.GameApk;
import mod.loader.arm.PhoneRunner;

/**
 * A game running in slot 0 asks for its own provider: the hooked call goes to the slot's stub
 * provider authority, and the holder the system hands back carries the game's provider info.
 */
@RunWith(PhoneRunner.class)
@PhoneRunner.AppProcess("mod.loader.armv8a:P0")
public class GuestProviderTest {
    private static final String GAME = "com.example.game";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void gameProviderIsReachedThroughTheSlotsStubProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GameApk.startInSlot(app, tmp.newFolder(), GAME,
                "<provider android:name=\".P\" android:authorities=\"" + GAME + ".data\" android:exported=\"true\"/>" + GameApk.LAUNCHER);

        Recorder system = new Recorder();
        system.answer = new ContentProviderHolder(null);
        IActivityManager am = Recorder.hook(IActivityManager.class, new ActivityManagerHook(app, system.service(IActivityManager.class)));
        ContentProviderHolder holder = am.getContentProvider(null, GAME, GAME + ".data", 0, true);

        assertEquals(Arrays.asList("getContentProvider[null, " + app.getPackageName() + ", "
                + SandboxConfig.proxyProviderAuthority + "0, 0, true]"), system.calls);
        assertEquals(GAME + ".P", holder.info.name);
    }
}
