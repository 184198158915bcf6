/*
 * Describes one row of a file list: the file, its display texts, an icon resource, a selection
 * flag that starts false, an action kind and caller-defined flags.
 */
package mod.loader.arm.ui.bean;

import java.io.File;

import mod.loader.hook.R;

public class BeanOfFile {

    public File file;
    public CharSequence name;
    public CharSequence summary;
    public int iconRes;
    public boolean selected = false;
    public Actions action;
    public int flags;

    public BeanOfFile(File file, String name, String summary, int flags) {
        this(file, name, summary, flags, Actions.Normal);
    }

    public BeanOfFile(File file, String name, String summary, int flags, Actions action) {
        this.file = file;
        this.name = name;
        this.summary = summary;
        this.action = action;
        this.flags = flags;
        // With no explicit icon, an existing directory gets the folder icon, an existing file gets
        // the file icon, and a null or missing file gets the void icon.
        iconRes = (file != null && file.exists()) ? (file.isDirectory() ? R.drawable.ic_folder : R.drawable.ic_file) : R.drawable.ic_void;
    }

    /**
     * The given icon is used as is, without checking the file.
     */
    public BeanOfFile(File file, String name, String summary, int flags, Actions action, int icon) {
        this.file = file;
        this.name = name;
        this.summary = summary;
        this.action = action;
        this.flags = flags;
        iconRes = icon;
    }

    public enum Actions {

        Normal,
        GoBack,
        Restore,
        Libs,
        Obb,
        Backup,
        Clean,
        Error
    }
}
