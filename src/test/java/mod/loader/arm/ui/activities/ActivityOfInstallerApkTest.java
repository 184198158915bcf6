package mod.loader.arm.ui.activities;

import static mod.loader.arm.PhoneRunner.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import mod.loader.arm.GameApk;

/** A plain .apk in Downloads goes to the system installer through the app's FileProvider. */
@RunWith(RobolectricTestRunner.class)
public class ActivityOfInstallerApkTest {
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
}
