package mod.loader.manager.plugin.Views;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;

import mod.loader.manager.CheatPluginLoader;
import mod.loader.manager.ControlType;
import mod.loader.manager.CustomToast;
import mod.loader.manager.DensityUtils;
import mod.loader.manager.LoaderSettings;
import mod.loader.manager.ManagedItem;
import mod.loader.manager.R;

public abstract class PluginViewBase extends FrameLayout implements SharedPreferences.OnSharedPreferenceChangeListener {
    private static final long TIME_SECOND = 1000;
    private static final long TIME_MINUTE = TIME_SECOND * 60;
    private static final long TIME_HOUR = TIME_MINUTE * 60;
    private static final long TIME_DAY = TIME_HOUR * 24;
    protected static LinkedHashMap recents = new LinkedHashMap();
    HashMap shortcutMaps = new HashMap();
    protected LinearLayout shortcutView;
    protected FrameLayout.LayoutParams shortcutLayoutParams;

    protected void doClick(ManagedItem managedItem) {
        long leftTime = getLeftTime(managedItem);
        if (leftTime > 0) {
            CustomToast.show(getContext().getString(R.string.waiting, getLeftTimeDesc(leftTime)));
            return;
        }
        if (managedItem.getType() == ControlType.Btn.getType() || managedItem.getType() == ControlType.Shortcut.getType()) {
            managedItem.setValue(1);
        } else if (managedItem.getType() == ControlType.CheckBox.getType() || managedItem.getType() == ControlType.ShortcutCheck.getType()) {
            managedItem.setValue(managedItem.getValue() == 0 ? 1 : 0);
            post(this::refreshGroupList);
        } else if (managedItem.getType() == ControlType.SeekBarCheckBox.getType()) {
            int nextValue = managedItem.getProgress() + 1;
            if (managedItem.getValue() == nextValue) {
                nextValue = 0;
            }
            managedItem.setValue(nextValue);
            post(this::refreshGroupList);
        } else if (managedItem.getType() == ControlType.SeekBarBtn.getType()) {
            managedItem.setValue(managedItem.getProgress() + 1);
        }
        managedItem.setAppliedValue(managedItem.getFixedValue() != Integer.MIN_VALUE ? managedItem.getFixedValue() : managedItem.getValue());
        refreshItemDetail(managedItem, false);
        CheatPluginLoader.getInstance().setItemValue(managedItem.getPluginId(), managedItem.getCode(), managedItem.getValue(), managedItem.getValueLabel());
        CustomToast.showFormatted(managedItem.getValue() == 0 ? R.string.deactive : R.string.actived, managedItem.getName());
    }

    protected long getLeftTime(ManagedItem managedItem) {
        boolean noWait = LoaderSettings.unlimited;
        if (!noWait) {
            noWait = LoaderSettings.vipEnabled ? LoaderSettings.vipExpireTime > 0 && LoaderSettings.vipExpireTime > LoaderSettings.serverTime : false;
        }
        if (noWait) {
            return -1L;
        }
        if (SystemClock.elapsedRealtime() - LoaderSettings.lastBeatTime > 5 * TIME_MINUTE) {
            LoaderSettings.waitStartTime = SystemClock.elapsedRealtime();
        }
        long elapsedRealtime = SystemClock.elapsedRealtime() - LoaderSettings.waitStartTime;
        long waitTime = LoaderSettings.serverTime == 0 ? TIME_DAY * 365 : 10 * LoaderSettings.waitInterval;
        return ((ManagedItem.weightOf(managedItem) + waitTime) + TIME_MINUTE) - elapsedRealtime - managedItem.getConsumedTime();
    }

    public PluginViewBase(Context context) {
        super(context);
        LinearLayout linearLayout = new LinearLayout(getContext());
        this.shortcutView = linearLayout;
        linearLayout.setLayoutParams(new FrameLayout.LayoutParams(-2, -2, 3));
        this.shortcutView.setOrientation(LoaderSettings.getShortcutOrientation());
        this.shortcutLayoutParams = new FrameLayout.LayoutParams(DensityUtils.dp(context, 62), -2, 17);
        int dp = DensityUtils.dp(context, 2);
        this.shortcutLayoutParams.setMargins(dp, dp, dp, dp);
        LoaderSettings.registerPreferenceListener(this);
    }

    private void onAddRecents(ManagedItem managedItem) {
        if (recents.containsKey(managedItem.getId())) {
            return;
        }
        recents.put(managedItem.getId(), managedItem);
        LoaderSettings.saveRecents(recents.keySet());
    }

    protected void addShortcut(ManagedItem managedItem) {
        if (managedItem == null || this.shortcutMaps.containsKey(managedItem.getId())) {
            return;
        }
        managedItem.setShortcut(true);
        View shortcutSwitch = managedItem.getType() == 1 ? getShortcutSwitch(managedItem) : managedItem.getType() == 2 ? getShortcutSeekbar(managedItem) : managedItem.getType() == 6 ? getShortcutSeekbarBtn(managedItem) : managedItem.getType() == 4 ? getShortcutSwitch(managedItem) : getShortcutButtonView(managedItem);
        this.shortcutMaps.put(managedItem.getId(), shortcutSwitch);
        this.shortcutView.addView(shortcutSwitch, this.shortcutLayoutParams);
        shortcutSwitch.setOnLongClickListener(new ShortcutLongClickListener(this));
        onAddRecents(managedItem);
        post(this::refreshGroupList);
    }

    protected String getLeftTimeDesc(long time) {
        return time < TIME_MINUTE ? getContext().getString(R.string.wait_seconds, Long.valueOf(time / TIME_SECOND)) : time < TIME_HOUR ? getContext().getString(R.string.wait_minutes, Long.valueOf(time / TIME_MINUTE), Long.valueOf((time % TIME_MINUTE) / TIME_SECOND)) : time < TIME_DAY ? getContext().getString(R.string.wait_hours, Long.valueOf(time / TIME_HOUR), Long.valueOf((time % TIME_HOUR) / TIME_MINUTE), Long.valueOf((time % TIME_MINUTE) / TIME_SECOND)) : getContext().getString(R.string.wait_days, Long.valueOf(time / TIME_DAY), Long.valueOf((time % TIME_DAY) / TIME_HOUR), Long.valueOf((time % TIME_HOUR) / TIME_MINUTE), Long.valueOf((time % TIME_MINUTE) / TIME_SECOND));
    }

    protected RadioButton getRadioButton(ManagedItem managedItem) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2, 17.0f);
        int dp = DensityUtils.dp(getContext(), 2);
        layoutParams.setMargins(dp, dp, dp, dp);
        int dp2 = DensityUtils.dp(getContext(), 4);
        RadioButton radioButton = new RadioButton(getContext());
        radioButton.setLines(1);
        radioButton.setGravity(17);
        radioButton.setTextSize(12.0f);
        radioButton.setTextColor(-1);
        radioButton.setPadding(dp2, dp2, dp2, dp2);
        radioButton.setBackgroundResource(R.drawable.common_checkbox);
        radioButton.setButtonDrawable((Drawable) null);
        radioButton.setTag(managedItem);
        radioButton.setText(managedItem.getName() + (managedItem.getChildren().size() == 0 ? "" : "[" + managedItem.getChildren().size() + "]"));
        radioButton.setLayoutParams(layoutParams);
        return radioButton;
    }

    protected View getShortcutButtonView(ManagedItem managedItem) {
        TextView textView = new TextView(getContext());
        textView.setTag(managedItem);
        textView.setBackgroundResource(R.drawable.common_button);
        textView.setLines(1);
        textView.setGravity(17);
        textView.setTextSize(12.0f);
        textView.setTextColor(-1);
        textView.setText(managedItem.getName());
        int dp = DensityUtils.dp(getContext(), 2);
        textView.setPadding(dp, dp, dp, dp);
        textView.setOnClickListener(new ShortcutItemClickListener(this));
        return textView;
    }

    protected View getShortcutSeekbar(ManagedItem managedItem) {
        CheckBox checkBox = new CheckBox(getContext());
        checkBox.setBackgroundResource(R.drawable.common_checkbox);
        checkBox.setButtonDrawable((Drawable) null);
        checkBox.setTag(managedItem);
        checkBox.setChecked(managedItem.getValue() - 1 == managedItem.getProgress());
        checkBox.setOnClickListener(new LastItemCheckListener(this, managedItem));
        checkBox.setLines(1);
        checkBox.setGravity(17);
        checkBox.setTextSize(12.0f);
        checkBox.setTextColor(-1);
        int dp = DensityUtils.dp(getContext(), 2);
        checkBox.setPadding(dp, dp, dp, dp);
        checkBox.setText(managedItem.getName());
        return checkBox;
    }

    protected View getShortcutSeekbarBtn(ManagedItem managedItem) {
        TextView textView = new TextView(getContext());
        textView.setTag(managedItem);
        textView.setBackgroundResource(R.drawable.common_button);
        textView.setLines(1);
        textView.setGravity(17);
        textView.setTextSize(12.0f);
        textView.setTextColor(-1);
        textView.setText(managedItem.getName());
        int dp = DensityUtils.dp(getContext(), 2);
        textView.setPadding(dp, dp, dp, dp);
        textView.setOnClickListener(new ItemClickListener(this));
        return textView;
    }

    protected View getShortcutSwitch(ManagedItem managedItem) {
        CheckBox checkBox = new CheckBox(getContext());
        checkBox.setBackgroundResource(R.drawable.common_checkbox);
        checkBox.setButtonDrawable((Drawable) null);
        checkBox.setTag(managedItem);
        checkBox.setChecked(managedItem.getValue() == 1);
        checkBox.setOnClickListener(new CheckBoxClickListener(this, managedItem));
        checkBox.setLines(1);
        checkBox.setGravity(17);
        checkBox.setTextSize(12.0f);
        checkBox.setTextColor(-1);
        int dp = DensityUtils.dp(getContext(), 2);
        checkBox.setPadding(dp, dp, dp, dp);
        checkBox.setText(managedItem.getName());
        return checkBox;
    }

    public View getShortcutView() {
        return this.shortcutView;
    }

    @Override // android.content.SharedPreferences.OnSharedPreferenceChangeListener
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String str) {
        if (TextUtils.equals(str, "shortcut_orientation")) {
            this.shortcutView.setOrientation(LoaderSettings.getShortcutOrientation());
        }
    }

    protected void refreshAllShortcut() {
        HashSet shortcutIds = LoaderSettings.getShortcutIds();
        CheatPluginLoader.getInstance().forEachItem(new RecentsCallback(this, shortcutIds));
    }

    public abstract void refreshGroupList();

    public abstract void refreshItemDetail(ManagedItem managedItem, boolean z);

    protected void removeShortcut(ManagedItem managedItem) {
        if (managedItem == null || !this.shortcutMaps.containsKey(managedItem.getId())) {
            return;
        }
        View view = (View) this.shortcutMaps.remove(Integer.valueOf(managedItem.getId()));
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        managedItem.setShortcut(false);
        post(this::refreshGroupList);
    }
}
