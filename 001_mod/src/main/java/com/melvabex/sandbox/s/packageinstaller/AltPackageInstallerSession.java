package com.melvabex.sandbox.s.packageinstaller;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.Checksum;
import android.content.pm.DataLoaderParamsParcel;
import android.content.pm.IOnChecksumsReadyListener;
import android.content.pm.IPackageInstallObserver2;
import android.content.pm.IPackageInstallerSession;
import android.content.pm.PackageInstaller;
import android.content.pm.verify.domain.DomainSet;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;

import com.melvabex.sandbox.NativeUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mod.loader.hook.PackageInstallStatus;

/**
 * One install session of a guest, kept by PackageInstallerService: the guest writes its APKs into
 * the session's stage directory, and commit installs the base APK into the guest's sandbox user.
 */
public class AltPackageInstallerSession extends IPackageInstallerSession.Stub {
    private final PackageInstallerService.CallbackNotifier notifier;
    private final Context context;
    private final Handler handler;
    public final int sessionId;
    public final int userId;
    public final String installerPackageName;
    public final String callingPackageName;
    public final AltSessionParams params;
    private final File stageDir;
    private final Object lock = new Object();
    private boolean prepared;
    private boolean sealed;
    private boolean active;
    private boolean destroyed;
    private float clientProgress;

    public AltPackageInstallerSession(PackageInstallerService.CallbackNotifier notifier, Context context, Looper looper, int sessionId, int userId,
                                      String installerPackageName, String callingPackageName, AltSessionParams params, File stageDir,
                                      boolean prepared, boolean sealed) {
        this.notifier = notifier;
        this.context = context;
        this.handler = new Handler(looper);
        this.sessionId = sessionId;
        this.userId = userId;
        this.installerPackageName = installerPackageName;
        this.callingPackageName = callingPackageName;
        this.params = params;
        this.stageDir = stageDir;
        this.prepared = prepared;
        this.sealed = sealed;
    }

    public AltSessionInfo generateInfo() {
        AltSessionInfo info = new AltSessionInfo();
        synchronized (lock) {
            info.sessionId = sessionId;
            info.installerPackageName = installerPackageName;
            info.resolvedBaseCodePath = sealed && findBaseApk() != null ? findBaseApk().getAbsolutePath() : null;
            info.progress = clientProgress;
            info.sealed = sealed;
            info.active = active;
            info.mode = params.mode;
            info.sizeBytes = params.sizeBytes;
            info.appPackageName = params.appPackageName;
            info.appIcon = params.appIcon;
            info.appLabel = params.appLabel;
        }
        return info;
    }

    /** The guest opened the session: it is prepared and active. */
    public void open() {
        synchronized (lock) {
            prepared = true;
        }
        setEnabled(true);
    }

    public void setEnabled(boolean enable) {
        synchronized (lock) {
            if (active == enable) {
                return;
            }
            active = enable;
        }
        notifier.notifySessionActiveChanged(this, enable);
    }

    private File findBaseApk() {
        File base = new File(stageDir, "base.apk");
        if (base.isFile()) {
            return base;
        }
        File[] files = stageDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().endsWith(".apk")) {
                    return file;
                }
            }
        }
        return null;
    }

    private void assertOpen() {
        synchronized (lock) {
            if (!prepared || sealed || destroyed) {
                throw new SecurityException("Session " + sessionId + " is not open for writing");
            }
        }
    }

    private static void assertValidName(String name) {
        if (name == null || name.isEmpty() || name.contains("/") || name.contains("\0")
                || name.equals(".") || name.equals("..")) {
            throw new IllegalArgumentException("Invalid name: " + name);
        }
    }

    @Override
    public void setClientProgress(float progress) {
        synchronized (lock) {
            clientProgress = progress;
        }
        notifier.notifySessionProgress(this, progress);
    }

    @Override
    public void addClientProgress(float progress) {
        float newProgress;
        synchronized (lock) {
            clientProgress += progress;
            newProgress = clientProgress;
        }
        notifier.notifySessionProgress(this, newProgress);
    }

    @Override
    public String[] getNames() {
        String[] names = stageDir.list();
        return names != null ? names : new String[0];
    }

    /** A descriptor on the staged file name, at offsetBytes; the guest writes the APK through it. */
    @Override
    public ParcelFileDescriptor openWrite(String name, long offsetBytes, long lengthBytes) throws RemoteException {
        assertOpen();
        assertValidName(name);
        try {
            ParcelFileDescriptor fd = ParcelFileDescriptor.open(new File(stageDir, name),
                    ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_CREATE);
            if (offsetBytes > 0) {
                Os.lseek(fd.getFileDescriptor(), offsetBytes, OsConstants.SEEK_SET);
            }
            return fd;
        } catch (IOException | ErrnoException e) {
            throw new IllegalStateException("Failed to write " + name, e);
        }
    }

    @Override
    public ParcelFileDescriptor openRead(String name) {
        assertOpen();
        assertValidName(name);
        try {
            return ParcelFileDescriptor.open(new File(stageDir, name), ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (IOException e) {
            throw new IllegalStateException("Failed to read " + name, e);
        }
    }

    @Override
    public void write(String name, long offsetBytes, long lengthBytes, ParcelFileDescriptor fd) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void stageViaHardLink(String target) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setChecksums(String name, Checksum[] checksums, byte[] signature) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void requestChecksums(String name, int optional, int required, List trustedInstallers, IOnChecksumsReadyListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void removeSplit(String splitName) {
        assertOpen();
        assertValidName(splitName + ".apk");
        new File(stageDir, splitName + ".apk").delete();
    }

    @Override
    public void close() {
        setEnabled(false);
    }

    /**
     * Seals the session and installs its base APK into the guest's sandbox user; the result goes
     * to statusReceiver as PackageInstaller's status extras, and the session is finished.
     */
    @Override
    public void commit(IntentSender statusReceiver, boolean forTransfer) {
        synchronized (lock) {
            if (sealed || destroyed) {
                throw new SecurityException("Session " + sessionId + " was already committed or abandoned");
            }
            sealed = true;
        }
        notifier.notifySessionSealed(this);
        final IPackageInstallObserver2 remote = new PackageInstallerService.IntentSenderResultReceiver(context, statusReceiver, sessionId).getBinder();
        final IPackageInstallObserver2 observer = new IPackageInstallObserver2.Stub() {
            @Override
            public void onUserActionRequired(Intent intent) throws RemoteException {
                remote.onUserActionRequired(intent);
            }

            @Override
            public void onPackageInstalled(String basePackageName, int returnCode, String msg, Bundle extras) throws RemoteException {
                destroy();
                notifier.notifySessionFinished(AltPackageInstallerSession.this, returnCode == PackageInstallStatus.INSTALL_SUCCEEDED);
                remote.onPackageInstalled(basePackageName, returnCode, msg, extras);
            }
        };
        handler.post(new Runnable() {
            @Override
            public void run() {
                File base = findBaseApk();
                notifier.notifyInstallWithObserver(userId, params.appPackageName, observer,
                        base != null ? base.getAbsolutePath() : "", installerPackageName);
            }
        });
    }

    @Override
    public void transfer(String packageName) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void abandon() {
        destroy();
        notifier.notifySessionFinished(this, false);
    }

    private void destroy() {
        synchronized (lock) {
            sealed = true;
            destroyed = true;
        }
        setEnabled(false);
        NativeUtils.nativeRmDir(stageDir.getAbsolutePath());
    }

    @Override
    public void seal() {
        synchronized (lock) {
            sealed = true;
        }
        notifier.notifySessionSealed(this);
    }

    @Override
    public List<String> fetchPackageNames() {
        List<String> names = new ArrayList<>();
        if (params.appPackageName != null) {
            names.add(params.appPackageName);
        }
        return names;
    }

    @Override
    public DataLoaderParamsParcel getDataLoaderParams() {
        return null;
    }

    @Override
    public void addFile(int location, String name, long lengthBytes, byte[] metadata, byte[] signature) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void removeFile(int location, String name) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isMultiPackage() {
        return false;
    }

    @Override
    public int[] getChildSessionIds() {
        return new int[0];
    }

    @Override
    public void addChildSessionId(int sessionId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void removeChildSessionId(int sessionId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getParentSessionId() {
        return PackageInstaller.SessionInfo.INVALID_ID;
    }

    @Override
    public boolean isStaged() {
        return false;
    }

    @Override
    public int getInstallFlags() {
        return params.installFlags;
    }

    @Override
    public void requestUserPreapproval(PackageInstaller.PreapprovalDetails details, IntentSender statusReceiver) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isApplicationEnabledSettingPersistent() {
        return false;
    }

    @Override
    public boolean isRequestUpdateOwnership() {
        return false;
    }

    @Override
    public ParcelFileDescriptor getAppMetadataFd() {
        return null;
    }

    @Override
    public ParcelFileDescriptor openWriteAppMetadata() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void removeAppMetadata() {
    }

    @Override
    public void setPreVerifiedDomains(DomainSet preVerifiedDomains) {
        throw new UnsupportedOperationException();
    }

    @Override
    public DomainSet getPreVerifiedDomains() {
        return null;
    }
}
