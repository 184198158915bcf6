package mod.loader.hook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import mod.loader.arm.ui.activities.ActivityOfGameDetail;
import mod.loader.arm.ui.bean.BeanOfGameDetail;

/**
 * The detail's page for a game not installed: its button lists where to get the game (local
 * archives, the config's downloads, Google Play and the stores).
 */
public class DownloaderFragment extends Fragment {

    public static DownloaderFragment newInstance() {
        DownloaderFragment fragment = new DownloaderFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game_launch, container, false);
        view.findViewById(R.id.promotion).setVisibility(View.GONE);
        view.findViewById(R.id.version).setVisibility(View.GONE);
        view.findViewById(R.id.launchApp).setOnClickListener(this::showDownloads);
        ((android.widget.TextView) view.findViewById(R.id.launchApp)).setText(R.string.game_downloader);
        return view;
    }

    void showDownloads(View v) {
        ActivityOfGameDetail activity = (ActivityOfGameDetail) getActivity();
        BeanOfGameDetail detail = activity.getGameDetail();
        if (detail != null) {
            DownloadDialogs.showDownloadDialog(activity, R.string.game_downloader, detail, activity.getXapkFiles());
        }
    }
}
