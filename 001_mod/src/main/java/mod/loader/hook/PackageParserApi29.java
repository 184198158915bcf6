package mod.loader.hook;

/** The parser for Android 10; it goes through the same framework parse calls as PackageParserLoader. */
public class PackageParserApi29 extends PackageParserLoader {
    public PackageParserApi29(String packageFile, int flags, int parseFlags) {
        super(packageFile, flags, parseFlags);
    }
}
