package com.melvabex.sandbox.p;

import android.app.ApplicationPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * Robolectric can't read an archive's signatures (GET_SIGNATURES makes it return null): this
 * stand-in for the platform's parser reads the archive without them.
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class ArchiveInfoShadow extends ShadowApplicationPackageManager {

    @Implementation
    @Override
    protected PackageInfo getPackageArchiveInfo(String path, int flags) {
        return super.getPackageArchiveInfo(path, flags & ~PackageManager.GET_SIGNATURES);
    }
}
