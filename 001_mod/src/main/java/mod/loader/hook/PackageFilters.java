package mod.loader.hook;

/** Package rules of the process manager, over the tables of PackageConstants. */
public class PackageFilters {

    /** Google packages keep their receivers and run on when their slot is not allowed. */
    public static boolean isPersistentPackage(String packageName) {
        return PackageConstants.isGoogleServicePackage(packageName);
    }

    /** Packages known not to run right in the sandbox leave no process behind when they stop. */
    public static boolean requiresProcessCleanup(String packageName) {
        return PackageConstants.incompatiblePackages.contains(packageName);
    }
}
