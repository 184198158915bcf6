/*
 * Carries one package install request between processes as a Parcelable, holding the session id,
 * package names, the result code and up to two install observers. attachObservers puts a wrapper
 * in place of the caller's observer and keeps the original as the wrapper's delegate. When the
 * install finishes, the wrapper forwards a code converted by
 * PackageInstallStatus.toLegacyReturnCode to that delegate. It then records the package name and
 * raw return code on the same info and hands the info to SandboxPackageService.onPackageInstalled.
 */
package com.melvabex.sandbox.s.packageinstaller;

import android.content.Intent;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.IPackageInstallObserver2;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.melvabex.sandbox.s.service.SandboxPackageService;

import mod.loader.hook.PackageInstallStatus;

public class PackageInstallInfo implements Parcelable {
    public int sessionId;
    public String packageName;
    public IPackageInstallObserver legacyObserver;
    public IPackageInstallObserver2 observer;
    public String callerPackage;
    public String installedPackageName;
    public int returnCode;

    public PackageInstallInfo() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. Each observer is preceded by
     * an int flag: 1 means a binder follows, and any other value means none. Changing either
     * method alone misaligns every later field.
     */
    public PackageInstallInfo(Parcel in) {
        sessionId = in.readInt();
        packageName = in.readString();
        if (in.readInt() == 1) {
            legacyObserver = IPackageInstallObserver.Stub.asInterface(in.readStrongBinder());
        } else {
            legacyObserver = null;
        }
        if (in.readInt() == 1) {
            observer = IPackageInstallObserver2.Stub.asInterface(in.readStrongBinder());
        } else {
            observer = null;
        }
        callerPackage = in.readString();
        returnCode = in.readInt();
        installedPackageName = in.readString();
    }

    /**
     * Only one wrapper is installed. A non-null legacyObserver is replaced by a LegacyObserver,
     * and observer is left as it is. Otherwise observer is replaced by an Observer2Adapter even
     * when observer is null; that adapter then has no delegate but still reports to the service.
     * Each wrapper constructor captures the current field as its delegate before this assignment
     * overwrites it.
     */
    public static void attachObservers(PackageInstallInfo info, SandboxPackageService service) {
        if (info.legacyObserver != null) {
            info.legacyObserver = new LegacyObserver(info, service);
        }
        if (info.legacyObserver == null) {
            info.observer = new Observer2Adapter(info, service);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sessionId);
        dest.writeString(packageName);
        if (legacyObserver == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            dest.writeStrongBinder(legacyObserver.asBinder());
        }
        if (observer == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            dest.writeStrongBinder(observer.asBinder());
        }

        dest.writeString(callerPackage);
        // returnCode comes before installedPackageName, both here and in the Parcel constructor.
        dest.writeInt(returnCode);
        dest.writeString(installedPackageName);
    }

    public static final Creator<PackageInstallInfo> CREATOR = new Creator<PackageInstallInfo>() {
        @Override
        public PackageInstallInfo createFromParcel(Parcel in) {
            return new PackageInstallInfo(in);
        }

        @Override
        public PackageInstallInfo[] newArray(int size) {
            return new PackageInstallInfo[size];
        }
    };

    public static class Observer2Adapter extends IPackageInstallObserver2.Stub {
        private IPackageInstallObserver2 delegate;
        public PackageInstallInfo info;
        private SandboxPackageService service;

        public Observer2Adapter(PackageInstallInfo info, SandboxPackageService service) {
            this.info = info;
            delegate = info.observer;
            this.service = service;
        }

        @Override
        public void onUserActionRequired(Intent intent) throws RemoteException {
            if (delegate != null) {
                delegate.onUserActionRequired(intent);
            }
        }

        @Override
        public void onPackageInstalled(String basePackageName, int returnCode, String msg, Bundle extras) throws RemoteException {
            if (delegate != null) {
                int legacyReturnCode = PackageInstallStatus.toLegacyReturnCode(returnCode);
                delegate.onPackageInstalled(basePackageName, legacyReturnCode, msg, extras);
            }
            info.installedPackageName = basePackageName;
            info.returnCode = returnCode;
            service.onPackageInstalled(info);
        }
    }

    public static class LegacyObserver extends IPackageInstallObserver.Stub {
        private IPackageInstallObserver delegate;
        private PackageInstallInfo info;
        private SandboxPackageService service;

        public LegacyObserver(PackageInstallInfo info, SandboxPackageService service) {
            this.info = info;
            delegate = info.legacyObserver;
            this.service = service;
        }

        @Override
        public void packageInstalled(String packageName, int returnCode) throws RemoteException {
            if (delegate != null) {
                int legacyReturnCode = PackageInstallStatus.toLegacyReturnCode(returnCode);
                delegate.packageInstalled(packageName, legacyReturnCode);
            }
            info.installedPackageName = packageName;
            info.returnCode = returnCode;
            service.onPackageInstalled(info);
        }
    }
}
