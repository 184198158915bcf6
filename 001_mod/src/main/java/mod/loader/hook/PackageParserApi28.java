package mod.loader.hook;

import android.content.pm.PackageInfo;

/** The parser for Android 9 and older; queryPackageInfo lets a subclass adjust the flags of a lookup. */
public class PackageParserApi28 extends PackageParserLoader {
    protected int userId;

    public PackageParserApi28(String packageFile, int flags, int parseFlags) {
        super(packageFile, flags, parseFlags);
        this.userId = parseFlags;
    }

    protected PackageInfo queryPackageInfo(int flags) {
        return getPackageInfo(flags);
    }
}
