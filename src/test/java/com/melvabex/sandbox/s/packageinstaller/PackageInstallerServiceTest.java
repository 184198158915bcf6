package com.melvabex.sandbox.s.packageinstaller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.IPackageInstallerSession;
import android.content.pm.PackageInstaller;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import com.melvabex.sandbox.c.client.AltClient;
import com.melvabex.sandbox.s.service.AltServiceManager;
import com.melvabex.sandbox.s.service.BinderRegistry;
import com.melvabex.sandbox.s.service.SandboxPackageService;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import mod.loader.hook.SandboxServiceHolder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mod.loader.arm.GameApk;

/** A guest installs an APK through an installer session: create, open, write, commit. */
@RunWith(RobolectricTestRunner.class)
public class PackageInstallerServiceTest {
    private static final String GAME = "com.example.sessiongame";
    private static final String GUEST = "com.example.store";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void committedSessionInstallsTheApkIntoTheGuestsUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = GameApk.build(app, tmp.newFolder(), GAME, "");

        // The server that the app's start builds; the guest reaches it through the registry.
        AltClient.create(-1).attachToContext(app);
        SandboxPackageService packages = AltServiceManager.getInstance(app).getPackageManager();
        SandboxServiceHolder.getInstance().setService(BinderRegistry.getInstance());
        IAltPackageInstaller installer = SandboxServiceHolder.getInstance().getPackageInstallerService();

        int id = installer.createSession(new AltSessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL), GUEST, 0, GUEST);
        IPackageInstallerSession session = installer.openSession(id, 0, GUEST);
        // Written through the descriptor's stream; closing the descriptor itself needs java.io opened to Robolectric.
        ParcelFileDescriptor fd = session.openWrite("base.apk", 0, apk.length());
        Files.copy(apk.toPath(), new FileOutputStream(fd.getFileDescriptor()));
        assertArrayEquals(new String[]{"base.apk"}, session.getNames());
        session.close();
        List<AltSessionInfo> listed = installer.getSessionsSlice(0, GUEST).getList();
        assertEquals(id, listed.get(0).sessionId);

        PendingIntent status = PendingIntent.getBroadcast(app, 0, new Intent("install.status"), PendingIntent.FLAG_MUTABLE);
        session.commit(status.getIntentSender(), false);
        Looper installerLooper = null;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("PackageInstaller".equals(t.getName())) {
                installerLooper = ((android.os.HandlerThread) t).getLooper();
            }
        }
        shadowOf(installerLooper).idle();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(packages.isPackageInstalled(0, GAME));
        Intent result = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(PackageInstaller.STATUS_SUCCESS, result.getIntExtra(PackageInstaller.EXTRA_STATUS, -99));
        assertEquals(id, result.getIntExtra(PackageInstaller.EXTRA_SESSION_ID, -1));
        shadowOf(installerLooper).idle();
        assertNull(installer.getSessionInfo(id));
    }
}
