package mod.loader.hook;

/** Told by the sandbox package service when a guest package is added, removed, started or stopped. */
public interface SyncStatusListener {
   void onPackageStarted(String packageName);

   void onPackageRemoved(String packageName, boolean removed);

   void onPackageRemovedAsUser(int userId, String packageName, boolean removed);

   void onPackageReplaced(String packageName);

   void onPackageStopped(String packageName);

   void onPackageAdded(String packageName);

   void onPackageAddedAsUser(int userId, String packageName, boolean added);

   void onPackageStoppedAsUser(int userId, String packageName);

   void onPackageStartedAsUser(int userId, String packageName);
}
