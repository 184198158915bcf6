package mod.loader.hook;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import androidx.loader.content.AsyncTaskLoader;

import com.melvabex.sandbox.s.service.AltServiceManager;
import com.melvabex.sandbox.s.service.SandboxPackageService;

import java.util.ArrayList;
import java.util.List;

import mod.loader.arm.LoaderConfig;
import mod.loader.arm.MyApp;
import mod.loader.arm.ui.bean.BeanOfMyGame;

/**
 * The home grid's second part: supported games not in the sandbox. Installed on the host they can
 * be imported; else they show when a local mod is there for them.
 */
public class InstalledGamesLoader extends AsyncTaskLoader<List<BeanOfMyGame>> {

    public InstalledGamesLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public List<BeanOfMyGame> loadInBackground() {
        PackageManager pm = getContext().getPackageManager();
        SandboxPackageService sps = AltServiceManager.getInstance(getContext()).getPackageManager();
        OnlineCfgManager cfg = OnlineCfgManager.getInstance();
        List<BeanOfMyGame> list = new ArrayList<>();
        for (String pkg : cfg.collectPendingPackages()) {
            if (pkg == null || pkg.equals(getContext().getPackageName())) continue;
            if (sps.getPackageInfo(MyApp.getSandboxId(), null, pkg, 0) != null) continue;
            BeanOfMyGame game = new BeanOfMyGame();
            game.packageName = pkg;
            try {
                PackageInfo pi = pm.getPackageInfo(pkg, 0);
                game.packageInfo = pi;
                game.label = pi.applicationInfo.loadLabel(pm);
                game.icon = pi.applicationInfo.loadIcon(pm);
                game.action = BeanOfMyGame.ACTIONS.CanImport;
            } catch (PackageManager.NameNotFoundException e) {
                // Not on the host: listed only when a local mod config is there for it.
                if (!LoaderConfig.getModConfigFile(pkg).exists()) continue;
                game.label = cfg.resolveLabel(pkg);
                game.icon = Drawable.createFromPath(LoaderConfig.getNoMediaIconFile(pkg).getAbsolutePath());
                game.action = BeanOfMyGame.ACTIONS.LocalMod;
            }
            list.add(game);
        }
        return list;
    }
}
