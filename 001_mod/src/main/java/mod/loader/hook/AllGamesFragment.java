/*
 * Shows game entries in a three-column grid whose cell sizes follow the fragment's measured width.
 * On each resume it registers with OnlineCfgManager as a detail listener and restarts loader 102.
 * When a load finishes with a non-empty result, onLoadFinished replaces the shared items list, and
 * the adapter reads that list. Any detail update restarts the loader, and the listener is removed
 * again in onPause. The width comes first from a saved preference, then from the first non-zero
 * layout width; applyWidth turns it into the column width and item height that getView applies to
 * every cell.
 */
package mod.loader.hook;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import mod.loader.arm.LoaderConfig;
import mod.loader.arm.ui.BaseActivity;
import mod.loader.arm.ui.activities.ActivityOfGameDetail;
import mod.loader.arm.ui.bean.BeanOfGameDetail;

/**
 * Grid of supported games, three per row.
 */
public class AllGamesFragment extends Fragment implements OnlineCfgManager.DetailListener {
    /**
     * The loader receives this same list in onCreateLoader, and onLoadFinished refills it. A null
     * or empty result leaves it untouched, so the grid keeps showing the previous entries.
     */
    private List<BeanOfGameDetail.Supports> items = new ArrayList<>();
    private GameAdapter adapter = new GameAdapter();
    /**
     * A value of 0 means the width is not known yet. columnWidth and itemHeight stay 0 until
     * applyWidth accepts a width, so cells bound before then get zero-sized layout params.
     */
    private int fragmentWidth = 0;
    private int columnWidth = 0;
    private int itemHeight  = 0;

    public static AllGamesFragment newInstance() {
        Bundle args = new Bundle();
        AllGamesFragment fragment = new AllGamesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private final LoaderManager.LoaderCallbacks<List<BeanOfGameDetail.Supports>> loaderCallbacks = new LoaderManager.LoaderCallbacks<List<BeanOfGameDetail.Supports>>() {
        @Override
        public void onLoaderReset(Loader arg0) {
        }
        @Override
        public void onLoadFinished(Loader<List<BeanOfGameDetail.Supports>> arg0, List<BeanOfGameDetail.Supports> supports) {
            //加载完成，通知列表更新
            if (supports != null && supports.size() != 0) {
                // Clearing before addAll replaces the contents instead of appending to them. The
                // update time is recorded in LoaderConfig only for non-empty results.
                items.clear();
                items.addAll(supports);
                LoaderConfig.lastUpdateTime = System.currentTimeMillis();
                adapter.notifyDataSetChanged();
            }
        }
        @Override
        public Loader<List<BeanOfGameDetail.Supports>> onCreateLoader(int arg0, Bundle arg1) {
            return new SupportsLoader(getActivity(), items);
        }
    };

    private void reloadGames() {
        //根据当前Activity实例创建Loader
        LoaderManager.getInstance(getActivity()).restartLoader(102, null, loaderCallbacks);
    }

    /**
     * Accepts only a non-zero width that differs from the current one, saves it, and splits it
     * into three columns, each 1.6 times as tall as it is wide. For example, 1080 gives column 360
     * and height 576, while 1000 gives 333 and (int)532.8 = 532. It returns true only when the
     * values changed, and callers use that to decide whether to redraw.
     */
    private boolean applyWidth(int totalWidth) {
        if (totalWidth != 0 && totalWidth != fragmentWidth) {
            fragmentWidth = totalWidth;
            MmkvPreferences.putInt("fragment_width", totalWidth);
            columnWidth = fragmentWidth / 3;
            itemHeight  = (int) (columnWidth * 1.6);
            return true;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View notSupportedView = View.inflate(getActivity(), R.layout.fragment_gridview, null);
        ((GridView) notSupportedView.findViewById(R.id.gamesgrid)).setAdapter(adapter);
        ((GridView) notSupportedView.findViewById(R.id.gamesgrid)).setNumColumns(3);
        // notSupportedView has no parent yet, so getRootView returns the view itself, and the
        // listener measures the inflated layout.
        View view = notSupportedView.getRootView();
        // A saved width applies at once. A layout listener then waits for a non-zero width,
        // removes itself and redraws if that width differs.
        applyWidth(MmkvPreferences.getInt("fragment_width"));
        if (view != null) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener stays registered while the width is 0.
                    int width = view.getWidth();
                    if (width != 0) {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // No redraw happens when the measured width matches the one already
                        // applied from the preference.
                        if (updateWidth(width)) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }
        return notSupportedView;
    }

    private boolean updateWidth(int totalWidth) {
        return applyWidth(totalWidth);
    }

    @Override
    public void onPause() {
        //移除游戏配置更新侦听
        OnlineCfgManager.getInstance().removeDetailListener(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        OnlineCfgManager.getInstance().addDetailListener(this);
        // Only BaseActivity hosts have their loading indicator hidden; other hosts are left as
        // they are.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity)getActivity()).setLoadingVisible(false);
        }
        // Every resume reloads the list, in addition to reloads triggered by detail updates.
        reloadGames();
    }

    @Override
    public void onDetailUpdated(BeanOfGameDetail beanOfGameDetail) {
        // The updated bean itself is ignored; the whole list is reloaded instead.
        reloadGames();
    }

    @Override
    public void onLabelResolved(String arg0, String arg1) {
    }

    @Override
    public void onPackageUpdated(String arg0) {
    }

    private class GameAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public BeanOfGameDetail.Supports getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id, so ids are not stable across reloads that
            // reorder items.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Activity activity = getActivity();
            View view = convertView;
            if (view == null) {
                view = activity.getLayoutInflater().inflate(R.layout.itemview_base, null);
            }
            // Size is set on every bind, so recycled views take the current width.
            view.setLayoutParams(new ViewGroup.LayoutParams(columnWidth, itemHeight));
            BeanOfGameDetail.Supports supports = getItem(position);
            ImageView imageView = view.findViewById(R.id.icon);
            // Icons come from each package's icon file and are transformed by RoundedCropTransform
            // with the current cell size, a columnWidth/16 radius argument (360 gives 22), and the
            // package name. DiskCacheStrategy.RESOURCE stores the transformed result.
            Glide.with(getActivity())
                    .load(LoaderConfig.getNoMediaIconFile(supports.pkgname))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .transform(new RoundedCropTransform(columnWidth, itemHeight, columnWidth / 16, supports.pkgname))
                    .placeholder(null)
                    .into(imageView);

            ((TextView) view.findViewById(R.id.label)).setText(supports.label);
            ((TextView) view.findViewById(R.id.label_stroke)).setText(supports.label);
            String groupName = OnlineCfgManager.getInstance()
                                    .getGroupName(supports.group);
            TextView textView2 = (TextView) view.findViewById(R.id.group);
            // The group label is hidden first because a recycled view may still show the previous
            // item's group. It becomes visible again only when the looked-up name is non-empty.
            textView2.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(groupName)) {
                textView2.setVisibility(View.VISIBLE);
                textView2.setText(groupName);
            }
            // A new listener is attached on every bind so that it captures this position's entry
            // rather than one from a recycled view.
            view.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    AllGamesFragment.GameAdapter.openGameDetail(activity, supports, view);
                }
            });
            return view;
        }

        /**
         * The view argument is unused; only the package name is passed to the detail screen.
         */
        private static void openGameDetail(Activity activity, BeanOfGameDetail.Supports supports, View view) {
            ActivityOfGameDetail.start2(activity, supports.pkgname);
        }
    }
}
