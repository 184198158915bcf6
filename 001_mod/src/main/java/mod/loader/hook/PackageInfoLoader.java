package mod.loader.hook;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.melvabex.sandbox.s.service.AltServiceManager;

import mod.loader.arm.MyApp;

/**
 * Imports a host-installed game into the sandbox; true when the sandbox then holds it shared.
 */
public class PackageInfoLoader extends AsyncTaskLoader<Boolean> {
    private final String pkgName;

    public PackageInfoLoader(Context context, String pkgName) {
        super(context);
        this.pkgName = pkgName;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public Boolean loadInBackground() {
        try {
            PackageInstallHelper.setAppStatus(getContext(), pkgName, PackageInstallHelper.STATUS_IMPORT);
            return AltServiceManager.getInstance(getContext()).getPackageManager().isPackageShared(MyApp.getSandboxId(), pkgName);
        } catch (Exception e) {
            return false;
        }
    }
}
