package com.melvabex.sandbox.s.packageinstaller;

import android.content.IntentSender;
import android.content.pm.IPackageInstallerCallback;
import android.content.pm.IPackageInstallerSession;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.melvabex.sandbox.s.service.AltParceledListSlice;

/** Binder interface of the sandbox's package installer: the guests' PackageInstaller sessions. */
public interface IAltPackageInstaller extends IInterface {
    int createSession(AltSessionParams params, String callingPackage, int userId, String installerPackage) throws RemoteException;

    IPackageInstallerSession openSession(int sessionId, int callerUid, String packageName) throws RemoteException;

    AltSessionInfo getSessionInfo(int sessionId) throws RemoteException;

    AltParceledListSlice getSessionsSlice(int userid, String pkg) throws RemoteException;

    AltParceledListSlice getSessionList(int userId) throws RemoteException;

    void uninstall(String packageName, IntentSender intentSender, int flags) throws RemoteException;

    void unregisterCallback(IPackageInstallerCallback callback) throws RemoteException;

    void registerCallback(IPackageInstallerCallback callback, int userId, String installerPackageName) throws RemoteException;

    void setSessionFlags(int sessionId, int flags, String callerPackage) throws RemoteException;

    void setSessionAppLabel(int sessionId, String label, int userId, String callerPackage) throws RemoteException;

    void updateSessionAppIcon(int sessionId, Bitmap appIcon, int userId, String callerPackage) throws RemoteException;

    void setSessionEnabled(int id, boolean enable) throws RemoteException;

    abstract class Stub extends Binder implements IAltPackageInstaller {
        private static final String DESCRIPTOR = "com.melvabex.sandbox.s.packageinstaller.IAltPackageInstaller";
        static final int TRANSACTION_createSession = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_openSession = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getSessionInfo = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getSessionsSlice = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getSessionList = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_uninstall = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_setSessionFlags = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_setSessionAppLabel = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_updateSessionAppIcon = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_setSessionEnabled = IBinder.FIRST_CALL_TRANSACTION + 11;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAltPackageInstaller asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IAltPackageInstaller) {
                return (IAltPackageInstaller) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_createSession || code > TRANSACTION_setSessionEnabled) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_createSession: {
                    AltSessionParams params = data.readInt() != 0 ? AltSessionParams.CREATOR.createFromParcel(data) : null;
                    int result = createSession(params, data.readString(), data.readInt(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_openSession: {
                    IPackageInstallerSession result = openSession(data.readInt(), data.readInt(), data.readString());
                    reply.writeNoException();
                    reply.writeStrongBinder(result != null ? result.asBinder() : null);
                    return true;
                }
                case TRANSACTION_getSessionInfo:
                    writeParcelable(reply, getSessionInfo(data.readInt()));
                    return true;
                case TRANSACTION_getSessionsSlice:
                    writeParcelable(reply, getSessionsSlice(data.readInt(), data.readString()));
                    return true;
                case TRANSACTION_getSessionList:
                    writeParcelable(reply, getSessionList(data.readInt()));
                    return true;
                case TRANSACTION_uninstall: {
                    String packageName = data.readString();
                    IntentSender sender = data.readInt() != 0 ? IntentSender.CREATOR.createFromParcel(data) : null;
                    uninstall(packageName, sender, data.readInt());
                    break;
                }
                case TRANSACTION_unregisterCallback:
                    unregisterCallback(IPackageInstallerCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_registerCallback:
                    registerCallback(IPackageInstallerCallback.Stub.asInterface(data.readStrongBinder()), data.readInt(), data.readString());
                    break;
                case TRANSACTION_setSessionFlags:
                    setSessionFlags(data.readInt(), data.readInt(), data.readString());
                    break;
                case TRANSACTION_setSessionAppLabel:
                    setSessionAppLabel(data.readInt(), data.readString(), data.readInt(), data.readString());
                    break;
                case TRANSACTION_updateSessionAppIcon: {
                    int sessionId = data.readInt();
                    Bitmap icon = data.readInt() != 0 ? Bitmap.CREATOR.createFromParcel(data) : null;
                    updateSessionAppIcon(sessionId, icon, data.readInt(), data.readString());
                    break;
                }
                case TRANSACTION_setSessionEnabled:
                    setSessionEnabled(data.readInt(), data.readInt() != 0);
                    break;
            }
            reply.writeNoException();
            return true;
        }

        private static void writeParcelable(Parcel reply, android.os.Parcelable result) {
            reply.writeNoException();
            if (result != null) {
                reply.writeInt(1);
                result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            } else {
                reply.writeInt(0);
            }
        }

        private static class Proxy implements IAltPackageInstaller {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private static void writeParcelable(Parcel data, android.os.Parcelable value) {
                if (value != null) {
                    data.writeInt(1);
                    value.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
            }

            /** Sends the call and returns the reply, read past its exception header; the caller recycles it. */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RuntimeException | RemoteException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            private Parcel obtain() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public int createSession(AltSessionParams params, String callingPackage, int userId, String installerPackage) throws RemoteException {
                Parcel data = obtain();
                writeParcelable(data, params);
                data.writeString(callingPackage);
                data.writeInt(userId);
                data.writeString(installerPackage);
                Parcel reply = call(TRANSACTION_createSession, data);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public IPackageInstallerSession openSession(int sessionId, int callerUid, String packageName) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(sessionId);
                data.writeInt(callerUid);
                data.writeString(packageName);
                Parcel reply = call(TRANSACTION_openSession, data);
                try {
                    return IPackageInstallerSession.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public AltSessionInfo getSessionInfo(int sessionId) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(sessionId);
                Parcel reply = call(TRANSACTION_getSessionInfo, data);
                try {
                    return reply.readInt() != 0 ? AltSessionInfo.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public AltParceledListSlice getSessionsSlice(int userid, String pkg) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(userid);
                data.writeString(pkg);
                return readSlice(call(TRANSACTION_getSessionsSlice, data));
            }

            @Override
            public AltParceledListSlice getSessionList(int userId) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(userId);
                return readSlice(call(TRANSACTION_getSessionList, data));
            }

            private AltParceledListSlice readSlice(Parcel reply) {
                try {
                    return reply.readInt() != 0 ? AltParceledListSlice.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void uninstall(String packageName, IntentSender intentSender, int flags) throws RemoteException {
                Parcel data = obtain();
                data.writeString(packageName);
                writeParcelable(data, intentSender);
                data.writeInt(flags);
                call(TRANSACTION_uninstall, data).recycle();
            }

            @Override
            public void unregisterCallback(IPackageInstallerCallback callback) throws RemoteException {
                Parcel data = obtain();
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                call(TRANSACTION_unregisterCallback, data).recycle();
            }

            @Override
            public void registerCallback(IPackageInstallerCallback callback, int userId, String installerPackageName) throws RemoteException {
                Parcel data = obtain();
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                data.writeInt(userId);
                data.writeString(installerPackageName);
                call(TRANSACTION_registerCallback, data).recycle();
            }

            @Override
            public void setSessionFlags(int sessionId, int flags, String callerPackage) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(sessionId);
                data.writeInt(flags);
                data.writeString(callerPackage);
                call(TRANSACTION_setSessionFlags, data).recycle();
            }

            @Override
            public void setSessionAppLabel(int sessionId, String label, int userId, String callerPackage) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(sessionId);
                data.writeString(label);
                data.writeInt(userId);
                data.writeString(callerPackage);
                call(TRANSACTION_setSessionAppLabel, data).recycle();
            }

            @Override
            public void updateSessionAppIcon(int sessionId, Bitmap appIcon, int userId, String callerPackage) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(sessionId);
                writeParcelable(data, appIcon);
                data.writeInt(userId);
                data.writeString(callerPackage);
                call(TRANSACTION_updateSessionAppIcon, data).recycle();
            }

            @Override
            public void setSessionEnabled(int id, boolean enable) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(id);
                data.writeInt(enable ? 1 : 0);
                call(TRANSACTION_setSessionEnabled, data).recycle();
            }
        }
    }
}
