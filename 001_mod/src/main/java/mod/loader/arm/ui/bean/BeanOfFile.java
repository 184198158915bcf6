package mod.loader.arm.ui.bean;

import java.io.File;

import mod.loader.hook.R;

/**
 * UI row model for a file list. A null file is allowed.
 */
public class BeanOfFile {

    public File file;
    public CharSequence name;
    public CharSequence summary;
    public int iconRes;
    public boolean selected = false;
    public Actions action;
    public int flags;

    public BeanOfFile(File f, String n, String s, int flags) {
        this(f, n, s, flags, Actions.Normal);
    }

    public BeanOfFile(File f, String n, String s, int flags, Actions action) {
        file = f;
        name = n;
        summary = s;
        this.action = action;
        this.flags = flags;
        // The icon is the folder or file icon only for an existing path. A null or missing file
        // gets the void icon.
        iconRes = (f != null && f.exists()) ? (f.isDirectory() ? R.drawable.ic_folder : R.drawable.ic_file) : R.drawable.ic_void;
    }

    /**
     * Uses the given icon as is, without checking the file.
     */
    public BeanOfFile(File f, String n, String s, int flags, Actions action, int icon) {
        file = f;
        name = n;
        summary = s;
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
