package mod.loader.arm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;

import java.io.File;
import java.nio.file.Files;

import mod.loader.arm.PhoneRunner;
import mod.loader.arm.StartApp;
import mod.loader.hook.R;
import modloader.stubs.FileServer;

/** The update check of the home screen: a newer vercode downloads the APK into Downloads and shows the tip. */
@RunWith(PhoneRunner.class)
public class UpdateTipTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private FileServer server;

    @After
    public void stop() {
        System.clearProperty("mod.loader.base");
        server.stop();
    }

    @Test
    public void newerVersionIsDownloadedAndShown() throws Exception {
        server = new FileServer(dir.getRoot(), 0);
        System.setProperty("mod.loader.base", "http://127.0.0.1:" + server.getPort() + "/");
        new File(dir.getRoot(), "mod.loader.armv8a").mkdirs();
        Files.write(new File(dir.getRoot(), "mod.loader.armv8a/upgrade.json").toPath(),
                "{\"vercode\":254,\"vername\":\"2.5.4\",\"md5\":\"x\"}".getBytes("UTF-8"));
        byte[] apk = new byte[4096];
        Files.write(new File(dir.getRoot(), "mod.loader.armv8a.apk").toPath(), apk);
        Activity main = StartApp.launch();
        File target = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "mod.loader.armv8a_2.5.4.apk");
        TextView tip = main.findViewById(R.id.bottom_tip_ok);
        String done = main.getString(R.string.app_github_version_new, "2.5.4", 254);
        for (long end = System.currentTimeMillis() + 20000; !done.contentEquals(tip.getText()); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) fail("tip: " + tip.getText());
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(apk.length, target.length());
    }
}
