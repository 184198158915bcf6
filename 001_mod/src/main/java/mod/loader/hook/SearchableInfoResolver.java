package mod.loader.hook;

import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.UserHandle;

import com.melvabex.sandbox.c.client.AltClient;

/**
 * Reads the searchable configuration ("android.app.searchable" meta-data) of a sandbox activity.
 */
public class SearchableInfoResolver {
    public static SearchableInfo resolveSearchable(ComponentName component) {
        ActivityInfo info = VirtualPackageManager.getInstance().getActivityInfo2(component, PackageManager.GET_META_DATA);
        if (info == null) {
            return null;
        }
        return SearchableInfo.getActivityMetaData(AltClient.getContext(), info, UserHandle.myUserId());
    }
}
