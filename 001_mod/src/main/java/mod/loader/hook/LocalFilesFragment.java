package mod.loader.hook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import mod.loader.arm.ui.bean.utils.XapkFile;
import mod.loader.arm.ui.multitype.ItemTypeAdapter;
import mod.loader.arm.ui.multitype.ItemViewBinder;

/**
 * The archives the storage scan found: a tap installs one, "?" tells how it installs.
 */
public class LocalFilesFragment extends Fragment implements FileScanner.ScanListener {
    private ItemTypeAdapter adapter;

    public static LocalFilesFragment newInstance() {
        LocalFilesFragment fragment = new LocalFilesFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help, container, false);
        RecyclerView rv = view.findViewById(R.id.recyclerview);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ItemTypeAdapter();
        adapter.registerBinder(XapkFile.class, new FileBinder());
        rv.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        FileScanner.getInstance().addListener(this);
        FileScanner.getInstance().requestRescan(true);
    }

    @Override
    public void onPause() {
        FileScanner.getInstance().removeListener(this);
        super.onPause();
    }

    @Override
    public void onProgress(String name) {
    }

    @Override
    public void onFilesChanged(Collection<XapkFile> files) {
        List<Object> items = new ArrayList<>(files);
        adapter.setItems(items);
    }

    private class FileBinder extends ItemViewBinder<XapkFile, HelpViewHolder> {
        @NonNull
        @Override
        protected HelpViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            return new HelpViewHolder(inflater, parent, R.drawable.ic_file);
        }

        @Override
        protected void onBindViewHolder(@NonNull HelpViewHolder holder, @NonNull XapkFile file) {
            holder.clear();
            holder.setExpanded(true);
            if (file.icon != null) {
                ((android.widget.ImageView) holder.itemView.findViewById(R.id.icon)).setImageDrawable(file.icon);
            }
            holder.setTitle(file.getLabel() + " " + file.getVersion());
            holder.addItem(getLayoutInflater(), file.getFileInfo(getActivity()), v -> PackageInstallHelper.launchInstaller(getActivity(), file));
            holder.addButton(getLayoutInflater(), "?", v -> InstallSuggestionDialog.showInstallDialog(getActivity(), file, file.pluginPackageInfo != null));
        }
    }
}
