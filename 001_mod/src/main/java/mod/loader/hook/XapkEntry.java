package mod.loader.hook;

import mod.loader.arm.ui.bean.utils.XapkFile;

/**
 * A local archive newer than the installed version.
 */
public class XapkEntry {
    public XapkFile file;
    public String installedVersionName;

    public XapkEntry(XapkFile file, String installedVersionName) {
        this.file = file;
        this.installedVersionName = installedVersionName;
    }
}
