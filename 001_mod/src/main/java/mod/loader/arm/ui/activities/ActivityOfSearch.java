/*
 * Search screen that shows past searches and recommendations as tags and, after a search, a list
 * of matching apps from AppSearchLoader. Saved searches live in the "SEARCH_KEY" preference set.
 * onCreate merges them with recommendations into the history list that refreshTagLayout draws.
 * performSearch records a keyword and restarts loader 155, whose onLoadFinished swaps the tags for
 * the result list; back or delete switches back to the tags.
 */
package mod.loader.arm.ui.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mod.loader.arm.LoaderConfig;
import mod.loader.arm.ui.BaseActivity;
import mod.loader.arm.ui.bean.BeanOfGameDetail;
import mod.loader.arm.ui.view.TagLayout;
import mod.loader.hook.AppSearchLoader;
import mod.loader.hook.R;
import mod.loader.hook.SearchItem;

public class ActivityOfSearch extends BaseActivity {

    private TagLayout tagLayout;
    private EditText searchInput;
    private ListView resultList;
    private ProgressDialog progressDialog;

    /**
     * Reads from results, so replacing its contents and notifying is enough to refresh the list.
     */
    private SearchAdapter adapter = new SearchAdapter();
    /**
     * Display order of the tags: searches first, then recommendations. It holds each keyword once,
     * because performSearch removes a keyword before adding it at the front.
     */
    private List<String> history = new ArrayList<>();
    private List<SearchItem> results = new ArrayList<>();

    private String keyword;

    private SharedPreferences prefs;
    /**
     * Keywords the user searched that are persisted; prefs are written after each addition.
     */
    private Set<String> searchHistory = new HashSet<>();
    /**
     * Suggested keywords; a keyword in this set is never saved as user history.
     */
    private Set<String> recommendations = new HashSet<>();

    private final LoaderManager.LoaderCallbacks<List<SearchItem>> loaderCallbacks = new LoaderManager.LoaderCallbacks<List<SearchItem>>() {

        @NonNull
        @Override
        public Loader<List<SearchItem>> onCreateLoader(int id, @Nullable Bundle args) {
            return new AppSearchLoader(ActivityOfSearch.this, keyword);
        }

        @Override
        public void onLoadFinished(@NonNull Loader<List<SearchItem>> loader, List<SearchItem> data) {
            // Results are copied in, and the tag layout and clear-history button are hidden so
            // only the list shows.
            results.clear();
            results.addAll(data);
            adapter.notifyDataSetChanged();
            findViewById(R.id.clear_history).setVisibility(View.GONE);
            tagLayout.setVisibility(View.GONE);
            resultList.setVisibility(View.VISIBLE);
            progressDialog.dismiss();
        }

        @Override
        public void onLoaderReset(@NonNull Loader<List<SearchItem>> loader) {
        }
    };

    /**
     * Wipes saved searches from memory and prefs, adds the resource defaults to recommendations,
     * and redraws the tags with only the recommendations.
     */
    private void resetSearchHistory() {
        searchHistory.clear();
        history.clear();
        prefs.edit().remove("SEARCH_KEY").apply();
        String[] defRcmds = getResources().getStringArray(R.array.search_recommend);
        for (String a : defRcmds) {
            recommendations.add(a);
        }
        history.addAll(recommendations);
        refreshTagLayout();
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    private void onSearchClicked(View v) {
        String input = searchInput.getText().toString();
        performSearch(input);
    }

    /**
     * Delete returns to the tag view; refreshTagLayout also clears the input text.
     */
    private void onDeleteClicked(View v) {
        refreshTagLayout();
    }

    private void onClearHistoryClicked(View v) {
        resetSearchHistory();
    }

    private void onHistoryItemClicked(String text, View v) {
        performSearch(text);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, ActivityOfSearch.class));
    }

    private class SearchAdapter extends BaseAdapter {

        @Override
        public SearchItem getItem(int position) {
            return results.get(position);
        }

        @Override
        public int getCount() {
            return results.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            ImageView iv;
            TextView tv;

            if (v == null) {
                v = getLayoutInflater().inflate(R.layout.itemview_appinfo, null);
            }
            v.setTag(position);
            SearchItem item = getItem(position);

            iv = v.findViewById(R.id.icon);

            ((RequestBuilder) Glide
                .with(ActivityOfSearch.this)
                .load(LoaderConfig.getNoMediaIconFile(item.packageName))
                .placeholder(null))
                .into(iv);

            tv = v.findViewById(R.id.label);
            tv.setText(item.name);

            tv = v.findViewById(R.id.desc);
            tv.setText(item.packageName);

            v.setOnClickListener(vv -> onItemClicked(item, vv));
            return v;
        }

        private void onItemClicked(SearchItem item, View view) {
            ActivityOfGameDetail.start2(ActivityOfSearch.this, item.packageName);
        }
    }

    /**
     * An empty keyword returns before anything changes. Otherwise the keyword moves to the front
     * of history; for example, [a, b, c] searched for b becomes [b, a, c]. It is persisted only
     * when it is new and not a recommendation.
     */
    private void performSearch(String text) {
        keyword = text;
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        searchInput.setText(keyword);

        history.remove(keyword);
        history.add(0, keyword);

        if (!searchHistory.contains(keyword) && !recommendations.contains(keyword)) {
            searchHistory.add(keyword);
            prefs.edit().putStringSet("SEARCH_KEY", searchHistory).apply();
        }

        // restartLoader drops any running search and starts a new one. onCreateLoader reads the
        // keyword from the field set above.
        progressDialog.show();
        LoaderManager.getInstance(this).restartLoader(155, null, loaderCallbacks);
    }

    /**
     * Rebuilds one tag per history entry with 10 and 4 pixel margins, clears the input, and shows
     * the tags in place of the result list.
     */
    private void refreshTagLayout() {
        findViewById(R.id.clear_history).setVisibility(View.VISIBLE);
        searchInput.setText("");
        TextView tv;
        tagLayout.removeAllViews();
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(10, 4, 10, 4);
        for (String text : history) {
            View item = getLayoutInflater().inflate(R.layout.itemview_2col_string, null);
            item.setOnClickListener((v) -> this.onHistoryItemClicked(text, v));
            tv = item.findViewById(R.id.left);
            tv.setText(text);
            tagLayout.addView(item, layoutParams);
        }
        tagLayout.setVisibility(View.VISIBLE);
        resultList.setVisibility(View.GONE);
        resultList.smoothScrollToPosition(0);
    }

    @Override
    public void onBackPressed() {
        // While results are showing, back returns to the tags instead of leaving.
        if (resultList.getVisibility() == View.VISIBLE) {
            refreshTagLayout();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BaseActivity.setContentLayout(this, R.layout.activity_search);

        tagLayout = findViewById(R.id.search_tag);
        prefs = getSharedPreferences("SEARCH_KEY", Context.MODE_PRIVATE);

        Set<String> savedSet;

        // A missing set yields an empty one, so a first launch shows only recommendations.
        savedSet = prefs.getStringSet("SEARCH_KEY", new HashSet<>());
        searchHistory.addAll(savedSet);
        history.addAll(searchHistory);

        // Recommendations come from the merged detail for this fixed package; the resource array
        // is used only when that list is null.
        List<String> search = BeanOfGameDetail.merge("mod.loader.armv8a").search;
        if (search != null) {
            recommendations.addAll(search);
        } else {
            String[] defRcmds = getResources().getStringArray(R.array.search_recommend);
            recommendations.addAll(Arrays.asList(defRcmds));
        }

        // Recommendations already saved as searches are removed so history lists each keyword
        // once; for example, saved {a} and recommendations {a, b} give history [a, b].
        recommendations.removeAll(searchHistory);
        history.addAll(recommendations);

        searchInput = findViewById(R.id.search_txt);
        findViewById(R.id.back).setOnClickListener(this::onBackClicked);
        findViewById(R.id.search).setOnClickListener(this::onSearchClicked);
        findViewById(R.id.delete).setOnClickListener(this::onDeleteClicked);
        findViewById(R.id.clear_history).setOnClickListener(this::onClearHistoryClicked);

        resultList = findViewById(R.id.listview);
        resultList.setAdapter(adapter);

        // Must run after searchInput and resultList are found, because it uses both.
        refreshTagLayout();

        progressDialog = new ProgressDialog(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
        progressDialog.setMessage(getResources().getString(R.string.waiting));
        progressDialog.setCancelable(false);

        // A search still held by the loader manager is reattached after recreation.
        if (LoaderManager.getInstance(this).getLoader(155) != null) {
            progressDialog.show();
            LoaderManager.getInstance(this).initLoader(155, null, loaderCallbacks);
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the window goes away so it is not left attached.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
