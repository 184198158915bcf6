package mod.loader.arm.ui.activities;

import static mod.loader.arm.PhoneRunner.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * An .xapk with a base and an arm64 split goes to a PackageInstaller session, its splits placed
 * under the external cache with the paths the session reads; a bare OBB is placed in Android/obb.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityOfInstallerTest {

    static File xapk(File dir) throws Exception {
        File f = new File(dir, "game.xapk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f))) {
            zip.putNextEntry(new ZipEntry("manifest.json"));
            zip.write(("{\"package_name\":\"com.example.game\",\"name\":\"Game\",\"version_code\":7,\"version_name\":\"1.7\","
                    + "\"split_apks\":[{\"file\":\"base.apk\",\"id\":\"base\"},{\"file\":\"config.arm64_v8a.apk\",\"id\":\"config.arm64_v8a\"}]}")
                    .getBytes(StandardCharsets.UTF_8));
            for (String name : new String[]{"base.apk", "config.arm64_v8a.apk"}) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(name.getBytes(StandardCharsets.UTF_8));
            }
        }
        return f;
    }

    @Test
    public void xapkWithSplitsInstallsThroughASession() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        File file = xapk(app.getExternalFilesDir(null));
        Intent intent = new Intent(app, ActivityOfInstaller.class).putExtra("file", file.getAbsolutePath());
        Robolectric.buildActivity(ActivityOfInstaller.class, intent).setup();

        PackageInstaller installer = app.getPackageManager().getPackageInstaller();
        await(() -> !installer.getAllSessions().isEmpty());
        List<PackageInstaller.SessionInfo> sessions = installer.getAllSessions();
        assertEquals(1, sessions.size());
        File splitDir = new File(app.getExternalCacheDir(), "com.example.game");
        assertTrue(new File(splitDir, "base.apk").isFile());
        assertTrue(new File(splitDir, "config.arm64_v8a.apk").isFile());
    }

    @Test
    public void obbIsPlacedForItsGame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        File obb = new File(app.getExternalFilesDir(null), "main.7.com.example.game.obb");
        Files.write(obb.toPath(), "obb".getBytes(StandardCharsets.UTF_8));
        Robolectric.buildActivity(ActivityOfInstaller.class,
                new Intent(app, ActivityOfInstaller.class).putExtra("file", obb.getAbsolutePath())).setup();
        File placed = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.example.game/" + obb.getName());
        await(placed::isFile);
        assertEquals("obb", new String(Files.readAllBytes(placed.toPath()), StandardCharsets.UTF_8));
    }
}
