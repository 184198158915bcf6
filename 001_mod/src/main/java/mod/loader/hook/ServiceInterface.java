/*
 * Defines a Binder IPC contract for four download-related calls in two halves: a Stub that a
 * service subclasses to receive transactions, and a private Proxy2 that packs calls into Parcels
 * for a remote binder. A client calls Stub.asInterface on an IBinder. The proxy writes the
 * interface token and the arguments, sends them under codes 1 to 4 and reads the reply. The Stub's
 * onTransact checks the token, unpacks the same fields in the same order and calls the matching
 * abstract method. The descriptor string, the codes and the field order must agree on both sides.
 */
package mod.loader.hook;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.melvabex.sandbox.s.download.AltDownloadRequest;

import java.util.ArrayList;
import java.util.List;

public interface ServiceInterface extends IInterface{
    /**
     * Sent as code 3. Either argument may be null and travels behind a 0/1 presence flag, and a
     * null result comes back as a 0 flag.
     */
    Intent resolveIntent(int i, Intent intent, ComponentName componentName) throws RemoteException;

    /**
     * Sent as code 4 one-way, so the caller gets back no result and no remote exception.
     */
    void cancelTask(String str) throws RemoteException;

    /**
     * Sent as code 1. The list is an out-parameter: the proxy fills the caller's list from the
     * reply, after reading the returned int.
     */
    int queryRequests(int i, int i2, List<AltDownloadRequest> list) throws RemoteException;

    void addRequest(int i, AltDownloadRequest altDownloadRequest) throws RemoteException;

     abstract class Stub extends Binder implements ServiceInterface{

        /**
         * Registers this object under the descriptor so that queryLocalInterface returns it, which
         * lets asInterface skip the proxy within the same process.
         */
        public Stub() {
            attachInterface(this, "com.melvabex.sandbox.s.download.IAltDownloadManager");
        }

        public static ServiceInterface getDefaultImpl() {
            return Proxy2.defaultImpl;
        }

        /**
         * Returns null for a null binder, the local object when the binder implements this
         * interface in-process, and otherwise a new proxy around it.
         */
        public static ServiceInterface asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.melvabex.sandbox.s.download.IAltDownloadManager");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ServiceInterface)) {
                return new Proxy2(iBinder);
            }
            return (ServiceInterface) queryLocalInterface;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int i, Parcel parcel, Parcel reply, int i2) throws RemoteException {
            if (i != 1) {
                ComponentName componentName = null;
                AltDownloadRequest altDownloadRequest = null;
                switch (i) {
                    case 3:
                        parcel.enforceInterface("com.melvabex.sandbox.s.download.IAltDownloadManager");
                        int readInt = parcel.readInt();
                        // The presence flag comes first; a 0 means the caller passed null and no
                        // Intent data follows.
                        Intent createFromParcel = parcel.readInt() != 0 ? Intent.CREATOR.createFromParcel(parcel) : null;
                        if (parcel.readInt() != 0) {
                            componentName = ComponentName.CREATOR.createFromParcel(parcel);
                        }
                        Intent resolveIntent = resolveIntent(readInt, createFromParcel, componentName);
                        reply.writeNoException();
                        if (resolveIntent != null) {
                            reply.writeInt(1);
                            resolveIntent.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case 4:
                        parcel.enforceInterface("com.melvabex.sandbox.s.download.IAltDownloadManager");
                        // No writeNoException is written here, which matches the one-way proxy
                        // call that passes no reply parcel.
                        cancelTask(parcel.readString());
                        return true;
                    default:
                        switch (i) {
                            // Answers with the descriptor string alone, with no token check and no
                            // exception header.
                            case 1598968902:
                                reply.writeString("com.melvabex.sandbox.s.download.IAltDownloadManager");
                                return true;
                            case 2:
                                parcel.enforceInterface("com.melvabex.sandbox.s.download.IAltDownloadManager");
                                int readInt2 = parcel.readInt();
                                if (parcel.readInt() != 0) {
                                    altDownloadRequest = AltDownloadRequest.CREATOR.createFromParcel(parcel);
                                }
                                addRequest(readInt2, altDownloadRequest);
                                reply.writeNoException();
                                return true;
                            default:
                                return super.onTransact(i, parcel, reply, i2);
                        }
                }
            }
            parcel.enforceInterface("com.melvabex.sandbox.s.download.IAltDownloadManager");
            int readInt3 = parcel.readInt();
            int readInt4 = parcel.readInt();
            // The service fills this fresh list. It is written after the count with
            // writeTypedList, and the proxy reads it back with readTypedList in the same order.
            ArrayList<AltDownloadRequest> arrayList = new ArrayList<>();
            int queryRequests = queryRequests(readInt3, readInt4, arrayList);
            reply.writeNoException();
            reply.writeInt(queryRequests);
            reply.writeTypedList(arrayList);
            return true;
        }

        
        private static class Proxy2 implements ServiceInterface {
            /**
             * Fallback for every proxy method when transact returns false. While it is null, the
             * proxy reads the reply as if the call went through.
             */
            public static ServiceInterface defaultImpl;
            private IBinder remote;

            Proxy2(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public int queryRequests(int i, int i2, List<AltDownloadRequest> list) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.melvabex.sandbox.s.download.IAltDownloadManager");
                    obtain.writeInt(i);
                    obtain.writeInt(i2);
                    // transact returns false when the remote onTransact did not handle the code.
                    // In that case the call goes to the default implementation if one is set.
                    if (this.remote.transact(1, obtain, obtain2, 0) || ServiceInterface.Stub.getDefaultImpl() == null) {
                        // readException rethrows an exception the service recorded. It must run
                        // before the result is read, because writeNoException wrote its header
                        // first.
                        obtain2.readException();
                        int readInt = obtain2.readInt();
                        obtain2.readTypedList(list, AltDownloadRequest.CREATOR);
                        return readInt;
                    }
                    return ServiceInterface.Stub.getDefaultImpl().queryRequests(i, i2, list);
                } finally {
                    // Both parcels come from the pool and are recycled in finally, so they are
                    // returned even when the call throws.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void addRequest(int i, AltDownloadRequest altDownloadRequest) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.melvabex.sandbox.s.download.IAltDownloadManager");
                    obtain.writeInt(i);
                    // A null request is sent as a single 0, so the Stub's flag check yields null
                    // instead of reading an object that isn't there.
                    if (altDownloadRequest != null) {
                        obtain.writeInt(1);
                        altDownloadRequest.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    if (this.remote.transact(2, obtain, obtain2, 0) || ServiceInterface.Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                    } else {
                        ServiceInterface.Stub.getDefaultImpl().addRequest(i, altDownloadRequest);
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public Intent resolveIntent(int i, Intent intent, ComponentName componentName) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.melvabex.sandbox.s.download.IAltDownloadManager");
                    obtain.writeInt(i);
                    if (intent != null) {
                        obtain.writeInt(1);
                        intent.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    if (componentName != null) {
                        obtain.writeInt(1);
                        componentName.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    if (this.remote.transact(3, obtain, obtain2, 0) || ServiceInterface.Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                        return obtain2.readInt() != 0 ? Intent.CREATOR.createFromParcel(obtain2) : null;
                    }
                    return ServiceInterface.Stub.getDefaultImpl().resolveIntent(i, intent, componentName);
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void cancelTask(String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.melvabex.sandbox.s.download.IAltDownloadManager");
                    obtain.writeString(str);
                    // One-way call: no reply parcel
                    if (this.remote.transact(4, obtain, null, 1) || ServiceInterface.Stub.getDefaultImpl() == null) {
                        return;
                    }
                    ServiceInterface.Stub.getDefaultImpl().cancelTask(str);
                } finally {
                    obtain.recycle();
                }
            }
        }
    }
}
