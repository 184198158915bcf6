package mod.loader.arm.ui.activities;

import static mod.loader.arm.PhoneRunner.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.melvabex.sandbox.s.service.AltServiceManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import mod.loader.arm.GameApk;
import mod.loader.arm.MyApp;
import mod.loader.arm.PhoneRunner;

/**
 * A plain .apk in Downloads goes to the system installer through the app's FileProvider; so does the
 * sandbox's copy of a game it holds (the "plugin" extra).
 */
@RunWith(PhoneRunner.class)
public class ActivityOfInstallerApkTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void apkGoesToTheSystemInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // Robolectric keeps the public folders outside the storage root; a phone keeps them inside
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        File manifest = new File(app.getCacheDir(), "AndroidManifest.xml");
        Files.write(manifest.toPath(), "<manifest package=\"com.example.game\"><application/></manifest>".getBytes(StandardCharsets.UTF_8));
        File apk = new File(downloads, "game.apk");
        GameApk.run("aapt", "package", "-f", "-M", manifest.getPath(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath());
        ActivityOfInstaller activity = Robolectric.buildActivity(ActivityOfInstaller.class,
                new Intent(app, ActivityOfInstaller.class).putExtra("file", apk.getAbsolutePath())).setup().get();

        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        Intent install = started[0];
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://mod.loader.armv8a.MyFileProvider/external/Download/game.apk", install.getData().toString());
    }

    @Test
    public void sandboxGameGoesToTheSystemInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        GameApk.install(app, tmp.newFolder(), "com.example.game");
        assertEquals(0, AltServiceManager.getInstance(app).getPackageManager().sharePackage(MyApp.getSandboxId(), "com.example.game"));
        ActivityOfInstaller activity = Robolectric.buildActivity(ActivityOfInstaller.class,
                new Intent(app, ActivityOfInstaller.class).putExtra("plugin", "com.example.game")).setup().get();

        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        assertEquals("application/vnd.android.package-archive", started[0].getType());
        assertEquals("mod.loader.armv8a.MyFileProvider", started[0].getData().getAuthority());
    }
}
