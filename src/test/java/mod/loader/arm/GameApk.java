package mod.loader.arm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.melvabex.sandbox.c.client.AltClient;
import com.melvabex.sandbox.s.service.AltServiceManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Assert;

/** A user's game for the tests: an APK that aapt builds and jarsigner signs. */
public final class GameApk {
    public static final String LAUNCHER = "<activity android:name=\".Main\"><intent-filter>"
            + "<action android:name=\"android.intent.action.MAIN\"/>"
            + "<category android:name=\"android.intent.category.LAUNCHER\"/></intent-filter></activity>";

    private GameApk() {
    }

    public static void run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IllegalStateException(out);
        }
    }

    /**
     * The APK of versionCode 7 with the given application body and the resources of dir/res, if any. Robolectric can't verify jar
     * signatures (native StrictJarFile): its certificate is put where the package store keeps the
     * signatures it collected for a package.
     */
    public static File build(Application app, File dir, String pkg, String body) throws Exception {
        File manifest = new File(dir, "AndroidManifest.xml");
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                + pkg + "\" android:versionCode=\"7\"><application android:label=\"Game\">" + body
                + "</application></manifest>").getBytes(StandardCharsets.UTF_8));
        File apk = new File(dir, "base.apk");
        File res = new File(dir, "res");
        res.mkdirs();
        run("aapt", "package", "-f", "-M", manifest.getPath(), "-S", res.getPath(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath());
        File keystore = new File(dir, "k.jks");
        run("keytool", "-genkeypair", "-keystore", keystore.getPath(), "-storepass", "secret", "-keypass", "secret", "-alias", "k",
                "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=game", "-validity", "1000");
        run("jarsigner", "-keystore", keystore.getPath(), "-storepass", "secret", apk.getPath(), "k");
        File sigs = new File(app.getCacheDir(), pkg);
        sigs.mkdirs();
        run("keytool", "-exportcert", "-keystore", keystore.getPath(), "-storepass", "secret", "-alias", "k", "-file", new File(sigs, "0").getPath());
        return apk;
    }

    /** The game with its launcher activity, installed on the device as the user's. */
    public static File install(Application app, File dir, String pkg) throws Exception {
        return install(app, dir, pkg, LAUNCHER);
    }

    /** The game with the given application body, installed on the device with its components and data dir. */
    public static File install(Application app, File dir, String pkg, String body) throws Exception {
        File apk = build(app, dir, pkg, body);
        PackageInfo game = app.getPackageManager().getPackageArchiveInfo(apk.getPath(), PackageManager.GET_ACTIVITIES
                | PackageManager.GET_RECEIVERS | PackageManager.GET_SERVICES | PackageManager.GET_PROVIDERS);
        game.applicationInfo.sourceDir = apk.getPath();
        game.applicationInfo.publicSourceDir = apk.getPath();
        game.applicationInfo.dataDir = new File(dir, "data").getPath();
        shadowOf(app.getPackageManager()).installPackage(game);
        return apk;
    }

    /** The game installed, shared into sandbox user 0 and its process, slot 0 (a test marked AppProcess P0), attached and booted. */
    public static void startInSlot(Application app, File dir, String pkg, String body) throws Exception {
        install(app, dir, pkg, body);
        Assert.assertEquals(0, AltServiceManager.getInstance(app).getPackageManager().sharePackage(0, pkg));
        Assert.assertTrue(AltClient.getInstance().initialize(app, 0, pkg, pkg));
    }
}
