package mod.loader.hook;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Packages whose notifications are rebuilt and drawn as pictures (BitmapUtils); none by default. */
public class VirtualPackageConfig {
    private static final VirtualPackageConfig INSTANCE = new VirtualPackageConfig();
    private final Set<String> enabled = Collections.synchronizedSet(new HashSet<String>());

    public static VirtualPackageConfig getInstance() {
        return INSTANCE;
    }

    public boolean isVirtualPackageEnabled(String packageName) {
        return enabled.contains(packageName);
    }
}
