package com.melvabex.sandbox.s.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import com.melvabex.sandbox.c.client.AltClient;
import com.melvabex.sandbox.s.packageinstaller.PackageInstallInfo;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mod.loader.arm.GameApk;

/** The sandbox's jobs on an installed game: import, query, stop, uninstall. */
@RunWith(RobolectricTestRunner.class)
public class SandboxPackageServiceTest {
    private static final String GAME = "com.example.game";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private SandboxPackageService service;

    /** A signed game APK built by aapt, installed on the device as the user's game. */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        GameApk.install(app, tmp.newFolder(), GAME);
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
        assertNotNull(service.getActivityInfo(0, null, new ComponentName(GAME, GAME + ".Main"), 0));
        ResolveInfo launcher = service.resolveActivity(0, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(GAME), 0);
        assertEquals(GAME + ".Main", launcher.activityInfo.name);
        assertNull(service.getReceiverInfo(0, null, new ComponentName(GAME, GAME + ".Main"), 0));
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
    public void installReportsAddTheGameOnlyOnSuccessForItsUser() {
        // A failed status (its code carried in sessionId) adds nothing.
        PackageInstallInfo failed = new PackageInstallInfo();
        failed.sessionId = -1;
        failed.installedPackageName = GAME;
        service.onPackageStatus(failed);
        assertEquals(0, service.getUsersWithPackage(GAME).size());
        // A success reported by an observer for sandbox user 1 (in sessionId) adds the game there.
        PackageInstallInfo done = new PackageInstallInfo();
        done.sessionId = 1;
        done.installedPackageName = GAME;
        service.onPackageInstalled(done);
        assertTrue(service.isPackageShared(1, GAME));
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
