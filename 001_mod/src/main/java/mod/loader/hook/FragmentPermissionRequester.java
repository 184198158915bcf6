/*
 * Acts as the host for permission requests and rationale prompts by sending each call to the
 * wrapped Fragment. The context it reports is the fragment's activity, and dialogs use the
 * fragment's child fragment manager.
 */
package mod.loader.hook;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

class FragmentPermissionRequester extends RationaleDialogHelper<Fragment> {

    public FragmentPermissionRequester(@NonNull Fragment fragment) {
        super(fragment);
    }

    @Override
    public void directRequestPermissions( int requestCode,  @NonNull String... perms) {
        getHost().requestPermissions(perms, requestCode);
    }

    @Override
    public Context getContext() {
        // Fragment.getActivity returns null while the fragment is not attached.
        return getHost().getActivity();
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(  @NonNull final String perm) {
        return getHost().shouldShowRequestPermissionRationale(perm);
    }

    @Override
    public FragmentManager getFragmentManager() {
        return getHost().getChildFragmentManager();
    }

}
