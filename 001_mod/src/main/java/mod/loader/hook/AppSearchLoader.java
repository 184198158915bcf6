package mod.loader.hook;

import android.content.Context;
import android.text.TextUtils;

import androidx.loader.content.AsyncTaskLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

/**
 * Games of the catalogue whose package or name holds the keyword, or that carry it as a tag,
 * month tag or publisher.
 */
public class AppSearchLoader extends AsyncTaskLoader<List<SearchItem>> {
    private final String keyword;

    public AppSearchLoader(Context context, String keyword) {
        super(context);
        this.keyword = keyword;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public List<SearchItem> loadInBackground() {
        List<SearchItem> items = new ArrayList<>();
        if (TextUtils.isEmpty(keyword)) return items;
        OnlineCfgManager cfg = OnlineCfgManager.getInstance();
        String kw = keyword.toLowerCase(Locale.ROOT);
        Set<String> found = new TreeSet<>(cfg.searchPackages(keyword));
        for (String pkg : cfg.collectPendingPackages()) {
            if (pkg == null || found.contains(pkg)) continue;
            String label = cfg.resolveLabel(pkg);
            if (pkg.toLowerCase(Locale.ROOT).contains(kw) || (label != null && label.toLowerCase(Locale.ROOT).contains(kw))) {
                found.add(pkg);
            }
        }
        found.remove("mod.loader.armv8a");
        for (String pkg : found) {
            items.add(new SearchItem(pkg, cfg.resolveLabel(pkg)));
        }
        return items;
    }
}
