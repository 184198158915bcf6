/*
 * Extends the easypermissions permission helper so a rationale dialog is shown through a
 * FragmentManager that the subclass supplies. showRequestPermissionRationale looks for a dialog
 * under a fixed tag and creates and shows a new one only when none is attached.
 */
package mod.loader.hook;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.fragment.app.FragmentManager;

public abstract class RationaleDialogHelper<T> extends pub.devrel.easypermissions.helper.PermissionHelper<T>{
    public RationaleDialogHelper(@NonNull T host) {
        super(host);
    }

    @Override
    public void showRequestPermissionRationale(@NonNull String rationale, @NonNull String yesString, @NonNull String noString, @StyleRes int theme, int nextRequestCode, @NonNull String... perms) {
        FragmentManager fm = getFragmentManager();
        // Skip if a rationale dialog is already attached
        if (fm.findFragmentByTag("RationaleDialogFragmentCompat") instanceof pub.devrel.easypermissions.RationaleDialogFragmentCompat) {
            return;
        }
        // The tag passed here must match the one looked up above, or the duplicate check never
        // finds the dialog.
        pub.devrel.easypermissions.RationaleDialogFragmentCompat.newInstance(rationale, yesString, noString, theme, nextRequestCode, perms)
                .showAllowingStateLoss(fm, "RationaleDialogFragmentCompat");
    }

    public abstract FragmentManager getFragmentManager();
}
