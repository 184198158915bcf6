package mod.loader.arm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.melvabex.sandbox.s.service.AltServiceManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import mod.loader.arm.ui.activities.ActivityOfGameLaunch;
import mod.loader.hook.SandboxConfig;

/** A game shared into the sandbox and launched as MyGamesFragment does starts in a slot's stub activity. */
@RunWith(PhoneRunner.class)
public class GameLaunchTest {
    static final String GAME = "com.example.game";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    private static void run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IllegalStateException(out);
        }
    }

    @Before
    public void setUp() throws Exception {
        installGame(app, tmp.newFolder());
    }

    /** The user's game, built by aapt and installed on the device; then the app's start is ready. */
    static void installGame(Application app, File dir) throws Exception {
        File manifest = new File(dir, "AndroidManifest.xml");
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                + GAME + "\"><application android:label=\"Game\"><activity android:name=\".Main\">"
                + "<intent-filter><action android:name=\"android.intent.action.MAIN\"/>"
                + "<category android:name=\"android.intent.category.LAUNCHER\"/></intent-filter></activity>"
                + "</application></manifest>").getBytes(StandardCharsets.UTF_8));
        File apk = new File(dir, "base.apk");
        run("aapt", "package", "-f", "-M", manifest.getPath(), "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath());
        File keystore = new File(dir, "k.jks");
        run("keytool", "-genkeypair", "-keystore", keystore.getPath(), "-storepass", "secret", "-keypass", "secret", "-alias", "k",
                "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=game", "-validity", "1000");
        File sigs = new File(app.getCacheDir(), GAME);
        sigs.mkdirs();
        run("keytool", "-exportcert", "-keystore", keystore.getPath(), "-storepass", "secret", "-alias", "k", "-file", new File(sigs, "0").getPath());
        PackageInfo game = new PackageInfo();
        game.packageName = GAME;
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = GAME;
        game.applicationInfo.sourceDir = apk.getPath();
        game.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(game);
        assertTrue(MyApp.getReadyCondition((MyApp) app).block(20000));
    }

    @Test
    public void launchedGameStartsInASandboxSlot() throws Exception {
        assertEquals(0, AltServiceManager.getInstance(app).getPackageManager().sharePackage(0, GAME));

        ActivityOfGameLaunch.launchPackage(GAME, "home");
        Robolectric.buildActivity(ActivityOfGameLaunch.class, shadowOf(app).getNextStartedActivity()).setup();
        Intent stub = shadowOf(app).getNextStartedActivity();
        assertEquals(SandboxConfig.ACTIVITY_PREFIX + 0, stub.getComponent().getClassName());
        Intent guest = stub.getParcelableExtra("intent");
        assertEquals(new ComponentName(GAME, GAME + ".Main"), guest.getComponent());
    }
}
