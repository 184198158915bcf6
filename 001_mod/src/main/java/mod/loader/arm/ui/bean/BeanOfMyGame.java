/*
 * Plain holder for one game entry: its label, package, icon, last-used time and PackageInfo, plus
 * an action kind and flags for selected and hidden states. It has no logic.
 */
package mod.loader.arm.ui.bean;

import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;

public class BeanOfMyGame {
    public CharSequence label;
    public String packageName;
    public Drawable icon;
    public long lastUsedTime;
    public PackageInfo packageInfo;
    /**
     * New entries default to Normal until a caller sets another action.
     */
    public ACTIONS action = ACTIONS.Normal;
    public boolean isSelected;
    public boolean isHidden;

    public enum ACTIONS {
        Client, Normal, AddGame, CanInstall, CanImport, LocalMod;
    }
}
