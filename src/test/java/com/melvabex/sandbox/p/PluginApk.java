package com.melvabex.sandbox.p;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mod.loader.arm.GameApk;

/** Builds a plugin APK with aapt: a manifest whose meta-data names the plugin's classes. */
public final class PluginApk {

    private PluginApk() {
    }

    public static File build(File dir, String pkg, String... metaData) throws Exception {
        return build(dir, pkg, new ArrayList<>(), metaData);
    }

    /** The manager plugin: the app's resource set, so its ids are those of mod.loader.manager.R. */
    public static File buildManager(File dir, String... metaData) throws Exception {
        List<String> res = new ArrayList<>(Arrays.asList("-S", "001_mod/src/main/res", "-S", "002_manager/src/main/res"));
        File[] aars = new File("target/aar/main").listFiles(File::isDirectory);
        Arrays.sort(aars);
        for (File aar : aars) {
            if (new File(aar, "res").isDirectory()) {
                res.addAll(Arrays.asList("-S", new File(aar, "res").getPath()));
            }
        }
        res.add("--auto-add-overlay");
        return build(dir, "mod.loader.manager", res, metaData);
    }

    private static File build(File dir, String pkg, List<String> res, String... metaData) throws Exception {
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
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-M", manifest.getPath(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()));
        cmd.addAll(res);
        GameApk.run(cmd.toArray(new String[0]));
        return apk;
    }
}
