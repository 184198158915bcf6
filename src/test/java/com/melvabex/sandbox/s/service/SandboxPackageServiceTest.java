package com.melvabex.sandbox.s.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.melvabex.sandbox.c.client.AltClient;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sandbox's jobs on an installed game: import, query, stop, uninstall. */
@RunWith(RobolectricTestRunner.class)
public class SandboxPackageServiceTest {
    private static final String GAME = "com.example.game";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private SandboxPackageService service;

    private static void run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IllegalStateException(out);
        }
    }

    /** A signed game APK built by aapt, installed on the device as the user's game. */
    @Before
    public void setUp() throws Exception {
        File dir = tmp.newFolder();
        File manifest = new File(dir, "AndroidManifest.xml");
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                + GAME + "\" android:versionCode=\"7\"><application android:label=\"Game\"><activity android:name=\".Main\">"
                + "<intent-filter><action android:name=\"android.intent.action.MAIN\"/>"
                + "<category android:name=\"android.intent.category.LAUNCHER\"/></intent-filter></activity>"
                + "</application></manifest>").getBytes(StandardCharsets.UTF_8));
        File apk = new File(dir, "base.apk");
        run("aapt", "package", "-f", "-M", manifest.getPath(), "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath());
        File keystore = new File(dir, "k.jks");
        run("keytool", "-genkeypair", "-keystore", keystore.getPath(), "-storepass", "secret", "-keypass", "secret", "-alias", "k",
                "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=game", "-validity", "1000");
        run("jarsigner", "-keystore", keystore.getPath(), "-storepass", "secret", apk.getPath(), "k");

        app = RuntimeEnvironment.getApplication();
        PackageInfo game = new PackageInfo();
        game.packageName = GAME;
        game.applicationInfo = new android.content.pm.ApplicationInfo();
        game.applicationInfo.packageName = GAME;
        game.applicationInfo.sourceDir = apk.getPath();
        game.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(game);
        // As AltServiceManager's constructor does before it builds the package service.
        AltClient.create(-1).attachToContext(app);
        service = new SandboxPackageService(app, null);
    }

    @Test
    public void importedGameIsSharedListedAndQueryable() {
        assertFalse(service.isPackageShared(0, GAME));
        assertEquals(0, service.sharePackage(0, GAME));

        assertTrue(service.isPackageShared(0, GAME));
        assertArrayEquals(new String[]{GAME}, service.getPackageNames(0));
        assertArrayEquals(new int[]{0}, service.getAllUids());
        assertEquals(1, service.getInstalledPackageCount());
        PackageInfo info = service.getPackageInfo(0, null, GAME, 0);
        assertNotNull(info);
        assertEquals(7, info.versionCode);
        assertNotNull(service.resolveActivity(0, app.getPackageManager().getLaunchIntentForPackage(GAME) != null
                ? app.getPackageManager().getLaunchIntentForPackage(GAME) : new android.content.Intent("android.intent.action.MAIN").setPackage(GAME), 0));
        assertNull(service.getPackageInfo(1, null, GAME, 0));
        // The store survives a restart of the service.
        assertTrue(new SandboxPackageService(app, null).isPackageShared(0, GAME));
    }

    @Test
    public void startedGameIsStoppedByCheckIdleProcesses() {
        service.sharePackage(0, GAME);
        assertEquals(0, service.checkIdleProcesses(0).length);
        assertTrue(service.setPackageFlag(0, GAME, false));
        assertArrayEquals(new String[]{GAME}, service.checkIdleProcesses(0));
        assertTrue(service.setPackageFlag(0, GAME, true));
        assertEquals(0, service.checkIdleProcesses(0).length);
    }

    @Test
    public void uninstalledGameIsGoneFromTheSandbox() {
        service.sharePackage(0, GAME);
        assertEquals(0, service.uninstallPackage(0, GAME));
        assertFalse(service.isPackageShared(0, GAME));
        assertEquals(0, service.getPackageNames(0).length);
        assertNull(service.getPackageInfo(0, null, GAME, 0));
        assertEquals(-1, service.uninstallPackage(0, GAME));
    }
}
