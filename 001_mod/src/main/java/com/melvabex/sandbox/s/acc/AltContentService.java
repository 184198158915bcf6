package com.melvabex.sandbox.s.acc;

import android.accounts.Account;
import android.content.ISyncStatusObserver;
import android.content.PeriodicSync;
import android.content.SyncInfo;
import android.content.SyncRequest;
import android.database.IContentObserver;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import java.util.List;

/**
 * Binder interface of the sandbox's content service (SyncManager): sync settings, sync requests and
 * content observers per virtual user, handed to guests as AltClientConfig.accountService.
 */
public interface AltContentService extends IInterface {
    List<PeriodicSync> getPeriodicSyncs(int u_id, Account account, String authority) throws RemoteException;

    int getIsSyncable(int u_id, Account account, String authority) throws RemoteException;

    String[] getSyncAdapterPackagesForAuthority(int u_id, String authority) throws RemoteException;

    void requestSync(int u_id, SyncRequest request) throws RemoteException;

    void notifyChange(Uri uri, boolean notify, IContentObserver observer, int u_id) throws RemoteException;

    void startSync(int u_id, Account account, String authority, Bundle extras) throws RemoteException;

    List<SyncInfo> getPendingSyncs(int u_id) throws RemoteException;

    boolean getSyncAutomatically(int u_id, Account account, String authority) throws RemoteException;

    void setMasterSyncAutomatically(int u_id, boolean flag) throws RemoteException;

    void addPeriodicSync(int u_id, Account account, String authority, Bundle extras, long pollFrequency) throws RemoteException;

    void cancelSync(int u_id, Account account, String authority) throws RemoteException;

    void cancelRequest(int u_id, SyncRequest request) throws RemoteException;

    boolean getMasterSyncAutomatically(int u_id) throws RemoteException;

    void setIsSyncable(int u_id, Account account, String authority, int syncable) throws RemoteException;

    void removeStatusChangeListener(int u_id, int flags, ISyncStatusObserver callback) throws RemoteException;

    void addStatusChangeListener(int u_id, ISyncStatusObserver callback) throws RemoteException;

    void setSyncAutomatically(int u_id, Account account, String authority, boolean sync) throws RemoteException;

    boolean isSyncPending(int u_id, Account account, String authority) throws RemoteException;

    boolean isSyncActive(int u_id, Account account, String authority) throws RemoteException;

    void removePeriodicSync(int u_id, Account account, String authority, Bundle extras) throws RemoteException;

    void unregisterContentObserver(IContentObserver observer) throws RemoteException;

    void dispatchChange(Uri uri, IContentObserver observer, boolean notify, int u_id, int u_id_) throws RemoteException;

    abstract class Stub extends Binder implements AltContentService {
        private static final String DESCRIPTOR = "com.melvabex.sandbox.s.acc.IAltContentService";
        static final int TRANSACTION_getPeriodicSyncs = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getIsSyncable = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getSyncAdapterPackagesForAuthority = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_requestSync = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_notifyChange = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_startSync = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getPendingSyncs = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getSyncAutomatically = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_setMasterSyncAutomatically = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_addPeriodicSync = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_cancelSync = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_cancelRequest = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_getMasterSyncAutomatically = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_setIsSyncable = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_removeStatusChangeListener = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_addStatusChangeListener = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_setSyncAutomatically = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_isSyncPending = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_isSyncActive = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_removePeriodicSync = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_unregisterContentObserver = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_dispatchChange = IBinder.FIRST_CALL_TRANSACTION + 21;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AltContentService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof AltContentService) {
                return (AltContentService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_getPeriodicSyncs: {
                    data.enforceInterface(DESCRIPTOR);
                    int u_id = data.readInt();
                    Account account = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                    String authority = data.readString();
                    List<PeriodicSync> result = getPeriodicSyncs(u_id, account, authority);
                    reply.writeNoException();
                    reply.writeTypedList(result);
                    return true;
                }
                case TRANSACTION_getIsSyncable: {
                    data.enforceInterface(DESCRIPTOR);
                    int u_id = data.readInt();
                    Account account = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                    String authority = data.readString();
                    int result = getIsSyncable(u_id, account, authority);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getSyncAdapterPackagesForAuthority: {
                    data.enforceInterface(DESCRIPTOR);
                    int u_id = data.readInt();
                    String authority = data.readString();
                    String[] result = getSyncAdapterPackagesForAuthority(u_id, authority);
                    reply.writeNoException();
                    reply.writeStringArray(result);
                    return true;
                }
                case TRANSACTION_requestSync: {
                    data.enforceInterface(DESCRIPTOR);
                    int u_id = data.readInt();
                    SyncRequest request = data.readInt() != 0 ? SyncRequest.CREATOR.createFromParcel(data) : null;
                    requestSync(u_id, request);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_notifyChange: {
                    data.enforceInterface(DESCRIPTOR);
                    Uri uri = data.readInt() != 0 ? Uri.CREATOR.createFromParcel(data) : null;
                    boolean notify = data.readInt() != 0;
                    IContentObserver observer = IContentObserver.Stub.asInterface(data.readStrongBinder());
                    int u_id = data.readInt();
                    notifyChange(uri, notify, observer, u_id);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startSync: {
                    data.enforceInterface(DESCRIPTOR);
                    int u_id = data.readInt();
                    Account account = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                    String authority = data.readString();
                    Bundle extras = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    startSync(u_id, account, authority, extras);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getPendingSyncs: {
                    data.enforceInterface(DESCRIPTOR);
                    int u_id = data.readInt();
                    List<SyncInfo> result = getPendingSyncs(u_id);
                    reply.writeNoException();
                    reply.writeTypedList(result);
                    return true;
                }
                case TRANSACTION_getSyncAutomatically: {
                    data.enforceInterface(DESCRIPTOR);
                    int u_id = data.readInt();
                    Account account = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                    String authority = data.readString();
                    boolean result = getSyncAutomatically(u_id, account, authority);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setMasterSyncAutomatically: {
                    data.enforceInterface(DESCRIPTOR);
                    int u_id = data.readInt();
                    boolean flag = data.readInt() != 0;
                    setMasterSyncAutomatically(u_id, flag);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addPeriodicSync: {
                    data.enforceInterface(DESCRIPTOR);
                    int u_id = data.readInt();
                    Account account = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                    String authority = data.readString();
                    Bundle extras = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    long pollFrequency = data.readLong();
                    addPeriodicSync(u_id, account, authority, extras, pollFrequency);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancelSync: {
                    data.enforceInterface(DESCRIPTOR);
                    int u_id = data.readInt();
                    Account account = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                    String authority = data.readString();
                    cancelSync(u_id, account, authority);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancelRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    int u_id = data.readInt();
                    SyncRequest request = data.readInt() != 0 ? SyncRequest.CREATOR.createFromParcel(data) : null;
                    cancelRequest(u_id, request);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getMasterSyncAutomatically: {
                    data.enforceInterface(DESCRIPTOR);
                    int u_id = data.readInt();
                    boolean result = getMasterSyncAutomatically(u_id);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setIsSyncable: {
                    data.enforceInterface(DESCRIPTOR);
                    int u_id = data.readInt();
                    Account account = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                    String authority = data.readString();
                    int syncable = data.readInt();
                    setIsSyncable(u_id, account, authority, syncable);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeStatusChangeListener: {
                    data.enforceInterface(DESCRIPTOR);
                    int u_id = data.readInt();
                    int flagsArg = data.readInt();
                    ISyncStatusObserver callback = ISyncStatusObserver.Stub.asInterface(data.readStrongBinder());
                    removeStatusChangeListener(u_id, flagsArg, callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addStatusChangeListener: {
                    data.enforceInterface(DESCRIPTOR);
                    int u_id = data.readInt();
                    ISyncStatusObserver callback = ISyncStatusObserver.Stub.asInterface(data.readStrongBinder());
                    addStatusChangeListener(u_id, callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setSyncAutomatically: {
                    data.enforceInterface(DESCRIPTOR);
                    int u_id = data.readInt();
                    Account account = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                    String authority = data.readString();
                    boolean sync = data.readInt() != 0;
                    setSyncAutomatically(u_id, account, authority, sync);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isSyncPending: {
                    data.enforceInterface(DESCRIPTOR);
                    int u_id = data.readInt();
                    Account account = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                    String authority = data.readString();
                    boolean result = isSyncPending(u_id, account, authority);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isSyncActive: {
                    data.enforceInterface(DESCRIPTOR);
                    int u_id = data.readInt();
                    Account account = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                    String authority = data.readString();
                    boolean result = isSyncActive(u_id, account, authority);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_removePeriodicSync: {
                    data.enforceInterface(DESCRIPTOR);
                    int u_id = data.readInt();
                    Account account = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                    String authority = data.readString();
                    Bundle extras = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    removePeriodicSync(u_id, account, authority, extras);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterContentObserver: {
                    data.enforceInterface(DESCRIPTOR);
                    IContentObserver observer = IContentObserver.Stub.asInterface(data.readStrongBinder());
                    unregisterContentObserver(observer);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_dispatchChange: {
                    data.enforceInterface(DESCRIPTOR);
                    Uri uri = data.readInt() != 0 ? Uri.CREATOR.createFromParcel(data) : null;
                    IContentObserver observer = IContentObserver.Stub.asInterface(data.readStrongBinder());
                    boolean notify = data.readInt() != 0;
                    int u_id = data.readInt();
                    int u_id_ = data.readInt();
                    dispatchChange(uri, observer, notify, u_id, u_id_);
                    reply.writeNoException();
                    return true;
                }
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements AltContentService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public List<PeriodicSync> getPeriodicSyncs(int u_id, Account account, String authority) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(u_id);
                    if (account != null) {
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(authority);
                    mRemote.transact(TRANSACTION_getPeriodicSyncs, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArrayList(PeriodicSync.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getIsSyncable(int u_id, Account account, String authority) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(u_id);
                    if (account != null) {
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(authority);
                    mRemote.transact(TRANSACTION_getIsSyncable, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String[] getSyncAdapterPackagesForAuthority(int u_id, String authority) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(u_id);
                    data.writeString(authority);
                    mRemote.transact(TRANSACTION_getSyncAdapterPackagesForAuthority, data, reply, 0);
                    reply.readException();
                    return reply.createStringArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void requestSync(int u_id, SyncRequest request) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(u_id);
                    if (request != null) {
                        data.writeInt(1);
                        request.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_requestSync, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void notifyChange(Uri uri, boolean notify, IContentObserver observer, int u_id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (uri != null) {
                        data.writeInt(1);
                        uri.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(notify ? 1 : 0);
                    data.writeStrongBinder(observer != null ? observer.asBinder() : null);
                    data.writeInt(u_id);
                    mRemote.transact(TRANSACTION_notifyChange, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startSync(int u_id, Account account, String authority, Bundle extras) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(u_id);
                    if (account != null) {
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(authority);
                    if (extras != null) {
                        data.writeInt(1);
                        extras.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_startSync, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<SyncInfo> getPendingSyncs(int u_id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(u_id);
                    mRemote.transact(TRANSACTION_getPendingSyncs, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArrayList(SyncInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean getSyncAutomatically(int u_id, Account account, String authority) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(u_id);
                    if (account != null) {
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(authority);
                    mRemote.transact(TRANSACTION_getSyncAutomatically, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setMasterSyncAutomatically(int u_id, boolean flag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(u_id);
                    data.writeInt(flag ? 1 : 0);
                    mRemote.transact(TRANSACTION_setMasterSyncAutomatically, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void addPeriodicSync(int u_id, Account account, String authority, Bundle extras, long pollFrequency) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(u_id);
                    if (account != null) {
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(authority);
                    if (extras != null) {
                        data.writeInt(1);
                        extras.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeLong(pollFrequency);
                    mRemote.transact(TRANSACTION_addPeriodicSync, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void cancelSync(int u_id, Account account, String authority) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(u_id);
                    if (account != null) {
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(authority);
                    mRemote.transact(TRANSACTION_cancelSync, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void cancelRequest(int u_id, SyncRequest request) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(u_id);
                    if (request != null) {
                        data.writeInt(1);
                        request.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_cancelRequest, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean getMasterSyncAutomatically(int u_id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(u_id);
                    mRemote.transact(TRANSACTION_getMasterSyncAutomatically, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setIsSyncable(int u_id, Account account, String authority, int syncable) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(u_id);
                    if (account != null) {
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(authority);
                    data.writeInt(syncable);
                    mRemote.transact(TRANSACTION_setIsSyncable, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void removeStatusChangeListener(int u_id, int flags, ISyncStatusObserver callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(u_id);
                    data.writeInt(flags);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_removeStatusChangeListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void addStatusChangeListener(int u_id, ISyncStatusObserver callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(u_id);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_addStatusChangeListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setSyncAutomatically(int u_id, Account account, String authority, boolean sync) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(u_id);
                    if (account != null) {
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(authority);
                    data.writeInt(sync ? 1 : 0);
                    mRemote.transact(TRANSACTION_setSyncAutomatically, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isSyncPending(int u_id, Account account, String authority) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(u_id);
                    if (account != null) {
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(authority);
                    mRemote.transact(TRANSACTION_isSyncPending, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isSyncActive(int u_id, Account account, String authority) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(u_id);
                    if (account != null) {
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(authority);
                    mRemote.transact(TRANSACTION_isSyncActive, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void removePeriodicSync(int u_id, Account account, String authority, Bundle extras) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(u_id);
                    if (account != null) {
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(authority);
                    if (extras != null) {
                        data.writeInt(1);
                        extras.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_removePeriodicSync, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterContentObserver(IContentObserver observer) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(observer != null ? observer.asBinder() : null);
                    mRemote.transact(TRANSACTION_unregisterContentObserver, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void dispatchChange(Uri uri, IContentObserver observer, boolean notify, int u_id, int u_id_) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (uri != null) {
                        data.writeInt(1);
                        uri.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(observer != null ? observer.asBinder() : null);
                    data.writeInt(notify ? 1 : 0);
                    data.writeInt(u_id);
                    data.writeInt(u_id_);
                    mRemote.transact(TRANSACTION_dispatchChange, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
