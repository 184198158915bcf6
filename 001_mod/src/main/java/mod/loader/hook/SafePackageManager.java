/*
 * Subclasses the package parser so that every package info query passes through a flag adjustment
 * first.
 */
package mod.loader.hook;

import android.annotation.TargetApi;
import android.content.pm.PackageInfo;

public class SafePackageManager extends PackageParserApi28 {
    public SafePackageManager(String str, int i, int i2) {
        super(str, i, i2);
    }

    // Adds both direct-boot match flags when neither is set
    @TargetApi(24)
    private int safeFlags(int i, int i2) {
        // With 0 the result is 0xc0000; if either of those bits is already set, the flags pass
        // through unchanged.
        return (i & 0xc0000) == 0 ? i | 0xc0000 : i;
    }

    @Override
    protected PackageInfo queryPackageInfo(int i) {
        return super.queryPackageInfo(safeFlags(i, userId));
    }
}
