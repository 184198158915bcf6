package mod.loader.manager.plugin.Views;

import android.app.Activity;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import mod.loader.manager.LoaderSettings;
import mod.loader.manager.ManagerController;
import mod.loader.manager.R;

/** The menu's settings page: keep the screen on, shake to toggle, shortcut strip orientation. */
final class SettingView extends LinearLayout {

    SettingView(Context context, Activity activity) {
        super(context);
        setOrientation(VERTICAL);
        CheckBox keepScreen = addOption(R.string.setting_keep_screen_on, LoaderSettings.isKeepScreenOn());
        keepScreen.setOnCheckedChangeListener((b, checked) -> {
            LoaderSettings.setKeepScreenOn(checked);
            ManagerController.setKeepScreenOn(checked);
        });
        CheckBox sensor = addOption(R.string.setting_sensor, LoaderSettings.getBoolPref("setting_sensor"));
        sensor.setOnCheckedChangeListener((b, checked) -> {
            LoaderSettings.setSensorEnabled(checked);
            LoaderSettings.sensorEnabled = checked;
        });
        CheckBox vertical = addOption(R.string.setting_shortcut_vertical, LoaderSettings.getShortcutOrientation() == VERTICAL);
        vertical.setOnCheckedChangeListener((b, checked) -> LoaderSettings.setShortcutOrientation(checked ? VERTICAL : HORIZONTAL));
    }

    private CheckBox addOption(int text, boolean checked) {
        CheckBox box = new CheckBox(getContext());
        box.setText(text);
        box.setTextColor(0xFFFFFFFF);
        box.setChecked(checked);
        addView(box);
        return box;
    }
}
