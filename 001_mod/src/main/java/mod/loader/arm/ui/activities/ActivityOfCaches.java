package mod.loader.arm.ui.activities;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mod.loader.arm.ui.BaseActivity;
import mod.loader.arm.ui.loader.CacheCleanManager;
import mod.loader.arm.ui.loader.CacheScanLoader;
import mod.loader.hook.CacheFileInfo;
import mod.loader.hook.R;

/**
 * Cache cleaner: scans the app's and the sandbox's caches (loader 120), lists them with their sizes
 * and deletes the ticked ones.
 */
public class ActivityOfCaches extends BaseActivity implements LoaderManager.LoaderCallbacks<List<CacheFileInfo>> {
    private final List<CacheFileInfo> caches = new ArrayList<>();
    private ListView listView;
    private TextView cleanButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caches);
        setTitleAndBack(getString(R.string.app_title_caches), true);
        listView = findViewById(R.id.listview);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener((parent, view, position, id) -> caches.get(position).selected = listView.isItemChecked(position));
        cleanButton = findViewById(R.id.clean);
        cleanButton.setOnClickListener(this::onCleanClick);
        setLoadingVisible(true);
        getLoaderManager().restartLoader(120, null, this);
    }

    private void onCleanClick(View v) {
        cleanButton.setEnabled(false);
        setLoadingVisible(true);
        List<CacheFileInfo> list = new ArrayList<>(caches);
        new Thread(() -> {
            CacheCleanManager.deleteSelected(list);
            runOnUiThread(() -> getLoaderManager().restartLoader(120, null, this));
        }).start();
    }

    @Override
    public Loader<List<CacheFileInfo>> onCreateLoader(int id, Bundle args) {
        return new CacheScanLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<List<CacheFileInfo>> loader, List<CacheFileInfo> data) {
        setLoadingVisible(false);
        cleanButton.setEnabled(true);
        caches.clear();
        if (data != null) caches.addAll(data);
        List<String> rows = new ArrayList<>();
        for (CacheFileInfo c : caches) {
            rows.add((c.label != null ? c.label + "  " : "") + Formatter.formatFileSize(this, c.size) + "\n" + c.file.getAbsolutePath());
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, rows));
        for (int i = 0; i < caches.size(); i++) {
            listView.setItemChecked(i, caches.get(i).selected);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<CacheFileInfo>> loader) {
    }
}
