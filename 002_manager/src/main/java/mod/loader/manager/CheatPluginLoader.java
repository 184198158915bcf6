package mod.loader.manager;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.SeekBar;

import com.gameassist.plugin.Plugin;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class CheatPluginLoader {

    private static CheatPluginLoader instance;
    private Method shortcutViewMethod;
    private Class pluginClass;
    private Object pluginInstance;
    private Method itemsMethod;
    private Method uiShowMethod;
    private Method listMethod;
    private Method pluginCallMethod;
    private Method functionTextMethod;
    public List<ManagedItem> items;
    private Plugin plugin;

    public static CheatPluginLoader getInstance() {
        if (instance == null) {
            instance = new CheatPluginLoader();
        }
        return instance;
    }

    private StringBuilder appendTree(ManagedItem item, StringBuilder builder, int depth) {
        builder.append("\n");
        for (int i = 0; i <= depth; ++i) {
            builder.append("\t");
        }
        builder.append("LVL").append(depth).append("--").append(item.toString());
        for (ManagedItem child : item.children) {
            builder = appendTree(child, builder, depth + 1);
        }
        return builder;
    }

    public void load(Plugin plugin) {
        if (this.plugin == plugin) {
            return;
        }
        this.plugin = plugin;
        Class<?> mini = null;
        try {
            Bundle meta = plugin.getPluginInfo().applicationInfo.metaData;
            ClassLoader cl = plugin.getContext().getClassLoader();
            Class<?> entryClz = cl.loadClass("com.melvabex.mini.program.minisdk.MiniSdkEntry");
            Field[] entryFields = entryClz.getDeclaredFields();
            Field entryModel = null;
            Field miniField = null;
            for (Field field : entryFields) {
                if (field.getType().getName().equals("com.melvabex.mini.program.minisdk.MiniSdkEntry")) {
                    entryModel = field;
                } else {
                    if (field.getType().getName().equals("com.melvabex.mini.program.minisdk.MiniSdk")) {
                        miniField = field;
                    }
                }
            }
            if (entryModel != null && miniField != null) {
                entryModel.setAccessible(true);
                miniField.setAccessible(true);
                Object minientry = entryModel.get(null);
                Object minisdk = miniField.get(minientry);
                pluginInstance = minisdk;
                mini = cl.loadClass(meta.getString("Plugin"));
            }
        } catch (Exception ignored) {
        }
        pluginClass = mini;
        if (mini == null) {
            this.plugin = null;
            items.clear();
            ManagerController.instance.refreshData();
            return;
        }
        if (mini != null) {
            Method[] mm = mini.getMethods();
            for (Method m : mm) {
                if (TextUtils.equals(m.getName(), "getItems")) {
                    itemsMethod = m;
                } else {
                    if (TextUtils.equals(m.getName(), "OnPluginUIShow")) {
                        uiShowMethod = m;
                    } else {
                        if (TextUtils.equals(m.getName(), "getList")) {
                            listMethod = m;
                        } else {
                            if (TextUtils.equals(m.getName(), "pluginCall")) {
                                pluginCallMethod = m;
                            } else {
                                if (TextUtils.equals(m.getName(), "getShortcutView")) {
                                    shortcutViewMethod = m;
                                } else {
                                    if (!TextUtils.equals(m.getName(), "getFunctionText")) {
                                        continue;
                                    }
                                    functionTextMethod = m;
                                }
                            }
                        }
                    }
                }
                m.setAccessible(true);
            }
            try {
                uiShowMethod.invoke(pluginInstance);
            } catch (Exception ignored) {
            }
        }
        if (listMethod != null) {
            items.clear();
            try {
                Object vv = listMethod.invoke(pluginInstance);
                if (vv instanceof Vector) {
                    Vector vec = (Vector) vv;
                    SparseArray<List<ManagedItem>> x = new SparseArray<>();
                    SparseArray<List<ManagedItem>> uniíd = new SparseArray<>();
                    for (Object anItem : vec) {
                        ItemReflector ref = new ItemReflector(anItem);
                        ManagedItem entry = new ManagedItem(ref, anItem);
                        if (ref.type == 0) {
                            items.add(entry);
                        } else {
                            List<ManagedItem> dd = x.get(entry.getParentId());
                            if (dd == null) {
                                dd = new ArrayList<>();
                            }
                            dd.add(entry);
                            x.put(entry.getParentId(), dd);
                        }
                        List<ManagedItem> idDup = uniíd.get(entry.getId());
                        if (idDup == null) {
                            idDup = new ArrayList<>();
                        }
                        idDup.add(entry);
                        uniíd.put(entry.getId(), idDup);
                    }
                    if (items.size() == 0) {
                        for (int i2 = 0; i2 < uniíd.size(); i2++) {
                            items.addAll(uniíd.valueAt(i2));
                        }
                        uniíd.clear();
                        x.clear();
                    } else {
                        for (int i3 = 0; i3 < uniíd.size(); i3++) {
                            int key2 = uniíd.keyAt(i3);
                            if (key2 != 0) {
                                List<ManagedItem> idDup2 = uniíd.valueAt(i3);
                                List<ManagedItem> x2 = x.get(key2);
                                if (x2 != null) {
                                    Collections.sort(idDup2, OrderComparator.INSTANCE);
                                    ManagedItem par = idDup2.get(0);
                                    par.children.addAll(x2);
                                    for (ManagedItem it : x2) {
                                        it.parent = par;
                                    }
                                    x.remove(key2);
                                }
                            }
                        }
                        for (int i4 = 0; i4 < x.size(); i4++) {
                            List<ManagedItem> extra = x.valueAt(i4);
                            ManagedItem container = new ManagedItem();
                            container.children.clear();
                            container.children.addAll(extra);
                            items.add(container);
                        }
                    }
                    forEachItem(new RemoveAction(this));
                }
            } catch (Exception ignored) {
                items.clear();
            }
        }
        forEachItem(ActivateAction.INSTANCE);
        StringBuilder tree = new StringBuilder();

        for (ManagedItem root : items) {
            tree = appendTree(root, tree, 0);
        }

        tree.toString();
        List<ManagedItem> list = items;
        if (list.size() == 1) {
            ManagedItem first = list.get(0);
            if (first.children.size() > 0) {
                list.remove(0);
                list.addAll(first.children);
            }
        }
        ManagerController.instance.refreshData();
    }

    public boolean populateButtons(ManagedItem tree) {
        if (ControlType.CustomViewBtn.getType() == tree.getItemType() && tree.children.size() == 0) {
            tree.toString();
            Object extra = tree.getData();
            ArrayList buttons = new ArrayList();
            try {
                Object myItem = null;
                myItem = this.itemsMethod.invoke(this.pluginInstance, extra);
                Field mListField = myItem.getClass().getDeclaredField("mList");
                int range = 1;
                boolean seekBar = false;
                boolean checkbox = false;
                try {
                    Field fItemCount = myItem.getClass().getDeclaredField("floatSeekbarItemCount");
                    fItemCount.setAccessible(true);
                    SeekBar bar = (SeekBar) fItemCount.get(myItem);
                    if (bar != null && bar.getVisibility() == View.VISIBLE) {
                        seekBar = true;
                        range = bar.getMax();
                    }
                    Field fCB = myItem.getClass().getDeclaredField("seekBarCheckboxStyle");
                    fCB.setAccessible(true);
                    checkbox = (Boolean) fCB.get(myItem);
                } catch (Exception e2) {
                    tree.toString();
                    checkbox = true;
                }
                mListField.setAccessible(true);
                List mList = (List) mListField.get(myItem);
                Class<?> sub = mList.get(0).getClass();
                Class<?> sup = sub.getSuperclass();
                Class<?> controlClass = null;
                if (sup != null && "com.melvabex.mini.program.f.ItemStack".equals(sup.getName())) {
                    controlClass = sup;
                } else {
                    controlClass = sub;
                }
                Field[] fields = controlClass.getDeclaredFields();
                Field nameField = null;
                Field descField = null;
                Field idField = null;
                Field cidField = null;
                for (Field field : fields) {
                    field.setAccessible(true);
                    if (TextUtils.equals(field.getName(), "name")) {
                        nameField = field;
                    } else {
                        if (TextUtils.equals(field.getName(), "desc")) {
                            descField = field;
                        } else {
                            if (TextUtils.equals(field.getName(), "id")) {
                                idField = field;
                            } else {
                                if (TextUtils.equals(field.getName(), "cheatCode")) {
                                    cidField = field;
                                }
                            }
                        }
                    }
                }
                for (Object iii : mList) {
                    if (iii == null) {
                        continue;
                    }
                    ManagedItem button = new ManagedItem("");
                    if (nameField != null) {
                        String name = (String) nameField.get(iii);
                        button.setName(name);
                    }
                    if (descField != null) {
                        String desc = (String) descField.get(iii);
                        button.setDesc(desc);
                    }
                    if (idField != null) {
                        Integer id = (Integer) idField.get(iii);
                        button.setSubId(id);
                    }
                    button.setParentId(tree.getId());
                    String cid = tree.getCid() + ":" + button.getMode();
                    button.setCid(cid);
                    button.setId(tree.getId());
                    button.setLockedRecursive(false, true);
                    if (seekBar && range - 1 > 1) {
                        button.setItemType((!checkbox ? ControlType.SeekBarBtn : ControlType.SeekBarCheckBox).getType());
                        button.setState(1);
                        button.setLevel(range);
                    } else {
                        button.setItemType(ControlType.Btn.getType());
                    }
                    if (TextUtils.isEmpty(button.getDesc())) {
                        button.setDesc(tree.getDesc());
                    }
                    button.setExtra(iii);
                    buttons.add(button);
                    tree.children.add(button);
                    button.parent = tree;
                }
            } catch (Exception ignored) {
                tree.toString();
                tree.children.clear();
            }
            tree.getView();
        }
        return true;
    }

    public void forEachItem(ItemAction action) {
        List<ManagedItem> aa = new ArrayList<>();
        List<ManagedItem> bb = new ArrayList<>();
        aa.addAll(items);
        while (true) {
            for (ManagedItem it : aa) {
                if (!action.apply(it)) {
                    return;
                }
                bb.addAll(it.children);
            }
            aa.clear();
            aa.addAll(bb);
            bb.clear();
            if (aa.size() <= 0) {
                return;
            }
        }
    }

    private CheatPluginLoader() {
        items = new ArrayList<>();
        itemsMethod = null;
        plugin = null;
    }

    public View getItemView(Object arg) {
        try {
            Object view = this.itemsMethod.invoke(pluginInstance, arg);
            if (view != null && (view instanceof View)) {
                return (View) view;
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    public void processCheat(String rcType, int cid, int state, int mode) {
        Class<?> miniEntry = pluginClass;
        if (miniEntry != null) {
            try {
                Method process = miniEntry.getDeclaredMethod("nativeProcessCheat", Integer.TYPE, Integer.TYPE, Integer.TYPE);
                process.setAccessible(true);
                process.invoke(pluginInstance, cid, state, mode);
                return;
            } catch (Exception ignored) {
            }
        }
        CustomToast.showResource(R.string.plugin_error);
    }

    public void setItemValue(String pluginId, int code, int value, int valueLabel) {
        processCheat(pluginId, code, value, valueLabel);
    }

    public void callPlugin(String key, int state, Bundle data) {
        try {
            this.pluginCallMethod.invoke(this.pluginInstance, this.pluginInstance, key, Integer.valueOf(state), data);
        } catch (Exception ignored) {
        }
    }
}
