/*
 * Shows a three-column grid of game packages that match a tag, each cell with a rounded icon and a
 * label, and opens a detail screen on tap. The tag comes from the fragment arguments on the first
 * view creation, and loadGames replaces the list from OnlineCfgManager only when the tag changes.
 * Cell size comes from the fragment width: a width saved in MmkvPreferences sizes cells at once,
 * then a one-shot layout listener applies the measured width and refreshes the grid if it differs.
 * GameAdapter reads the shared games list, column width and item height on every getView.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import mod.loader.arm.LoaderConfig;
import mod.loader.arm.ui.activities.ActivityOfGameDetail;

public class GameGridFragment extends Fragment {
    private GameAdapter adapter = new GameAdapter();
    private List<String> games = new ArrayList<String>();
    /**
     * Null until the first loadGames; TextUtils.equals treats two nulls as equal, so loading a
     * null tag first leaves the list empty.
     */
    private String currentTag;
    /**
     * The last applied non-zero width. Zero means none has been applied yet, and cells stay 0 by 0
     * until a width is applied.
     */
    private int lastWidth = 0;
    private int columnWidth = 0;
    private int itemHeight = 0;

    public static GameGridFragment newInstance(String tag) {
        Bundle args = new Bundle();
        args.putString("tag", tag);
        GameGridFragment fragment = new GameGridFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Ignores 0 and an unchanged width and returns false, so callers skip a redundant refresh.
     * Example: width 900 gives columnWidth 300 and itemHeight (int)(300 * 1.6) = 480, and 900 is
     * saved for the next view creation.
     */
    private boolean applyWidth(int width) {
        if (width != 0 && width != lastWidth) {
            lastWidth = width;
            MmkvPreferences.putInt("fragment_width", lastWidth);
            columnWidth = lastWidth / 3;
            itemHeight = (int) (columnWidth * 1.6);
            return true;
        }
        return false;
    }

    /**
     * Reloads only when the tag changes, so repeating the same tag keeps the current list and
     * skips the search.
     */
    public void loadGames(String tag) {
        if (!TextUtils.equals(currentTag, tag)) {
            games.clear();
            games.addAll(OnlineCfgManager.getInstance().searchPackages(tag));
            adapter.notifyDataSetChanged();
            currentTag = tag;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = View.inflate(getActivity(), R.layout.fragment_gridview, null);
        GridView gridView = v.findViewById(R.id.gamesgrid);
        gridView.setAdapter(adapter);
        gridView.setNumColumns(3);
        if (getArguments() != null) {
            loadGames(getArguments().getString("tag"));
            // Arguments are cleared after use, so a recreated view does not reload the initial tag
            // over a tag chosen later through loadGames.
            setArguments(null);
        }
        View parent = v.getRootView();
        // The stored width sizes items at once; the layout listener then applies the real width.
        applyWidth(MmkvPreferences.getInt("fragment_width"));
        if (parent != null) {
            parent.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int width = parent.getWidth();
                        if (width != 0) {
                            // The listener stays registered until layout reports a non-zero
                            // width.
                            parent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            // Refreshes only when the measured width differs from the stored one;
                            // otherwise the cells already have the right size.
                            if (applyWidth(width)) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
        }
        return v;
    }

    private class GameAdapter extends BaseAdapter {
        @Override
        public String getItem(int position) {
            return games.get(position);
        }

        @Override
        public int getCount() {
            return games.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Activity activity = getActivity();
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.itemview_base, null);
            }
            // Layout params are set on every bind, so recycled views take the current size.
            convertView.setLayoutParams(new ViewGroup.LayoutParams(columnWidth, itemHeight));
            String pack = getItem(position);
            ImageView icon = convertView.findViewById(R.id.icon);
            // The transform gets the cell size and a corner radius of one sixteenth of the column
            // width; for example, a column 300 wide gives 18 by integer division.
            Glide.with(getActivity())
                .load(LoaderConfig.getNoMediaIconFile(pack))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .transform(new RoundedCropTransform(columnWidth, itemHeight, columnWidth / 16, pack))
                .placeholder(null)
                .into(icon);
            ((TextView) convertView.findViewById(R.id.label))
                .setText(OnlineCfgManager.getInstance().getLabel(pack));
            ((TextView) convertView.findViewById(R.id.label_stroke))
                .setText(OnlineCfgManager.getInstance().getLabel(pack));

            // The click captures the activity read at bind time and this row's package.
            convertView.setOnClickListener(v -> openGame(activity, pack, v));
            return convertView;
        }

        private static void openGame(Activity activity, String pack, View v) {
            ActivityOfGameDetail.start2(activity, pack);
        }
    }
}
