package com.melvabex.sandbox.c.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.melvabex.sandbox.host.SandboxManager;
import com.melvabex.sandbox.s.service.AltServiceManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import mod.loader.arm.GameApk;
import mod.loader.arm.PhoneRunner;
import mod.loader.hook.SandboxServiceHolder;

/**
 * The app started as sandbox slot 0's process: MyApp's own attach finds no launch waiting, and a
 * game's process then attaches through InitializeProvider and boots with the server's config.
 */
@RunWith(PhoneRunner.class)
@PhoneRunner.AppProcess("mod.loader.armv8a:P0")
public class GuestBootTest {
    private static final String GAME = "com.example.game";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aSlotProcessAttachesAndBoots() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(0, AltClient.getVpid());
        assertFalse(AltClient.getInstance().initialize(app, -1, null, null)); // no launch waits for slot 0

        GameApk.install(app, tmp.newFolder(), GAME);
        assertEquals(0, AltServiceManager.getInstance(app).getPackageManager().sharePackage(0, GAME));

        assertTrue(AltClient.getInstance().initialize(app, 0, GAME, GAME));
        assertEquals(GAME, AltClient.getInitPackage());
        assertNotNull(SandboxManager.getInstance());
        assertNotNull(SandboxServiceHolder.getInstance().getDownloadService());
    }
}
