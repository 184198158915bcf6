/*
 * Builds PackageInfo and component info objects for a package file by calling the platform package
 * parser through the PackageParserT reflection wrappers, on top of BasePackageParser. initialize
 * creates a parser, parses the file for the given user, creates a default per-user state and
 * derives a user id from the current process uid, then hands control to the base class. The
 * generate calls in the other methods reuse that state and user id. onPrepare collects the
 * package's certificates on the parsed package.
 */
package mod.loader.hook;

import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Process;

import com.melvabex.sandbox.r.android.content.pm.PackageParserT;
import com.melvabex.sandbox.r.android.content.pm.pkg.FrameworkPackageUserStateDefault;
import com.melvabex.sandbox.r.android.os.UserHandle;

/**
 * Parser for package files (i.e. *.apk files).
 */
public class PackageParserLoader extends BasePackageParser {

    /**
     * PackageUserState
     */
    Object userState;
    /**
     * User id of the current process
     */
    int userId2;

    /**
     * @param packageFile
     *            the package to be loaded
     * @param flags
     *            parser flags
     * @param userId
     *            the user who is loading the package
     */
    public PackageParserLoader(String packageFile, int flags, int userId) {
        super(packageFile, flags, userId);
    }

    @Override
    protected void initialize(int flags, int userId) {
        // These fields are assigned before super.initialize runs, so the parser, parsed package,
        // user state and user id are ready for the generate calls below.
        pendingPackage = PackageParserT.ctor.newInstance();
        packageObject = PackageParserT.parsePackage.invoke(pendingPackage, packageFile, userId);
        userState = FrameworkPackageUserStateDefault.ctor.newInstance();
        // userId2 comes from this process's uid, not from the userId argument, so component info
        // is generated for the calling process's own user.
        userId2 = UserHandle.getUserId.invoke(Process.myUid());
        super.initialize(flags, userId);
    }

    @Override
    public void onPrepare(int flags) {
        PackageParserT.collectCertificates.invoke(pendingPackage, packageObject, Boolean.TRUE);
    }

    @Override
    protected PackageInfo filterPackageInfo(PackageInfo pi, int flags) {
        // Receivers and activities are filled in only when the flag requests them, the generated
        // PackageInfo left that array null, and the package has at least one such component. Each
        // entry is produced with the same call that parseReceiver and parseActivity use. For
        // example, GET_RECEIVERS with three parsed receivers gives a three-element array in list
        // order.
        if ((flags & PackageManager.GET_RECEIVERS) != 0 && pi.receivers == null
            && getReceivers() != null && getReceivers().size() > 0) {
            pi.receivers = new ActivityInfo[getReceivers().size()];
            int i = 0;
            for (Object o : getReceivers()) {
                pi.receivers[i++] = PackageParserT.generateActivityInfo.invoke(o, flags, userState, userId2);
            }
        }
        if ((flags & PackageManager.GET_ACTIVITIES) != 0 && pi.activities == null
            && getActivities() != null && getActivities().size() > 0) {
            pi.activities = new ActivityInfo[getActivities().size()];
            int i = 0;
            for (Object o : getActivities()) {
                pi.activities[i++] = PackageParserT.generateActivityInfo.invoke(o, flags, userState, userId2);
            }
        }
        return pi;
    }

    @Override
    protected ActivityInfo parseActivity(Object activity, int flags) {
        return PackageParserT.generateActivityInfo.invoke(activity, flags, userState, userId2);
    }

    @Override
    protected ApplicationInfo createApplicationInfo(int flags) {
        return PackageParserT.generateApplicationInfo.invoke(packageObject, flags, userState);
    }

    @Override
    protected PackageInfo createPackageInfo(int flags) {
        // Both time arguments take the file's last-modified time, and the gids come from the
        // shared BasePackageParser field.
        return PackageParserT.generatePackageInfo.invoke(packageObject,
                BasePackageParser.gids, flags, packageFile.lastModified(), packageFile.lastModified(),
                null, userState);
    }

    @Override
    protected ProviderInfo parseProvider(Object provider, int flags) {
        return PackageParserT.generateProviderInfo.invoke(provider, flags, userState, userId2);
    }

    @Override
    protected ActivityInfo parseReceiver(Object receiver, int flags) {
        return PackageParserT.generateActivityInfo.invoke(receiver, flags, userState, userId2);
    }

    @Override
    protected ServiceInfo parseService(Object service, int flags) {
        return PackageParserT.generateServiceInfo.invoke(service, flags, userState, userId2);
    }

}
