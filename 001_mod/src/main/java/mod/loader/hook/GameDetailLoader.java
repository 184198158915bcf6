package mod.loader.hook;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import androidx.loader.content.AsyncTaskLoader;

import com.melvabex.sandbox.s.service.AltServiceManager;

import java.io.File;
import java.util.ArrayList;

import mod.loader.arm.MyApp;
import mod.loader.arm.mods.ActiveTracker;
import mod.loader.arm.ui.bean.BeanOfGameDetail;
import mod.loader.arm.ui.bean.BeanOfVideos;

/**
 * The merged detail of one game, with its local fields filled: the host and sandbox packages, the
 * signature, the AP beats, the main OBB, the asset pack folders, the videos and the month tag.
 */
public class GameDetailLoader extends AsyncTaskLoader<BeanOfGameDetail> {
    private final String pkgName;

    public GameDetailLoader(Context context, String pkgName) {
        super(context);
        this.pkgName = pkgName;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public BeanOfGameDetail loadInBackground() {
        BeanOfGameDetail detail = BeanOfGameDetail.merge(pkgName);
        if (detail == null) return null;
        detail.localPluginPackageInfo = AltServiceManager.getInstance(getContext()).getPackageManager()
                .getPackageInfo(MyApp.getSandboxId(), null, pkgName, PackageManager.GET_SIGNATURES);
        try {
            detail.localPackageInfo = getContext().getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            detail.localPackageInfo = detail.localPluginPackageInfo;
        }
        PackageInfo pi = detail.localPackageInfo;
        if (pi != null && pi.signatures != null) {
            detail.localPackageSignature = PackageUtils.getSignaturesHash(pi.signatures);
        }
        detail.beats = ActiveTracker.queryBeat(getContext(), pkgName);
        File[] obbs = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + pkgName).listFiles();
        if (obbs != null) {
            for (File f : obbs) {
                if (f.getName().startsWith("main.") && f.getName().endsWith(".obb")) {
                    detail.mainObbFile = f;
                }
            }
        }
        detail.assetpacksFolder = new File(Environment.getExternalStorageDirectory(), "Android/data/" + pkgName + "/files/assetpacks");
        detail.assetpacksFolderSize = sizeOf(detail.assetpacksFolder);
        detail.assetpacksFolderTmp = new File(VirtualPackageManager.getExternalUserDir(MyApp.getSandboxId(), pkgName), "files/assetpacks");
        detail.assetpacksFolderTmpSize = sizeOf(detail.assetpacksFolderTmp);
        BeanOfVideos videos = BeanOfVideos.load();
        if (videos != null && videos.ids != null) {
            detail.videoIDs = new ArrayList<>();
            for (BeanOfVideos.Video v : videos.ids) {
                if (TextUtils.equals(v.pkg1, pkgName) || TextUtils.equals(v.pkg2, pkgName)) {
                    detail.videoIDs.add(v);
                }
            }
        }
        if (detail.lastGameTime > 0) {
            detail.timeTag = AppFileUtils.formatTimestamp(detail.lastGameTime, R.string.app_date_ym_tag);
        }
        return detail;
    }

    private static long sizeOf(File f) {
        if (f.isFile()) return f.length();
        long size = 0;
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) size += sizeOf(c);
        }
        return size;
    }
}
