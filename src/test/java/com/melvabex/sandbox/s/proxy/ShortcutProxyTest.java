package com.melvabex.sandbox.s.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;

import com.melvabex.sandbox.c.client.AltClient;
import com.melvabex.sandbox.host.SandboxManager;
import com.melvabex.sandbox.s.service.AltServiceManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import mod.loader.arm.GameApk;
import mod.loader.arm.PhoneRunner;
import mod.loader.hook.SandboxConfig;

/** A home-screen shortcut the game (in slot 0) asks for opens ShortcutProxy, which starts the game in a slot. */
@RunWith(PhoneRunner.class)
@PhoneRunner.AppProcess("mod.loader.armv8a:P0")
public class ShortcutProxyTest {
    private static final String GAME = "com.example.game";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void gamesShortcutStartsItThroughTheEngine() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GameApk.install(app, tmp.newFolder(), GAME);
        AltServiceManager engine = AltServiceManager.getInstance(app);
        assertEquals(0, engine.getPackageManager().sharePackage(0, GAME));
        assertTrue(AltClient.getInstance().initialize(app, 0, GAME, GAME));

        Intent install = new Intent("com.android.launcher.action.INSTALL_SHORTCUT")
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, "Game")
                .putExtra(Intent.EXTRA_SHORTCUT_ICON, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_MAIN).setClassName(GAME, GAME + ".Main"));
        Intent shortcut = SandboxManager.getInstance().prepareShortcutIntent(install).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(SandboxConfig.REDIRECT_CLASS, shortcut.getComponent().getClassName());

        Robolectric.buildActivity(ShortcutProxy.class, shortcut).create();
        Intent stub = shadowOf(app).getNextStartedActivity();
        assertEquals(SandboxConfig.ACTIVITY_PREFIX + 0, stub.getComponent().getClassName());
        Intent guest = stub.getParcelableExtra("intent");
        assertEquals(new ComponentName(GAME, GAME + ".Main"), guest.getComponent());
    }
}
