package com.melvabex.sandbox.p;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Builds a plugin APK with aapt: a manifest whose meta-data names the plugin's classes. */
public final class PluginApk {

    private PluginApk() {
    }

    public static File build(File dir, String pkg, String... metaData) throws Exception {
        StringBuilder meta = new StringBuilder();
        for (int i = 0; i < metaData.length; i += 2) {
            meta.append("<meta-data android:name=\"").append(metaData[i]).append("\" android:value=\"")
                    .append(metaData[i + 1]).append("\"/>");
        }
        File manifest = new File(new File(dir, pkg), "AndroidManifest.xml");
        manifest.getParentFile().mkdirs();
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                + pkg + "\" android:versionCode=\"3\"><application android:label=\"" + pkg + "\">" + meta
                + "</application></manifest>").getBytes(StandardCharsets.UTF_8));
        File apk = new File(dir, pkg + ".mod");
        Process p = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath())
                .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IllegalStateException(out);
        }
        return apk;
    }
}
