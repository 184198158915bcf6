package mod.loader.arm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.IPackageDeleteObserver;

import com.melvabex.sandbox.s.service.AltServiceManager;
import com.melvabex.sandbox.s.service.SandboxPackageService;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import mod.loader.hook.VirtualPackageManager;

/** A game shared into the sandbox and deleted through the package service's deletePackage is gone from it and from the My Games tab. */
@RunWith(PhoneRunner.class)
public class GameUninstallTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void deletedGameIsGoneFromTheSandbox() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GameLaunchTest.installGame(app, tmp.newFolder());
        SandboxPackageService pm = AltServiceManager.getInstance(app).getPackageManager();
        assertEquals(0, pm.sharePackage(MyApp.getSandboxId(), GameLaunchTest.GAME));
        File stored = new File(VirtualPackageManager.getPackageRootPath(GameLaunchTest.GAME, false));
        assertTrue(stored.exists());
        assertEquals(Arrays.asList(GameLaunchTest.GAME), GameImportTest.myGames());

        int[] result = {0};
        pm.deletePackage(MyApp.getSandboxId(), GameLaunchTest.GAME, new IPackageDeleteObserver.Stub() {
            @Override
            public void packageDeleted(String packageName, int returnCode) {
                result[0] = returnCode;
            }
        }, null);

        assertEquals(1, result[0]);
        assertFalse(pm.isPackageShared(MyApp.getSandboxId(), GameLaunchTest.GAME));
        assertFalse(Arrays.asList(pm.getPackageNames(MyApp.getSandboxId())).contains(GameLaunchTest.GAME));
        assertFalse(stored.exists());
        assertEquals(Arrays.asList(), GameImportTest.myGames());
    }
}
