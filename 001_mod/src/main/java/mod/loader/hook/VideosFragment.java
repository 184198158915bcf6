package mod.loader.hook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mod.loader.arm.ui.bean.BeanOfVideos;
import mod.loader.arm.ui.multitype.ItemTypeAdapter;
import mod.loader.arm.ui.multitype.ItemViewBinder;

/**
 * The home's Videos tab: the shuffled videos of videos/cfg.json (loader 130); a tap opens one in
 * the Bilibili or Douyin app, else the browser.
 */
public class VideosFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<BeanOfVideos.Video>>, OnlineCfgManager.SyncListener {
    private ItemTypeAdapter adapter;

    public static VideosFragment newInstance() {
        VideosFragment fragment = new VideosFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help, container, false);
        RecyclerView rv = view.findViewById(R.id.recyclerview);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ItemTypeAdapter();
        adapter.registerBinder(BeanOfVideos.Video.class, new VideoBinder());
        rv.setAdapter(adapter);
        LoaderManager.getInstance(this).restartLoader(130, null, this);
        OnlineCfgManager.getInstance().addSyncListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        OnlineCfgManager.getInstance().removeSyncListener(this);
        super.onDestroyView();
    }

    @Override
    public void onSynced() {
        if (getView() != null) LoaderManager.getInstance(this).restartLoader(130, null, this);
    }

    @NonNull
    @Override
    public Loader<List<BeanOfVideos.Video>> onCreateLoader(int id, Bundle args) {
        return new VideoShuffleLoader(getActivity());
    }

    @Override
    public void onLoadFinished(@NonNull Loader<List<BeanOfVideos.Video>> loader, List<BeanOfVideos.Video> data) {
        adapter.setItems(data == null ? new ArrayList<>() : new ArrayList<Object>(data));
    }

    @Override
    public void onLoaderReset(@NonNull Loader<List<BeanOfVideos.Video>> loader) {
    }

    private class VideoBinder extends ItemViewBinder<BeanOfVideos.Video, HelpViewHolder> {
        @NonNull
        @Override
        protected HelpViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            return new HelpViewHolder(inflater, parent, 0);
        }

        @Override
        protected void onBindViewHolder(@NonNull HelpViewHolder holder, @NonNull BeanOfVideos.Video video) {
            holder.clear();
            holder.setTitle(video.title);
            holder.setExpanded(true);
            holder.addItem(getLayoutInflater(), OnlineCfgManager.getInstance().resolveLabel(video.pkg1),
                    v -> new VideoListBinder(getActivity()).open(video));
        }
    }
}
