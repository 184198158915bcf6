/*
 * Shows the tag names from OnlineCfgManager in a two-column grid, each with the number of packages
 * it matches, ordered by that count through ComparatorFactory. The fragment listens for detail
 * updates only while its view exists, and it rebuilds the whole list on each update. Tapping a tag
 * passes its name to the StringCallback when one is set; otherwise it opens ActivityOfSpecialTag.
 */
package mod.loader.hook;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mod.loader.arm.ui.activities.ActivityOfSpecialTag;
import mod.loader.arm.ui.bean.BeanOfGameDetail;

public class TagListFragment extends Fragment implements OnlineCfgManager.DetailListener {
    /**
     * Optional: while it is null, a tag click opens ActivityOfSpecialTag instead.
     */
    private StringCallback listener;
    private TagAdapter adapter = new TagAdapter();
    /**
     * Shared with the adapter and changed only in onDetailUpdated, which always calls
     * notifyDataSetChanged afterwards.
     */
    private List<Pair<String, Integer>> tagList = new ArrayList<>();
    public static TagListFragment newInstance() {
        Bundle args = new Bundle();
        TagListFragment fragment = new TagListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDetailUpdated(BeanOfGameDetail gameDetails) {
        tagList.clear();
        for(String t : OnlineCfgManager.getInstance().getTagNames()) {
            tagList.add(new Pair<>(t, OnlineCfgManager.getInstance().searchPackages(t).size()));
        }
        Collections.sort(tagList, ComparatorFactory.comparingKeyReversed(e -> e.second, true));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPackageUpdated(String pkgname) {
    }

    @Override
    public void onLabelResolved(String pkgname, String newLabel) {
    }

    public void setListener(StringCallback mTagListener) {
        this.listener = mTagListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = View.inflate(getActivity(), R.layout.fragment_gridview, null);
        TextView emptyView = (TextView) root.findViewById(R.id.empty_view);
        emptyView.setText(R.string.empty_tags);
        ((GridView) root.findViewById(R.id.gamesgrid)).setEmptyView(emptyView);
        ((GridView) root.findViewById(R.id.gamesgrid)).setAdapter(adapter);
        ((GridView) root.findViewById(R.id.gamesgrid)).setNumColumns(2);

        OnlineCfgManager.getInstance().addDetailListener(this);
        // Fills the grid at once instead of waiting for the first detail event.
        onDetailUpdated(null);
        return root;
    }

    @Override
    public void onDestroyView() {
        // The next onCreateView registers again, so a recreated view is not refreshed twice.
        OnlineCfgManager.getInstance().removeDetailListener(this);
        super.onDestroyView();
    }


    private class TagAdapter extends BaseAdapter {

        /**
         * Without a listener the name comes from entry; otherwise it comes from the row's view
         * tag. getView sets both to the same Pair.
         */
        private void onTagClick(Pair entry, View sender) {
            if (listener == null) {
                ActivityOfSpecialTag.start(getActivity(), (String) entry.first);
                return;
            }
            Pair<String, Integer> entry2 = (Pair<String, Integer>) sender.getTag();
            listener.onTagSelected(entry2.first);
        }

        @Override
        public Pair<String, Integer> getItem(int position) {
            return tagList.get(position);
        }

        @Override
        public int getCount() {
            return tagList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated with a null parent, so the item root's layout params are not applied.
                convertView = getLayoutInflater().inflate(R.layout.itemview_taginfo, null);
            }
            Pair entry = getItem(position);
            TextView tv = convertView.findViewById(R.id.label);
            tv.setText((String) entry.first);

            ((TextView) convertView.findViewById(R.id.desc)).setText((entry.second + ""));

            // The click listener and view tag are reset on each bind, so a recycled row reports
            // its current entry.
            convertView.setOnClickListener(view -> onTagClick(entry, view));
            convertView.setTag(entry);
            return convertView;
        }


    }
}
