/*
 * Shows a dialog with scraped app details: name, version, update date, developer, and a row of
 * screenshots loaded by Glide. Views come from the dialog_app_info layout, the close button
 * dismisses the dialog, and the window is sized after it is shown.
 */
package mod.loader.hook;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppInfoDialog {

    public static void showAppInfoDialog(Context context, ScrapedAppInfo scrapedAppInfo) {
        Window window;

        // 创建Dialog
        final Dialog dialog = new Dialog(context);

        // 关闭默认的标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 设置布局
        dialog.setContentView(R.layout.dialog_app_info);

        // 初始化控件
        ImageView appIcon = (ImageView) dialog.findViewById(R.id.app_icon);
        TextView appName = (TextView) dialog.findViewById(R.id.app_name);
        TextView appVersion = (TextView) dialog.findViewById(R.id.app_version);
        TextView appUpdated = (TextView) dialog.findViewById(R.id.app_updated);
        TextView appDeveloper = (TextView) dialog.findViewById(R.id.app_developer);
        LinearLayout screenshotsContainer = (LinearLayout) dialog.findViewById(R.id.screenshots_container);
        Button btnClose = (Button) dialog.findViewById(R.id.btn_close);

        // 设置文本内容
        appName.setText(scrapedAppInfo.getName());
        // Labels are prefixed onto the raw values, so a null getter result shows as the text
        // "null" after the label.
        appVersion.setText("版本: " + scrapedAppInfo.getVersion());
        appUpdated.setText("更新日期: " + scrapedAppInfo.getUpdated());
        appDeveloper.setText("开发者: " + scrapedAppInfo.getDeveloper());

        // 设置截图
        if (scrapedAppInfo.getScreenshots() != null && !scrapedAppInfo.getScreenshots().isEmpty()) {
            for (String screenshotUrl : scrapedAppInfo.getScreenshots()) {
                ImageView screenshotView = new ImageView(context);
                // Each thumbnail is 150 dp wide, converted to pixels by screen density: at density
                // 2.0 that is 300 px wide, with a 16 px right margin from the 8 dp gap.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        (int) (150 * context.getResources().getDisplayMetrics().density),
                        LinearLayout.LayoutParams.MATCH_PARENT);
                params.setMargins(0, 0, (int) (8 * context.getResources().getDisplayMetrics().density), 0);
                screenshotView.setLayoutParams(params);
                screenshotView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(context).load(screenshotUrl).placeholder(R.drawable.app_icon)).into(screenshotView);
                screenshotsContainer.addView(screenshotView);
            }
        } else {
            TextView noScreenshots = new TextView(context);
            noScreenshots.setText("暂无截图");
            screenshotsContainer.addView(noScreenshots);
        }

        // 关闭按钮点击事件
        btnClose.setOnClickListener(v -> dialog.dismiss());

        // 显示Dialog
        dialog.show();

        // 设置Dialog窗口大小
        window = dialog.getWindow();
        // Width is set after show(), to 90 percent of the screen: a 1080 px wide display gives a
        // 972 px dialog, and the height wraps the content.
        if (window != null) {
            window.setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.9),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
