package mod.loader.hook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;

import com.melvabex.sandbox.c.client.AltClient;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import mod.loader.armv8a.PackageSourceProvider;

/**
 * Styled attributes of a guest package's themes, read from the package's own resources: the
 * sandbox copy when the package is installed there, else the device's. Results are kept per
 * package, theme and attribute set.
 */
public class ResourceContextCache {
    private static final ResourceContextCache INSTANCE = new ResourceContextCache();
    private final Map<String, Resources> resources = new HashMap<>();
    private final Map<String, StyledAttributes> attributes = new HashMap<>();

    public static ResourceContextCache getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null when the package's resources or the theme can't be loaded.
     */
    public synchronized StyledAttributes getAttributes(String packageName, int theme, int[] attrs) {
        String key = packageName + "/" + theme + "/" + Arrays.hashCode(attrs);
        StyledAttributes styled = attributes.get(key);
        if (styled == null) {
            Resources res = getResources(packageName);
            if (res == null) {
                return null;
            }
            try {
                Resources.Theme resTheme = res.newTheme();
                if (theme != 0) {
                    resTheme.applyStyle(theme, true);
                }
                styled = new StyledAttributes(res, resTheme.obtainStyledAttributes(attrs));
            } catch (Resources.NotFoundException e) {
                return null;
            }
            attributes.put(key, styled);
        }
        return styled;
    }

    private Resources getResources(String packageName) {
        Resources res = resources.get(packageName);
        Context context = AltClient.getContext();
        if (res == null && context != null) {
            try {
                ApplicationInfo info = PackageSourceProvider.getInstance(context).getApplicationInfo(packageName, 0);
                res = info != null ? context.getPackageManager().getResourcesForApplication(info)
                        : context.getPackageManager().getResourcesForApplication(packageName);
                resources.put(packageName, res);
            } catch (Exception e) {
                return null;
            }
        }
        return res;
    }

    public static class StyledAttributes {
        public final Resources resources;
        public final TypedArray attributes;

        public StyledAttributes(Resources resources, TypedArray attributes) {
            this.resources = resources;
            this.attributes = attributes;
        }
    }
}
