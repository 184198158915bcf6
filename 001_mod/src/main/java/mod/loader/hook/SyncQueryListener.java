package mod.loader.hook;

/** Told when a sandboxed package starts or stops. */
public interface SyncQueryListener {
    void onPackageStarted(int userId, String packageName);

    void onPackageStopped(int userId, String packageName);
}
