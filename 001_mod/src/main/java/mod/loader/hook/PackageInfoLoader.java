package mod.loader.hook;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.melvabex.sandbox.s.service.AltServiceManager;

import mod.loader.arm.MyApp;

/** Imports a game installed on the device into the sandbox; the result tells whether it is now there. */
public class PackageInfoLoader extends AsyncTaskLoader<Boolean> {
    private final String packageName;

    public PackageInfoLoader(Context context, String packageName) {
        super(context);
        this.packageName = packageName;
        forceLoad();
    }

    @Override
    public Boolean loadInBackground() {
        return AltServiceManager.getInstance(getContext()).getPackageManager().sharePackage(MyApp.getSandboxId(), packageName) == 0;
    }
}
