package mod.loader.manager;

import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** One entry of the cheat menu: a group, or a control that sets a cheat's value. */
public class ManagedItem {

    public final List<ManagedItem> children = new ArrayList<>();
    public ManagedItem parent;
    public boolean placeholder;
    private int id;
    private int parentId;
    private int subId;
    private int itemType;
    private int code;
    private int value;
    private int appliedValue;
    private int progress;
    private int level;
    private int state;
    private long weight;
    private long consumedTime;
    private boolean locked;
    private boolean shortcut;
    private String name;
    private String desc;
    private String cid;
    private Object data;
    private View view;

    public ManagedItem() {
    }

    public ManagedItem(String name) {
        this.name = name;
    }

    ManagedItem(ItemReflector ref, Object item) {
        id = ref.id;
        parentId = ref.parentId;
        itemType = ref.type;
        code = ref.code;
        level = ref.max;
        weight = ref.weight;
        name = ref.name;
        desc = ref.desc;
        cid = String.valueOf(ref.code);
        data = item;
    }

    /** Extra wait of this item in ms, on top of the common wait. */
    public static long weightOf(ManagedItem item) {
        return item.weight;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setSubId(int subId) {
        this.subId = subId;
    }

    public int getMode() {
        return subId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public String getDescription() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getType() {
        return itemType;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setAppliedValue(int appliedValue) {
        this.appliedValue = appliedValue;
    }

    /** A fixed value to apply instead of the item's own; Integer.MIN_VALUE when there is none. */
    public int getFixedValue() {
        return Integer.MIN_VALUE;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getMaxProgress() {
        return Math.max(0, level - 1);
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getConsumedTime() {
        return consumedTime;
    }

    public void addConsumedTime(long time) {
        consumedTime += time;
    }

    public String getPluginId() {
        return cid;
    }

    public int getCode() {
        return code;
    }

    public int getValueLabel() {
        return subId;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public Object getData() {
        return data;
    }

    public void setExtra(Object data) {
        this.data = data;
    }

    /** The mod's own view for a custom-view item that has no buttons of its own. */
    public View getCustomView() {
        if (view == null && itemType == ControlType.CustomViewBtn.getType() && children.isEmpty() && data != null) {
            view = CheatPluginLoader.getInstance().getItemView(data);
        }
        return view;
    }

    public View getView() {
        return getCustomView();
    }

    public void setLockedRecursive(boolean locked, boolean recursive) {
        this.locked = locked;
        if (recursive) {
            for (ManagedItem child : children) {
                child.setLockedRecursive(locked, true);
            }
        }
    }

    public boolean isShortcut() {
        return shortcut;
    }

    public void setShortcut(boolean shortcut) {
        this.shortcut = shortcut;
    }

    public List<ManagedItem> getChildren() {
        return children;
    }

    public void setChildren(Collection<ManagedItem> items) {
        children.clear();
        children.addAll(items);
    }

    @Override
    public String toString() {
        return name + "(" + id + "/" + parentId + " type " + itemType + ")";
    }
}
