package com.melvabex.sandbox.p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ArchiveInfoShadow.class)
public class PluginManifestTest {

    @Test
    public void readsEntryTargetAndVersion() throws Exception {
        File dir = Files.createTempDirectory("mods").toFile();
        File apk = PluginApk.build(dir, "com.example.cheat", "Entry", "com.example.cheat.Main",
                "Target0", "com.example.game", "Version0", "*", "Label", "Cheat");
        PluginManifest m = new PluginManifest(RuntimeEnvironment.getApplication(), apk.getPath());
        assertTrue(m.isModFile());
        assertEquals("com.example.cheat.Main", m.getEntryClass());
        assertTrue(m.available("com.example.game", 7));
    }
}
