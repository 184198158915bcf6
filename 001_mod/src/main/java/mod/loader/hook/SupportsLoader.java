/*
 * Loads, on a background thread, a list of Supports entries for packages that OnlineCfgManager
 * reports as pending but that are not tracked. Recently modified entries are marked, and the list
 * is sorted by group, then lastModTime, then lastGameTime through
 * ComparatorFactory.comparingKeyReversed. The constructor copies the supplied list as the previous
 * result and starts loading immediately. When the new list equals that copy element by element,
 * loadInBackground returns null.
 */
package mod.loader.hook;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.melvabex.sandbox.s.service.AltServiceManager;

import mod.loader.arm.ui.bean.BeanOfGameDetail;

/**
 * Loader per l'elenco dei giochi aggiornati di recente, ordinati per gruppo, data di aggiornamento e data di apertura del gioco
 */
public class SupportsLoader extends AsyncTaskLoader<List<BeanOfGameDetail.Supports>> {

    public static int loadedRecentCount;
    List<BeanOfGameDetail.Supports> cachedSupports;

    public SupportsLoader(Context context, List<BeanOfGameDetail.Supports> supports) {
        super(context);
        // cachedSupports is always null at this point because the field starts unset, so a fresh
        // list is created; a null supports argument leaves it empty.
        if (cachedSupports == null) {
            cachedSupports = new ArrayList<>();
        }
        cachedSupports.clear();
        if(supports != null) {
            cachedSupports.addAll(supports);
        }
        forceLoad();
    }

    @Override
    public List<BeanOfGameDetail.Supports> loadInBackground() {
        Set<String> installed = new HashSet<>();
        getContext().getPackageManager();

        AltServiceManager.getInstance(getContext()).getPackageManager();

        // This package name, the tracked packages and null are removed from the pending set below,
        // leaving only packages not yet handled; removeAll mutates the returned set in place.
        installed.add("mod.loader.armv8a");

        installed.addAll(OnlineCfgManager.getInstance().getTrackedPackages());
        installed.add(null);

        Set<String> allSupports = OnlineCfgManager.getInstance().collectPendingPackages();

        List<BeanOfGameDetail.Supports> supports = new ArrayList<>();
        //Esclude i pacchetti presenti in installed
        allSupports.removeAll(installed);

        // Static counter, reset on each load, so it reflects only the most recent run.
        loadedRecentCount = 0;
        for (String perPackage : allSupports) {
            BeanOfGameDetail.Supports per = OnlineCfgManager.getInstance().getSupports(perPackage);
            if (per != null) {
                supports.add(per);
                //Aggiornati negli ultimi 7 giorni
                long elapsed = System.currentTimeMillis() - per.lastModTime;
                // 7*24*3600*1000 is 604,800,000 ms, which fits in an int. An entry modified less
                // than seven days ago gets group 99 and is counted.
                if (elapsed < 7 * 24 * 3600 * 1000) {
                    per.group = 99; //Forza a valore alto
                    ++loadedRecentCount;
                }
            }
        }

        CollectionUtils.sort(supports,
                ComparatorFactory.comparingKeyReversed((BeanOfGameDetail.Supports s) -> s.group, true),
                ComparatorFactory.comparingKeyReversed((BeanOfGameDetail.Supports s) -> s.lastModTime, true),
                ComparatorFactory.comparingKeyReversed((BeanOfGameDetail.Supports s) -> s.lastGameTime, true));

        //Se non c'e' alcun cambiamento, annulla fetch
        if(supports.size() == cachedSupports.size()) {
            // Equal sizes and equal elements at every index mean nothing changed. An empty new
            // list is still returned even when the previous list was also empty, because of the
            // size check.
            boolean isSame = true;
            for(int x = supports.size() - 1; x >= 0; --x) {
                if(!supports.get(x).equals(cachedSupports.get(x))) {
                    isSame = false;
                    break;
                }
            }

            if (isSame && supports.size() > 0) {
                return null;
            }
        }

        return supports;
    }

}
