package mod.loader.manager.plugin.Views;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

import mod.loader.manager.CheatPluginLoader;
import mod.loader.manager.ControlType;
import mod.loader.manager.CustomToast;
import mod.loader.manager.DensityUtils;
import mod.loader.manager.HtmlResources;
import mod.loader.manager.LoaderSettings;
import mod.loader.manager.ManagedItem;
import mod.loader.manager.ManagerController;
import mod.loader.manager.ProviderClient;
import mod.loader.manager.R;

public class PluginViewImpl
        extends PluginViewBase
        implements View.OnClickListener, RadioGroup.OnCheckedChangeListener
{
    private long preBeatTime = SystemClock.elapsedRealtime();
    private final Point outPoint = new Point();
    private boolean initialzed = false;
    private int level1CheckedId = 0;
    private final ViewGroup rootContainer;
    private RadioGroup level1Container;
    private RadioGroup level2Container;
    private RadioGroup level3Container;
    private RadioGroup level4Container;
    private View operationContainer;
    private FrameLayout customViewContainer;
    private View groupContainer;
    private CheckBox addShortcutView;
    private TextView applyValueView;
    private CheckBox lockValueView;
    TextView waitView;
    private SeekBar seekBarView;
    private View closeView;
    private TextView nameView;
    private TextView descView;
    ManagedItem currentShowItem;

    private void prepareGroup(RadioGroup group, ManagedItem item) {
        List arrayList = item.getChildren();
        for (int i = 0; i < arrayList.size(); i++) {
            ManagedItem managedItem = (ManagedItem) arrayList.get(i);
            RadioButton button = getRadioButton(managedItem);
            group.addView(button);
            if (managedItem.getChildren().size() == 0) {
                button.setOnClickListener(this);
            }
            group.setVisibility(View.VISIBLE);
        }
    }

    final void refreshItemDetail(ManagedItem item) {
        refreshItemDetail(item, true);
    }

    public void initialData() {
        if (this.initialzed) {
            return;
        }

        this.level2Container.setVisibility(View.GONE);
        this.level3Container.setVisibility(View.GONE);
        this.level4Container.setVisibility(View.GONE);

        this.level1Container.removeAllViews();
        List items = CheatPluginLoader.getInstance().items;
        if (items.size() > 0) this.initialzed = true;

        for (int i = 0; i < items.size(); i++) {
            ManagedItem item = (ManagedItem) items.get(i);
            if (item.placeholder) continue;

            RadioButton button = getRadioButton(item);
            level1Container.addView(button);

            if (item.getChildren().size() == 0) {
                button.setOnClickListener(this);
            }
            level1Container.setVisibility(View.VISIBLE);
            level1Container.setEnabled(true);
        }

        refreshGroupList();
        refreshAllShortcut();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int currentId) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2, 17);
        int dp = DensityUtils.dp(getContext(), 2);
        params.setMargins(dp, dp, dp, dp);
        operationContainer.setVisibility(View.GONE);
        customViewContainer.setVisibility(View.GONE);
        currentShowItem = null;
        level1Container.setVisibility(View.VISIBLE);
        if (group == level1Container) {
            this.level1CheckedId = currentId;
            level2Container.removeAllViews();
            level3Container.removeAllViews();
            level4Container.removeAllViews();
            level2Container.setVisibility(View.GONE);
            level3Container.setVisibility(View.GONE);
            level4Container.setVisibility(View.GONE);

            ManagedItem managedItem = (ManagedItem) group.findViewById(currentId).getTag();

            if (currentId == R.id.recent) {
                managedItem.setChildren(recents.values());
            }

            prepareGroup(level2Container, managedItem);
        } else if (group == level2Container) {
            level3Container.removeAllViews();
            level4Container.removeAllViews();
            level3Container.setVisibility(View.GONE);
            level4Container.setVisibility(View.GONE);

            prepareGroup(level3Container, (ManagedItem) group.findViewById(currentId).getTag());
        } else if (group == level3Container) {
            level4Container.removeAllViews();
            level4Container.setVisibility(View.GONE);
            ManagedItem managedItem = (ManagedItem) group.findViewById(currentId).getTag();
            prepareGroup(level4Container, managedItem);
        }

        post(this::refreshGroupList);
    }

    @Override
    public void onClick(View v) {
        if (v == closeView) {
            this.level1Container.setVisibility(View.VISIBLE);
            this.operationContainer.setVisibility(View.GONE);
        } else {
            if (v.getTag() == null) {
                return;
            }
            refreshItemDetail((ManagedItem) v.getTag());
        }
    }

    @Override
    protected void onLayout(boolean changed, int posX, int posY, int with, int height) {
        super.onLayout(changed, posX, posY, with, height);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getSize(outPoint);

        int totalWidth = 0;
        for (int i = 0; i < rootContainer.getChildCount(); ++i) {
            totalWidth += rootContainer.getChildAt(i).getMeasuredWidth();
        }

        float scrollOffset = (totalWidth - outPoint.x) + getResources().getDimension(R.dimen.dragbar_size) +
            getResources().getDimension(R.dimen.option_container_end_margin);

        if (scrollOffset > 0) {
            rootContainer.scrollTo(Math.round(scrollOffset), 0);
        } else {
            rootContainer.scrollTo(0, 0);
        }
    }

    @Override
    public void refreshGroupList() {
        View view = this.findViewById(R.id.recent);
        if (view != null) {
            if (recents.size() > 0) {
                view.setVisibility(View.VISIBLE);
            }
        }

        ArrayList containers = new ArrayList();
        containers.add(level1Container);
        containers.add(level2Container);
        containers.add(level3Container);
        containers.add(level4Container);

        Iterator container = containers.iterator();

        while (container.hasNext()) {
            ViewGroup child = (ViewGroup) container.next();
            for (int j = child.getChildCount() - 1; j >= 0; j--) {
                View grandchild = child.getChildAt(j);
                if (grandchild instanceof RadioButton) {
                    if (grandchild.getTag() == null) continue;
                    ManagedItem item = (ManagedItem) grandchild.getTag();
                    Drawable shortcutIcon = shortcutMaps.containsKey(item.getId()) ? getResources().getDrawable(R.drawable.ic_green_dot) : null;
                    Drawable activeIcon = null;
                    if (item.getType() == ControlType.CheckBox.getType() && item.getValue() == 1)
                        activeIcon = getResources().getDrawable(R.drawable.ic_green_dot);
                    if (item.getType() == ControlType.SeekBarCheckBox.getType() && item.getValue() == item.getProgress() + 1)
                        activeIcon = getResources().getDrawable(R.drawable.ic_green_dot);

                    ((RadioButton) grandchild).setCompoundDrawablesWithIntrinsicBounds(shortcutIcon, null,
                            activeIcon, null);
                }
            }
        }
    }


    @Override
    public void refreshItemDetail(ManagedItem item, boolean fromUser) {
        if (!fromUser && currentShowItem != item) return;

        currentShowItem = item;
        customViewContainer.setVisibility(View.GONE);
        operationContainer.setVisibility(View.GONE);
        addShortcutView.setVisibility(View.GONE);
        groupContainer.setVisibility(View.GONE);
        applyValueView.setVisibility(View.GONE);
        lockValueView.setVisibility(View.GONE);
        seekBarView.setVisibility(View.GONE);
        waitView.setVisibility(View.GONE);

        nameView.setText(item.getName());
        descView.setText(item.getDescription());
        descView.setVisibility(View.VISIBLE);
        View view = item.getCustomView();
        if (view != null) {
            customViewContainer.setVisibility(View.VISIBLE);
            customViewContainer.removeAllViews();

            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            customViewContainer.addView(view);
        } else {
            operationContainer.setVisibility(View.VISIBLE);
            addShortcutView.setVisibility(View.VISIBLE);
            addShortcutView.setChecked(item.isShortcut());
            if (item.getType() == 1 || item.getType() == 4) {
                lockValueView.setVisibility(View.VISIBLE);
                lockValueView.setChecked(item.getValue() != 0);
            } else if (item.getType() == 2) {
                int progress = item.getProgress();
                seekBarView.setVisibility(View.VISIBLE);
                applyValueView.setVisibility(View.VISIBLE);
                seekBarView.setMax(item.getMaxProgress());
                seekBarView.setProgress(progress);
                if (progress > 0) {
                    nameView.setText(getContext().getString(R.string.seekbar_value, item.getName(), progress + 1));
                } else {
                    nameView.setText(item.getName());
                }

                if (item.getValue() - 1 == progress) {
                    applyValueView.setText(R.string.cancel_seekbar);
                } else {
                    applyValueView.setText(getContext().getString(R.string.apply_seekbar, progress + 1));
                }
            } else if (item.getType() == 6) {
                int progress = item.getProgress();
                seekBarView.setVisibility(View.VISIBLE);
                applyValueView.setVisibility(View.VISIBLE);
                seekBarView.setMax(item.getMaxProgress());
                seekBarView.setProgress(progress);
                if (progress > 0) {
                    nameView.setText(getContext().getString(R.string.seekbar_value, item.getName(), progress + 1));
                } else {
                    nameView.setText(item.getName());
                }

                applyValueView.setText(getContext().getString(R.string.apply_seekbar, progress + 1));
            } else {
                applyValueView.setVisibility(View.VISIBLE);
                applyValueView.setText(R.string.apply_value);
            }

            long leftTime = getLeftTime(currentShowItem);
            if (leftTime > 0) {
                waitView.setText(HtmlResources.getHtmlString(R.string.wait_ap, getLeftTimeDesc(leftTime), LoaderSettings.apPoints));
                waitView.setVisibility(View.VISIBLE);
                applyValueView.setVisibility(View.GONE);
                lockValueView.setVisibility(View.GONE);
                addShortcutView.setVisibility(View.GONE);
                seekBarView.setVisibility(View.GONE);
            }
        }
    }

    public PluginViewImpl(Context context) {
        super(context);

        FrameLayout.inflate(getContext(), R.layout.plugin_view_layout, this);
        rootContainer = (ViewGroup) findViewById(R.id.container);
        level1Container = (RadioGroup) findViewById(R.id.level1_container);
        level2Container = (RadioGroup) findViewById(R.id.level2_container);
        level3Container = (RadioGroup) findViewById(R.id.level3_container);
        level4Container = (RadioGroup) findViewById(R.id.level4_container);
        operationContainer = findViewById(R.id.operationContainer);
        operationContainer.setVisibility(View.GONE);
        level1Container.setOnCheckedChangeListener(this);
        level2Container.setOnCheckedChangeListener(this);
        level3Container.setOnCheckedChangeListener(this);
        customViewContainer = (FrameLayout) findViewById(R.id.custom_container);
        groupContainer = findViewById(R.id.group_container);
        addShortcutView = (CheckBox) findViewById(R.id.add_shortcut);
        applyValueView = (TextView) findViewById(R.id.apply_value);
        lockValueView = (CheckBox) findViewById(R.id.lock_value);
        waitView = (TextView) findViewById(R.id.wait_period);
        seekBarView = (SeekBar) findViewById(R.id.seekbar);
        closeView = findViewById(R.id.close);
        nameView = (TextView) findViewById(R.id.name);
        descView = (TextView) findViewById(R.id.desc);
        closeView.setOnClickListener(this);
        lockValueView.setOnClickListener(v -> {
                    if (currentShowItem != null) {
                        doClick(currentShowItem);
                        post(() -> refreshItemDetail(currentShowItem));
                        View view = (View) shortcutMaps.get(currentShowItem.getId());
                        if (view != null && view instanceof CheckBox)
                            ((CheckBox) view).setChecked(currentShowItem.getValue() != 0);
                    }
                }
        );

        applyValueView.setOnClickListener(v -> {
                    if (currentShowItem != null) {
                        doClick(currentShowItem);
                        post(() -> refreshItemDetail(currentShowItem));
                    }
                }
        );

        addShortcutView.setOnClickListener(v -> {
                    if (currentShowItem.isShortcut()) {
                        removeShortcut(currentShowItem);
                    } else {
                        addShortcut(currentShowItem);
                    }
                }
        );

        seekBarView.setOnSeekBarChangeListener(new ProgressChangeListener(this));

        waitView.setOnClickListener(this::onWaitViewClick);

        ProviderClient.getInstance();
        initialData();
        new Timer().schedule(new WaitTimerTask(this), 0, 1000);
    }

    public void onWaitViewClick(View v) {
        long leftTime = getLeftTime(currentShowItem);
        long steps = LoaderSettings.apPoints;
        if (steps > 0) {
            long consumeTime = Math.min(1000 * steps, leftTime);
            new AlertDialog.Builder(ManagerController.instance.activity, android.R.style.Theme_Material_Light_Dialog_Alert)
                    .setMessage(HtmlResources.getHtmlString(R.string.wait_ap_consume, getLeftTimeDesc(leftTime), consumeTime / 1000, getLeftTimeDesc(consumeTime)))
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                                long consumed = Math.min(getLeftTime(currentShowItem), 1000 * LoaderSettings.apPoints);
                                currentShowItem.addConsumedTime(consumed);
                                LoaderSettings.apPoints -= consumed / 1000;
                                ProviderClient.getInstance().sendConsume(consumed / 1000);
                                refreshItemDetail(currentShowItem);
                            }
                    )
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        } else {
            CustomToast.show(getContext().getString(R.string.waiting, getLeftTimeDesc(leftTime)));
        }
    }

}
