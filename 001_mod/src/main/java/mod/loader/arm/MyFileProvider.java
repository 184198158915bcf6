package mod.loader.arm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

import mod.loader.hook.FileOps;
import mod.loader.hook.InstallerSourceChecker;

public class MyFileProvider extends FileProvider {
    private static final ComponentName qqShareComponent = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
    private static final ComponentName wechatShareComponent = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
    private static final ComponentName wechatTimelineComponent = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");

    public static boolean shareFile(Context context, File file, ComponentName shareComponent) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (shareComponent != null) {
            intent.setComponent(shareComponent);
        }
        intent.putExtra(Intent.EXTRA_STREAM, MyFileProvider.getShareUri(file));
        intent.setType(FileOps.getMimeType(file));
        intent = Intent.createChooser(intent, "");
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (InstallerSourceChecker.isResolvable(intent)) {
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    public static Uri getShareUri(File file) {
        return FileProvider.getUriForFile(MyApp.getInstance(), MyApp.getInstance().getPackageName() + ".MyFileProvider", file);
    }

    public static boolean shareToDefault(File file) {
        return shareFile(MyApp.getInstance(), file, null);
    }

    public static boolean shareToQq(File file) {
        return shareFile(MyApp.getInstance(), file, qqShareComponent);
    }

    public static boolean shareToWechat(File file) {
        return shareFile(MyApp.getInstance(), file, wechatShareComponent);
    }
}
