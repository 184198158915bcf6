package mod.loader.arm.ui;

import static mod.loader.arm.PhoneRunner.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import mod.loader.arm.CatalogueServer;
import mod.loader.arm.GameApk;
import mod.loader.arm.PhoneRunner;
import mod.loader.arm.StartApp;
import mod.loader.hook.R;

/** The update check of the home screen: a newer vercode downloads the APK into Downloads and shows the tip and the update dialog. */
@RunWith(PhoneRunner.class)
public class UpdateTipTest {
    @Rule
    public CatalogueServer server = new CatalogueServer();

    @Test
    public void newerVersionIsDownloadedAndShown() throws Exception {
        server.write("mod.loader.armv8a/upgrade.json", "{\"vercode\":254,\"vername\":\"2.5.4\",\"md5\":\"x\"}");
        File manifest = server.file("m/AndroidManifest.xml");
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"mod.loader.armv8a\""
                + " android:versionCode=\"254\"><application/></manifest>").getBytes("UTF-8"));
        File apk = server.file("mod.loader.armv8a.apk");
        GameApk.run("aapt", "package", "-f", "-M", manifest.getPath(), "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath());
        Activity main = StartApp.launch();
        File target = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "mod.loader.armv8a_2.5.4.apk");
        TextView tip = main.findViewById(R.id.bottom_tip_ok);
        String done = main.getString(R.string.app_github_version_new, "2.5.4", 254);
        await(() -> done.contentEquals(tip.getText()));
        assertEquals(apk.length(), target.length());
        // the downloaded APK is the newer version: the update dialog offers it
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(done, shadowOf(dialog).getTitle().toString());
    }
}
