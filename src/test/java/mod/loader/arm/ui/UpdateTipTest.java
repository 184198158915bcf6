package mod.loader.arm.ui;

import static mod.loader.arm.PhoneRunner.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Environment;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.nio.file.Files;

import mod.loader.arm.CatalogueServer;
import mod.loader.arm.PhoneRunner;
import mod.loader.arm.StartApp;
import mod.loader.hook.R;

/** The update check of the home screen: a newer vercode downloads the APK into Downloads and shows the tip. */
@RunWith(PhoneRunner.class)
public class UpdateTipTest {
    @Rule
    public CatalogueServer server = new CatalogueServer();

    @Test
    public void newerVersionIsDownloadedAndShown() throws Exception {
        server.write("mod.loader.armv8a/upgrade.json", "{\"vercode\":254,\"vername\":\"2.5.4\",\"md5\":\"x\"}");
        byte[] apk = new byte[4096];
        Files.write(server.file("mod.loader.armv8a.apk").toPath(), apk);
        Activity main = StartApp.launch();
        File target = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "mod.loader.armv8a_2.5.4.apk");
        TextView tip = main.findViewById(R.id.bottom_tip_ok);
        String done = main.getString(R.string.app_github_version_new, "2.5.4", 254);
        await(() -> done.contentEquals(tip.getText()));
        assertEquals(apk.length, target.length());
    }
}
