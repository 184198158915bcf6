package mod.loader.hook;

import android.content.pm.PackageInfo;

import mod.loader.arm.ui.bean.BeanOf9Game;
import mod.loader.arm.ui.bean.BeanOfGameDetail;

/**
 * The app card of the game detail, drawn by AppCardAdapter as an AppItem.
 */
public class AppCardItem extends AppItem {
    public AppCardItem(BeanOfGameDetail app, BeanOf9Game gameBean, PackageInfo packageInfo) {
        super(app, gameBean, packageInfo);
    }
}
