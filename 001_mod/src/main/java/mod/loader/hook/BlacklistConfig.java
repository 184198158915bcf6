package mod.loader.hook;

import java.util.HashSet;
import java.util.Set;

/**
 * The Google services framework packages. gmsPackages: a guest set to run without them gets no
 * service or provider from these; blockedPackages: their code is not loaded in a guest process
 * unless the guest uses the real framework.
 */
public class BlacklistConfig {
    public static final Set<String> gmsPackages = new HashSet<>();
    public static final Set<String> blockedPackages = gmsPackages;

    static {
        gmsPackages.add("com.google.android.gms");
        gmsPackages.add("com.google.android.gsf");
        gmsPackages.add("com.android.vending");
    }
}
