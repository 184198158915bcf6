/*
 * Home screen fragment that shows a promotion banner above a grid of games. On resume it registers
 * with OnlineCfgManager, refreshes the banner and starts a loader chain: loader 101 fills myGames,
 * and its completion restarts loader 100 for otherGames and loader 255 for a permission check that
 * shows or hides a dialog. The grid adapter reads both lists as one sequence, myGames first.
 * LoaderConfig.lastSyncTime, written by the loaders, decides whether a later refresh reuses loader
 * 101 or restarts it. onPause undoes the registrations and hides the dialog.
 */
package mod.loader.hook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mod.loader.arm.LoaderConfig;
import mod.loader.arm.ui.activities.ActivityOfAddOrInstallGame;
import mod.loader.arm.ui.activities.ActivityOfGameDetail;
import mod.loader.arm.ui.activities.ActivityOfGameLaunch;
import mod.loader.arm.ui.activities.ActivityOfPromGames;
import mod.loader.arm.ui.activities.ActivityOfSettings;
import mod.loader.arm.ui.bean.BeanOfGameDetail;
import mod.loader.arm.ui.bean.BeanOfMyGame;
import mod.loader.arm.ui.bean.BeanOfPromo;

public class MyGamesFragment extends Fragment implements OnlineCfgManager.DetailListener {
    /**
     * Last-modified time of the cover file last handed to Glide; zero forces the next refresh to
     * reload the banner.
     */
    long lastCoverModified = 0;
    private GameListAdapter gameAdapter = new GameListAdapter();

    private List<BeanOfMyGame> myGames = new ArrayList<>();

    private List<BeanOfMyGame> otherGames = new ArrayList<>();

    private ViewGroup promoContainer;

    /**
     * Kept in a field so the same listener object registered in onResume is the one removed in
     * onPause; each promo change redraws the banner without forcing a cover reload.
     */
    OnlineCfgManager.PromoListener updater = () -> {
        MyGamesFragment.this.reloadPromo();
    };

    public static MyGamesFragment newInstance() {
        Bundle args = new Bundle();
        MyGamesFragment fragment = new MyGamesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void reloadPromo() {
        this.refreshPromoAndGames(false);
    }

    @Override
    public void onDetailUpdated(BeanOfGameDetail beanOfGameDetail) {
        // Ignores null details and every package other than the one named below; only that
        // package's update refreshes the banner and games.
        if (beanOfGameDetail == null) {
            return;
        }
        if (!TextUtils.equals(beanOfGameDetail.pkgname, "mod.loader.armv8a")) {
            return;
        }
        this.refreshPromoAndGames(false);
    }

    @Override
    public void onLabelResolved(String packageName, String label) {
    }

    @Override
    public void onPackageUpdated(String packageName) {
    }

    private void openPromotions(View view) {
        startActivity(new Intent(getActivity(), ActivityOfPromGames.class));
    }

    private void openSettings(View view) {
        startActivity(new Intent(getActivity(), ActivityOfSettings.class));
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = View.inflate(getActivity(), R.layout.fragment_my_games, null);
        GridView mgridview = (GridView) inflate.findViewById(R.id.gamesgrid);
        mgridview.setAdapter(this.gameAdapter);
        this.promoContainer = inflate.findViewById(R.id.promEntry);
        View btnClient = inflate.findViewById(R.id.client);
        btnClient.setOnClickListener(view -> {
            MyGamesFragment.this.openSettings(view);
        });
        View btnPromotion = inflate.findViewById(R.id.promotion);
        btnPromotion.setOnClickListener(view -> {
            MyGamesFragment.this.openPromotions(view);
        });
        return inflate;
    }

    @Override
    public void onPause() {
        // Dismisses the dialog but keeps the object, so buildPermissionDialog reuses it on the
        // next resume. Removing both listeners here stops callbacks from reaching a fragment that
        // is no longer in the foreground.
        AlertDialog alertDialog = this.permissionDialog;
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        OnlineCfgManager.getInstance().removeDetailListener(this);
        OnlineCfgManager.getInstance().removePromoListener(this.updater);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Zero together with forceCover true makes the banner image load again on every resume.
        this.lastCoverModified = 0L;
        this.buildPermissionDialog();
        OnlineCfgManager.getInstance().addDetailListener(this);
        OnlineCfgManager.getInstance().addPromoListener(this.updater);
        FileScanner.getInstance().requestPrune();
        this.refreshPromoAndGames(true);
    }

    /**
     * forceCover true reloads the cover image even when the file is unchanged and an image is
     * already shown.
     */
    private void refreshPromoAndGames(boolean forceCover) {
        BeanOfPromo promo = BeanOfPromo.load();
        File cover = BeanOfPromo.getCover();
        // The banner shows only when promo data loads and its cover file exists; otherwise it is
        // hidden and a promo check is requested from OnlineCfgManager.
        if (promo != null && cover.exists()) {
            this.promoContainer.setVisibility(View.VISIBLE);
            // The new-item tip shows while the stored PromoV value is older than the promo
            // timestamp: PromoV 100 against timestamp 200 shows it, 200 against 200 hides it.
            this.promoContainer.findViewById(R.id.newtip).setVisibility(MmkvPreferences.getLong("PromoV") < promo.timestamp ? View.VISIBLE : View.GONE);
            ImageView imageView = this.promoContainer.findViewById(R.id.banner);
            // Reload when forced, when the file's modification time differs from the one last
            // loaded, or when the ImageView has lost its drawable.
            if (forceCover || this.lastCoverModified != cover.lastModified() || imageView.getDrawable() == null) {
                this.lastCoverModified = cover.lastModified();
                Glide.with(this.getActivity()).load(cover).into(imageView);
            }
        } else {
            this.promoContainer.setVisibility(View.GONE);
            OnlineCfgManager.getInstance().requestPromoCheck();
        }
        Loader<Object> myGamesloader = LoaderManager.getInstance(getActivity()).getLoader(101);
        // forceLoad reruns the existing loader 101 only when it exists, no fetch happened after
        // the last sync, and at least one game is already listed; otherwise restartLoader discards
        // any existing loader 101 and builds a new AppListLoader through myGamesCallbacks.
        if (myGamesloader != null && LoaderConfig.lastSyncTime >= LoaderConfig.lastFetchTime && this.myGames.size() + this.otherGames.size() != 0) {
            myGamesloader.forceLoad();
        } else {
            LoaderManager.getInstance(getActivity()).restartLoader(101, null, this.myGamesCallbacks);
        }
    }

    /**
     * Presents myGames followed by otherGames as one list; the count is the sum of both sizes.
     */
    private class GameListAdapter extends BaseAdapter {
        private static void launchGame(BeanOfMyGame game, View view) {
            ActivityOfGameLaunch.launchPackage(game.packageName, "home");
        }

        private static void openGameDetail(Activity activity, BeanOfMyGame beanOfMyGame, View view) {
            ActivityOfGameDetail.start2(activity, beanOfMyGame.packageName);
        }

        private void openAddGame(Activity activity, View view) {
            startActivity(new Intent(activity, ActivityOfAddOrInstallGame.class));
        }

        private void openSettings(Activity activity, View view) {
            startActivity(new Intent(activity, ActivityOfSettings.class));
        }

        @Override
        public BeanOfMyGame getItem(int i) {
            List<BeanOfMyGame> list;
            // Positions past myGames are shifted into otherGames: with three myGames, position 4
            // returns otherGames item 1.
            if (i < MyGamesFragment.this.myGames.size()) {
                list = MyGamesFragment.this.myGames;
            } else {
                list = MyGamesFragment.this.otherGames;
                i -= MyGamesFragment.this.myGames.size();
            }
            return list.get(i);
        }

        @Override
        public int getCount() {
            return MyGamesFragment.this.myGames.size() + MyGamesFragment.this.otherGames.size();
        }

        @Override
        public long getItemId(int i) {
            // Item ids are positions, so an id does not follow a game when the lists change.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            BeanOfMyGame item = this.getItem(i);
            Activity activity = MyGamesFragment.this.getActivity();
            // On first inflation the icon background's original drawable is saved as the tag,
            // which the Client and AddGame cases restore after a recycled row had its background
            // replaced.
            if (view == null) {
                view = activity.getLayoutInflater().inflate(R.layout.itemview_altapp, null);
                view.findViewById(R.id.iconbg).setTag(view.findViewById(R.id.iconbg).getBackground());
            }
            // Every bind sets the click handler and resets visibility, padding and alpha, because
            // a recycled row still carries the previous item's state.
            view.setOnClickListener(view2 -> {
                this.openGameDetail(activity, item, view2);
            });
            view.findViewById(R.id.tip).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.running).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.desc).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.iconbg).setPadding(AppFileUtils.dpToPx(2), AppFileUtils.dpToPx(2), AppFileUtils.dpToPx(2), AppFileUtils.dpToPx(2));
            ((TextView) view.findViewById(R.id.label)).setText(item.label);
            ((ImageView) view.findViewById(R.id.icon)).setImageDrawable(item.icon);
            ((ImageView) view.findViewById(R.id.icon)).setImageAlpha(255);
            if (item.isHidden) {
                // A hidden item gets the running indicator and launches directly on click only
                // when the launch_clean preference, default true, is false.
                if (!MmkvPreferences.getBoolean("launch_clean", true)) {
                    view.findViewById(R.id.running).setVisibility(View.VISIBLE);
                    view.setOnClickListener(view2 -> {
                        this.launchGame(item, view2);
                    });
                }
            }
            // Listeners set here replace the detail listener. Alpha 40, 80 and 120 dim the import,
            // install and local-mod entries. Client and AddGame get the row's original background.
            switch (item.action) {
                case CanImport:
                    view.findViewById(R.id.desc).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.desc)).setText(R.string.app_importable);
                    view.findViewById(R.id.iconbg).setBackgroundResource(R.drawable.ic_bg_green);
                    ((ImageView) view.findViewById(R.id.icon)).setImageAlpha(40);
                    break;
                case CanInstall:
                    view.findViewById(R.id.desc).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.desc)).setText(R.string.app_installable);
                    view.findViewById(R.id.iconbg).setBackgroundResource(R.drawable.ic_bg_gray);
                    ((ImageView) view.findViewById(R.id.icon)).setImageAlpha(80);
                    break;
                case LocalMod:
                    view.findViewById(R.id.desc).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.desc)).setText(R.string.app_usable);
                    view.findViewById(R.id.iconbg).setBackgroundResource(R.drawable.ic_bg_mn_blue);
                    ((ImageView) view.findViewById(R.id.icon)).setImageAlpha(120);
                    break;
                case Client:
                    view.findViewById(R.id.iconbg).setBackground((Drawable) view.findViewById(R.id.iconbg).getTag());
                    view.setOnClickListener(view2 -> {
                        this.openSettings(activity, view2);
                    });
                    break;
                case AddGame:
                    view.findViewById(R.id.iconbg).setBackground((Drawable) view.findViewById(R.id.iconbg).getTag());
                    view.setOnClickListener(view2 -> {
                        this.openAddGame(activity, view2);
                    });
                    break;
                // Any other action uses the blue background with full alpha and the detail click
                // handler set above.
                default:
                    view.findViewById(R.id.iconbg).setBackgroundResource(R.drawable.ic_bg_blue);
                    break;
            }
            return view;
        }
    }

    private AlertDialog permissionDialog;

    private void buildPermissionDialog() {
        // Builds the dialog at most once; later calls reuse the same instance.
        if (this.permissionDialog != null) {
            return;
        }
        MyGamesFragment permissionsFragment = this;
        // The neutral button asks for package visibility and the positive button opens the
        // permission settings screen; both then dismiss the dialog.
        this.permissionDialog = new AlertDialog.Builder(getActivity(), LoaderConfig.themeStyle).setTitle(R.string.req_perms).setMessage(R.string.req_query_apps_desc).setNeutralButton(R.string.req_query_apps, (dialogInterface, i) -> {
            permissionsFragment.onRequestQueryAppsClicked(dialogInterface, i);
        }).setCancelable(true).setPositiveButton(R.string.req_query_apps_miui, (dialogInterface, i) -> {
            permissionsFragment.onMiuiPermissionClicked(dialogInterface, i);
        }).create();
    }

    private void onRequestQueryAppsClicked(DialogInterface dialogInterface, int i){
        // QUERY_ALL_PACKAGES is requested at runtime only on Android 11 and later, with request
        // code 666; on older versions the button only dismisses the dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            this.requestPermissions(new String[]{"android.permission.QUERY_ALL_PACKAGES"}, 666);
        }
        this.permissionDialog.dismiss();
    }

    private void onMiuiPermissionClicked(DialogInterface dialogInterface, int i) {
        AppFileUtils.openPermissionSettings(getActivity());
        this.permissionDialog.dismiss();
    }

    private final LoaderManager.LoaderCallbacks<List<BeanOfMyGame>> myGamesCallbacks = new LoaderManager.LoaderCallbacks<List<BeanOfMyGame>>() {
        @Override
        public void onLoadFinished(Loader<List<BeanOfMyGame>> loader, List<BeanOfMyGame> list) {
            // While the banner is visible, a leading Client entry is removed from the loaded list
            // in place, so that entry is not shown in the grid.
            if (MyGamesFragment.this.promoContainer.getVisibility() == View.VISIBLE
                    && list.get(0).action == BeanOfMyGame.ACTIONS.Client) {
                list.remove(0);
            }
            // Records the sync time that refreshPromoAndGames compares with
            // LoaderConfig.lastFetchTime.
            LoaderConfig.lastSyncTime = System.currentTimeMillis();
            MyGamesFragment.this.myGames.clear();
            MyGamesFragment.this.myGames.addAll(list);
            MyGamesFragment.this.gameAdapter.notifyDataSetChanged();
            // Each completed load of loader 101 restarts loader 100 for other games and loader 255
            // for the permission check, so the check runs after myGames holds the new results.
            LoaderManager.getInstance(getActivity()).restartLoader(100, null, otherGamesCallbacks);
            LoaderManager.getInstance(getActivity()).restartLoader(255, null, MyGamesFragment.this.permissionCallbacks);
        }

        @Override
        public void onLoaderReset(Loader<List<BeanOfMyGame>> loader) {

        }

        @Override
        public Loader<List<BeanOfMyGame>> onCreateLoader(int i, Bundle bundle) {
            return new AppListLoader(getActivity());
        }
    };

    private final LoaderManager.LoaderCallbacks<List<BeanOfMyGame>> otherGamesCallbacks = new LoaderManager.LoaderCallbacks<List<BeanOfMyGame>>() {
        @Override
        public void onLoadFinished(Loader<List<BeanOfMyGame>> loader, List<BeanOfMyGame> list) {
            // Stores the sync time as well, then replaces otherGames and redraws the grid.
            LoaderConfig.lastSyncTime = System.currentTimeMillis();
            MyGamesFragment.this.otherGames.clear();
            MyGamesFragment.this.otherGames.addAll(list);
            MyGamesFragment.this.gameAdapter.notifyDataSetChanged();
        }

        @Override
        public void onLoaderReset(Loader<List<BeanOfMyGame>> loader) {

        }

        @Override
        public Loader<List<BeanOfMyGame>> onCreateLoader(int i, Bundle bundle) {
            return new InstalledGamesLoader(getActivity());
        }
    };

    private final LoaderManager.LoaderCallbacks<Boolean> permissionCallbacks = new LoaderManager.LoaderCallbacks<Boolean>() {
        @Override
        public void onLoadFinished(Loader<Boolean> loader, Boolean result) {
            // buildPermissionDialog returns early when a dialog already exists, so this only
            // creates one when none is held. A false result shows the dialog and true dismisses
            // it.
            buildPermissionDialog();
            if (!result) {
                MyGamesFragment.this.permissionDialog.show();
            } else {
                MyGamesFragment.this.permissionDialog.dismiss();
            }
        }

        @Override
        public void onLoaderReset(Loader<Boolean> loader) {

        }

        @Override
        public Loader<Boolean> onCreateLoader(int i, Bundle bundle) {
            // The loader receives the fragment's myGames list object itself, the list that loader
            // 101's callback clears and refills.
            return new InstalledAppsLoader(getActivity(), myGames);
        }
    };
}
