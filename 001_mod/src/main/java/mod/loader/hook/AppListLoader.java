package mod.loader.hook;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.loader.content.AsyncTaskLoader;

import com.melvabex.sandbox.s.service.AltServiceManager;
import com.melvabex.sandbox.s.service.SandboxPackageService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mod.loader.arm.MyApp;
import mod.loader.arm.ui.bean.BeanOfMyGame;

/**
 * The home grid's first part: the Client tile, the sandbox's games (a game with a live process is
 * marked hidden) and the AddGame tile.
 */
public class AppListLoader extends AsyncTaskLoader<List<BeanOfMyGame>> {

    public AppListLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public List<BeanOfMyGame> loadInBackground() {
        PackageManager pm = getContext().getPackageManager();
        List<BeanOfMyGame> list = new ArrayList<>();
        BeanOfMyGame client = new BeanOfMyGame();
        client.action = BeanOfMyGame.ACTIONS.Client;
        client.packageName = getContext().getPackageName();
        client.label = getContext().getString(R.string.app_name);
        client.icon = getContext().getDrawable(R.drawable.app_icon);
        list.add(client);
        SandboxPackageService sps = AltServiceManager.getInstance(getContext()).getPackageManager();
        List<String> running = Arrays.asList(sps.checkIdleProcesses(MyApp.getSandboxId()));
        List<PackageInfo> installed = sps.getInstalledPackages(MyApp.getSandboxId(), null, 0);
        if (installed != null) {
            for (PackageInfo pi : installed) {
                BeanOfMyGame game = new BeanOfMyGame();
                game.packageName = pi.packageName;
                game.packageInfo = pi;
                game.label = pi.applicationInfo.loadLabel(pm);
                game.icon = pi.applicationInfo.loadIcon(pm);
                game.lastUsedTime = pi.lastUpdateTime;
                game.isHidden = running.contains(pi.packageName);
                list.add(game);
            }
        }
        BeanOfMyGame add = new BeanOfMyGame();
        add.action = BeanOfMyGame.ACTIONS.AddGame;
        add.label = getContext().getString(R.string.app_add_game);
        add.icon = getContext().getDrawable(R.drawable.ic_load);
        list.add(add);
        return list;
    }
}
