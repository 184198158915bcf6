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
    public void requestPermissions2( int requestCode,  @NonNull String... perms) {
        getTarget().requestPermissions(perms, requestCode);
    }

    @Override
    public Context getContext() {
        // The hosting activity, which Fragment returns as null while the fragment is detached.
        return getTarget().getActivity();
    }

    @Override
    public boolean hasPermission(  @NonNull final String perm) {
        // Returns the fragment's shouldShowRequestPermissionRationale result for perm.
        return getTarget().shouldShowRequestPermissionRationale(perm);
    }

    @Override
    public FragmentManager getFragmentManager() {
        // The child manager, so anything shown through it is scoped to this fragment.
        return getTarget().getChildFragmentManager();
    }

}
