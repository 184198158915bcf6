package mod.loader.hook;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.loader.content.AsyncTaskLoader;

import com.melvabex.sandbox.s.service.AltServiceManager;
import com.melvabex.sandbox.s.service.SandboxPackageService;

import java.util.ArrayList;
import java.util.List;

import mod.loader.arm.MyApp;
import mod.loader.arm.ui.bean.BeanOfMyGame;

/**
 * Whether the host's packages are visible: false when a sandbox game shared from the host can't be
 * seen through the host's package manager.
 */
public class InstalledAppsLoader extends AsyncTaskLoader<Boolean> {
    private final List<BeanOfMyGame> games;

    public InstalledAppsLoader(Context context, List<BeanOfMyGame> games) {
        super(context);
        this.games = games;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public Boolean loadInBackground() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R
                || getContext().checkSelfPermission("android.permission.QUERY_ALL_PACKAGES") == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        SandboxPackageService sps = AltServiceManager.getInstance(getContext()).getPackageManager();
        for (BeanOfMyGame game : new ArrayList<>(games)) {
            if (game.action != BeanOfMyGame.ACTIONS.Normal || !sps.isPackageShared(MyApp.getSandboxId(), game.packageName)) continue;
            try {
                getContext().getPackageManager().getPackageInfo(game.packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
        return true;
    }
}
