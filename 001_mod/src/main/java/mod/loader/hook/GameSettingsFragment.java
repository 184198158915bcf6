package mod.loader.hook;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvabex.sandbox.p.FileUtils;

import net.lingala.zip4j.ZipFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mod.loader.arm.MyApp;
import mod.loader.arm.ui.activities.ActivityOfGameDetail;
import mod.loader.arm.ui.bean.BeanOfFile;
import mod.loader.arm.ui.bean.BeanOfGameDetail;
import mod.loader.arm.ui.multitype.ItemTypeAdapter;
import mod.loader.arm.ui.multitype.ItemViewBinder;

/**
 * The detail's per-game settings: the GMS mode, the binder extension and Google WebView toggles,
 * and the browser of the game's backups, data, OBB and libraries (loader 110).
 */
public class GameSettingsFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<BeanOfFile>> {
    private ItemTypeAdapter adapter;
    private String pkgName;
    private String dirPath;
    private final List<Object> files = new ArrayList<>();

    public static GameSettingsFragment newInstance() {
        GameSettingsFragment fragment = new GameSettingsFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help, container, false);
        RecyclerView rv = view.findViewById(R.id.recyclerview);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ItemTypeAdapter();
        adapter.registerBinder(GmsItem.class, new GmsSwitchBinder(getActivity()));
        adapter.registerBinder(NamedFlag.class, new BinderExtensionItem(getActivity()));
        adapter.registerBinder(BeanOfFile.class, new FileBinder());
        rv.setAdapter(adapter);
        BeanOfGameDetail detail = ((ActivityOfGameDetail) getActivity()).getGameDetail();
        if (detail != null) {
            pkgName = detail.getPkgname();
            getActivity().getLoaderManager().restartLoader(110, null, this);
        }
        return view;
    }

    private void showItems() {
        List<Object> items = new ArrayList<>();
        items.add(new GmsItem(pkgName, false));
        items.add(new NamedFlag(pkgName, false));
        items.addAll(files);
        adapter.setItems(items);
    }

    private void open(String path) {
        dirPath = path;
        getActivity().getLoaderManager().restartLoader(110, null, this);
    }

    void onFileClick(BeanOfFile item) {
        File data = new File(VirtualPackageManager.getUserDataDir(MyApp.getSandboxId(), pkgName));
        File sdcard = new File(VirtualPackageManager.getExternalUserDir(MyApp.getSandboxId(), pkgName));
        switch (item.action) {
            case GoBack:
                open(item.file == null ? null : BackupFileLoader.getParentPath(item.file));
                break;
            case Backup:
                // data.zip and sdcard.zip hold the folders under the package's name, as restoreBackup reads them.
                File dir = new File(item.file, String.valueOf(System.currentTimeMillis()));
                dir.mkdirs();
                try (ZipFile dz = new ZipFile(new File(dir, "data.zip")); ZipFile sz = new ZipFile(new File(dir, "sdcard.zip"))) {
                    if (data.isDirectory()) dz.addFolder(data);
                    if (sdcard.isDirectory()) sz.addFolder(sdcard);
                } catch (Exception e) {
                    CustomToast.showFormatted(getActivity(), String.valueOf(e.getMessage()));
                }
                open(null);
                break;
            case Restore:
                if (item.file.isFile()) {
                    BackupUtils.restoreBackup(pkgName, item.file);
                    open(null);
                } else {
                    open(item.file.getAbsolutePath());
                }
                break;
            case Clean:
                FileUtils.rm(item.file);
                open(null);
                break;
            default:
                if (item.file != null && item.file.isDirectory()) open(item.file.getAbsolutePath());
                break;
        }
    }

    @Override
    public Loader<List<BeanOfFile>> onCreateLoader(int id, Bundle args) {
        return new BackupFileLoader(getActivity(), dirPath, pkgName, false);
    }

    @Override
    public void onLoadFinished(Loader<List<BeanOfFile>> loader, List<BeanOfFile> data) {
        files.clear();
        if (data != null) files.addAll(data);
        showItems();
    }

    @Override
    public void onLoaderReset(Loader<List<BeanOfFile>> loader) {
    }

    private class FileBinder extends ItemViewBinder<BeanOfFile, HelpViewHolder> {
        @NonNull
        @Override
        protected HelpViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            return new HelpViewHolder(inflater, parent, R.drawable.ic_file);
        }

        @Override
        protected void onBindViewHolder(@NonNull HelpViewHolder holder, @NonNull BeanOfFile item) {
            holder.clear();
            holder.setTitle(item.name);
            if (item.iconRes != 0) {
                ((android.widget.ImageView) holder.itemView.findViewById(R.id.icon)).setImageResource(item.iconRes);
            }
            holder.setExpanded(true);
            holder.addItem(getLayoutInflater(), item.summary, v -> onFileClick(item));
            holder.header.setOnClickListener(v -> onFileClick(item));
        }
    }
}
