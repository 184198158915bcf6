package mod.loader.hook;

import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;

import mod.loader.arm.ui.bean.BeanOf9Game;
import mod.loader.arm.ui.bean.BeanOfGameDetail;

/**
 * One app: its package, optional catalogue detail and 9game data, icon, label and ABIs.
 */
public class AppItem {
    public PackageInfo packageInfo;
    public BeanOf9Game gameBean;
    public BeanOfGameDetail app;
    public Drawable icon;
    public CharSequence label;
    public boolean isArm32;
    public boolean isArm64;

    public AppItem() {
    }

    public AppItem(BeanOfGameDetail app, BeanOf9Game gameBean, PackageInfo packageInfo) {
        this.app = app;
        this.gameBean = gameBean;
        this.packageInfo = packageInfo;
    }
}
