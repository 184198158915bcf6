package com.melvabex.sandbox.s.arm64;

import static mod.loader.arm.PhoneRunner.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.pm.PackageStats;
import android.os.Bundle;
import android.os.Process;
import android.os.ResultReceiver;

import com.melvabex.sandbox.s.service.AltServiceManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import mod.loader.arm.GameApk;
import mod.loader.arm.PhoneRunner;
import mod.loader.hook.VirtualPackageManager;

/** The arm64 helper provider, called as its callers do: a sandbox game's sizes, data clear, stop and 32-bit data migration. */
@RunWith(PhoneRunner.class)
public class AltARM64HelperTest {
    private static final String GAME = "com.example.game";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    private static void write(String dir, String name, int size) throws Exception {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
    }

    private Bundle game() {
        Bundle extras = new Bundle();
        extras.putInt("vuid", 0);
        extras.putString("package", GAME);
        return extras;
    }

    @Test
    public void helperMeasuresClearsStopsAndMigratesASandboxGame() throws Exception {
        GameApk.install(app, tmp.newFolder(), GAME);
        assertEquals(0, AltServiceManager.getInstance(app).getPackageManager().sharePackage(0, GAME));
        String data = VirtualPackageManager.getUserDataDir(0, GAME);
        String external = VirtualPackageManager.getExternalUserDir(0, GAME);
        write(data, "files/save", 100);
        write(data, "cache/c", 30);
        write(external, "files/obb", 50);
        write(external, "cache/e", 7);

        PackageStats stats = AltARM64Helper.fetchPackageSize(app, 0, GAME);
        assertEquals(GAME, stats.packageName);
        assertEquals(100, stats.dataSize);
        assertEquals(30, stats.cacheSize);
        assertEquals(50, stats.externalDataSize);
        assertEquals(7, stats.externalCacheSize);

        // A game with data of its own needs no migration (0); a status sent is kept until cleared.
        assertEquals(0, AltARM64Helper.queryMigrateStatus(app, GAME, 0).getInt("migrateStatus"));
        AltARM64Helper.sendMigrateStatus(app, GAME, 0, 17, false);
        assertEquals(17, AltARM64Helper.queryMigrateStatus(app, GAME, 0).getInt("migrateStatus"));
        AltARM64Helper.sendMigrateStatus(app, GAME, 0, 17, true);

        app.getContentResolver().call(AltARM64Helper.providerUri, "clearData", null, game());
        assertFalse(new File(data).exists());
        assertFalse(new File(external).exists());
        assertEquals(0, new File(VirtualPackageManager.getTmpDir()).list().length);

        // Without data the game awaits its 32-bit data (1); the staged copy becomes its data (33, then 17).
        assertEquals(1, AltARM64Helper.queryMigrateStatus(app, GAME, 0).getInt("migrateStatus"));
        File staged = new File(VirtualPackageManager.getUserRootDir(0) + "migrateDir", GAME);
        write(staged.getPath(), "files/save32", 64);
        List<Integer> results = new ArrayList<>();
        AltARM64Helper.requestMigrate32BitData(app, GAME, 0, new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int code, Bundle bundle) {
                results.add(code);
            }
        });
        await(() -> !results.isEmpty() && !staged.exists());
        assertEquals(Integer.valueOf(33), results.get(0));
        assertEquals(64, new File(data, "files/save32").length());
        assertEquals(17, AltARM64Helper.queryMigrateStatus(app, GAME, 0).getInt("migrateStatus"));

        Bundle stop = new Bundle();
        stop.putIntArray("pid", new int[]{Process.myPid() + 1, Process.myPid() + 2});
        app.getContentResolver().call(AltARM64Helper.providerUri, "forceStop", null, stop);
        assertTrue(ShadowProcess.wasKilled(Process.myPid() + 1));
        assertTrue(ShadowProcess.wasKilled(Process.myPid() + 2));

        // a game that made its notification channel group is running
        assertFalse(AltARM64Helper.isChannelGroupExist(app, GAME));
        app.getSystemService(NotificationManager.class).createNotificationChannelGroup(new NotificationChannelGroup(GAME, "Game"));
        assertTrue(AltARM64Helper.isChannelGroupExist(app, GAME));
    }
}
