package mod.loader.hook;

import android.content.Intent;
import android.content.pm.IPackageInstallObserver2;
import android.os.Bundle;

/**
 * The receiving end of an install: getBinder() is the IPackageInstallObserver2 handed to the
 * installer, whose calls come back as onUserActionRequired2 and onInstallResult.
 */
public class PackageInstallCallback {
    private final IPackageInstallObserver2.Stub binder = new IPackageInstallObserver2.Stub() {
        @Override
        public void onUserActionRequired(Intent intent) {
            onUserActionRequired2(intent);
        }

        @Override
        public void onPackageInstalled(String basePackageName, int returnCode, String msg, Bundle extras) {
            onInstallResult(basePackageName, returnCode, msg, extras);
        }
    };

    public IPackageInstallObserver2 getBinder() {
        return binder;
    }

    public void onUserActionRequired2(Intent intent) {
    }

    public void onInstallResult(String basePackageName, int legacyStatus, String statusMessage, Bundle extras) {
    }
}
