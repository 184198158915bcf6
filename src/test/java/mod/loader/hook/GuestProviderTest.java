package mod.loader.hook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.ContentProviderHolder;
import android.app.IActivityManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.melvabex.sandbox.s.stub.StubContentProvider;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import mod.loader.arm.GameApk;
import mod.loader.arm.PhoneRunner;
import mod.loader.arm.mods.AbstractPluginProvider;

/**
 * A game running in slot 0 asks for its own provider: the hooked call goes to the slot's stub
 * provider authority, and the holder handed back carries the game's provider, which a query reaches.
 */
@RunWith(PhoneRunner.class)
@PhoneRunner.AppProcess("mod.loader.armv8a:P0")
public class GuestProviderTest {
    private static final String GAME = "com.example.game";

    /** The game's provider: its dex can't run here, so the test's class stands for it. */
    public static class GameProvider extends AbstractPluginProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"path"});
            cursor.addRow(new Object[]{uri.getPath()});
            return cursor;
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void gameProviderIsReachedThroughTheSlotsStubProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GameApk.startInSlot(app, tmp.newFolder(), GAME, "<provider android:name=\"" + GameProvider.class.getName()
                + "\" android:authorities=\"" + GAME + ".data\" android:exported=\"true\"/>" + GameApk.LAUNCHER);

        // The system hands back the slot's stub provider; the hook puts the game's provider from slot 0's client in its place.
        Recorder system = new Recorder();
        system.answer = new ContentProviderHolder(null);
        ((ContentProviderHolder) system.answer).provider = new StubContentProvider.P0().getIContentProvider();
        IActivityManager am = Recorder.hook(IActivityManager.class, new ActivityManagerHook(app, system.service(IActivityManager.class)));
        ContentProviderHolder holder = am.getContentProvider(null, GAME, GAME + ".data", 0, true);

        assertEquals(Arrays.asList("getContentProvider[null, " + app.getPackageName() + ", "
                + SandboxConfig.proxyProviderAuthority + "0, 0, true]"), system.calls);
        assertEquals(GameProvider.class.getName(), holder.info.name);
        Cursor cursor = holder.provider.query(app.getAttributionSource(), Uri.parse("content://" + GAME + ".data/levels"), null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("/levels", cursor.getString(0));
    }
}
