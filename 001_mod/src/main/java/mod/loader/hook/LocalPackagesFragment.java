package mod.loader.hook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mod.loader.arm.ui.activities.ActivityOfGameDetail;
import mod.loader.arm.ui.multitype.ItemTypeAdapter;
import mod.loader.arm.ui.multitype.ItemViewBinder;

/**
 * The host's installed arm64 apps (loader 120); a tap opens the game's detail, whose launcher page
 * imports it into the sandbox.
 */
public class LocalPackagesFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<AppItem>> {
    private ItemTypeAdapter adapter;

    public static LocalPackagesFragment newInstance() {
        LocalPackagesFragment fragment = new LocalPackagesFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help, container, false);
        RecyclerView rv = view.findViewById(R.id.recyclerview);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ItemTypeAdapter();
        adapter.registerBinder(AppItem.class, new AppBinder());
        rv.setAdapter(adapter);
        LoaderManager.getInstance(this).restartLoader(120, null, this);
        return view;
    }

    @NonNull
    @Override
    public Loader<List<AppItem>> onCreateLoader(int id, Bundle args) {
        return new InstalledAppLoader(getActivity());
    }

    @Override
    public void onLoadFinished(@NonNull Loader<List<AppItem>> loader, List<AppItem> data) {
        adapter.setItems(data == null ? new ArrayList<>() : new ArrayList<Object>(data));
    }

    @Override
    public void onLoaderReset(@NonNull Loader<List<AppItem>> loader) {
    }

    private class AppBinder extends ItemViewBinder<AppItem, HelpViewHolder> {
        @NonNull
        @Override
        protected HelpViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            return new HelpViewHolder(inflater, parent, R.drawable.ic_game);
        }

        @Override
        protected void onBindViewHolder(@NonNull HelpViewHolder holder, @NonNull AppItem item) {
            holder.clear();
            ((ImageView) holder.itemView.findViewById(R.id.icon)).setImageDrawable(item.icon);
            holder.setTitle(item.label);
            holder.setExpanded(true);
            holder.addItem(getLayoutInflater(), item.packageInfo.packageName + " " + item.packageInfo.versionName,
                    v -> ActivityOfGameDetail.start2(getActivity(), item.packageInfo.packageName));
        }
    }
}
