/*
 * Declares a cross-process Binder interface of fourteen calls together with the marshalling that
 * carries them. AltClientStub receives transactions, unpacks the arguments and calls its own
 * abstract methods, while the private AltClientProxy packs the same arguments into a Parcel and
 * sends them through an IBinder. Callers obtain an IAltClient through asInterface, which returns
 * the local stub when the binder lives in the same process and a proxy otherwise. Each method has
 * a fixed transaction code, and because parcels carry no field names, the proxy's write order must
 * mirror the stub's read order exactly. Nullable parcelables travel as an int presence flag
 * followed by their body.
 */
package com.melvabex.sandbox.c.client;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.melvabex.sandbox.s.service.PendingResultInfo;

import java.util.List;

/**
 * Extends IInterface so every implementation can report its binder through asBinder, which is how
 * client objects are passed as arguments to registerCallback and registerReceiver.
 */
public interface IAltClient extends IInterface {
   /**
    * Transaction 3. The token is written as a strong binder, and intent and options may each be
    * null, each preceded by a presence flag. The stub reports the boolean back as an int, 1 for
    * true.
    */
   boolean startActivity(IBinder token, Intent intent, Bundle options) throws RemoteException;

   /**
    * Transaction 7. All three arguments are optional and are sent in this order, each behind a
    * presence flag. Nothing comes back beyond an exception status.
    */
   void deliverResult(ComponentName component, PendingResultInfo resultInfo, Intent intent) throws RemoteException;

   /**
    * Transaction 13. The client crosses the boundary as its binder, so the receiving side gets
    * either the same local object or a proxy to it.
    */
   void registerCallback(IAltClient client, IBinder token) throws RemoteException;

   /**
    * Transaction 8. The returned binder is read straight from the reply and may be null.
    */
   IBinder getProvider(ProviderInfo providerInfo) throws RemoteException;

   /**
    * Transaction 11. The name is sent as a string, possibly null, and the int result is returned
    * unchanged.
    */
   int getPidByName(String name) throws RemoteException;

   /**
    * Transaction 9. The raw List is written with writeList and rebuilt with readArrayList, so its
    * elements must be types that Parcel can write and read back.
    */
   List getRunningProcesses() throws RemoteException;

   /**
    * Transaction 2, sent one-way. The proxy returns without waiting, and no exception from the
    * other side reaches the caller.
    */
   void shutdown() throws RemoteException;

   /**
    * Transaction 10. The value is sent as a plain int after the optional component.
    */
   boolean isComponentEnabled(ComponentName component, int value) throws RemoteException;

   /**
    * Transaction 6. The arguments go out as a string, then a binder, then an optional intent.
    */
   void attachService(String name, IBinder token, Intent intent) throws RemoteException;

   /**
    * Transaction 12. The client is handled as a binder, as in registerCallback, and is followed by
    * the token and an optional component.
    */
   void registerReceiver(IAltClient client, IBinder token, ComponentName component) throws RemoteException;

   /**
    * Transaction 4. The intent array is sent as a typed array, so a null array arrives as null and
    * each element is flattened with Intent's own parceling.
    */
   boolean startActivities(IBinder token, Intent[] intents, Bundle options) throws RemoteException;

   /**
    * Transaction 1. It takes no arguments and returns an int.
    */
   int getVersion() throws RemoteException;

   /**
    * Transaction 5. Only the token is sent.
    */
   void detachClient(IBinder token) throws RemoteException;

   /**
    * Transaction 14. Three strings are sent in this fixed order, then an optional Uri. If either
    * side swapped the order, the receiver would get the wrong values with no error.
    */
   void grantUri(String first, String second, String third, Uri uri) throws RemoteException;

   /**
    * Base class for the receiving side. A subclass supplies the fourteen methods, and onTransact
    * turns each incoming code into one call on them. Because it extends Binder, an instance can be
    * handed to other processes directly as an IBinder.
    */
   abstract class AltClientStub extends Binder implements IAltClient {
       /**
        * Returns the proxy's shared fallback field. Proxies consult it only when transact reports
        * that a code went unhandled.
        */
       public static IAltClient getDefaultImpl() {
           return AltClientProxy.defaultImpl;
       }

       public AltClientStub() {
           // The descriptor string is a fixed literal. Only this string, not the
           // class name, must match writeInterfaceToken and enforceInterface on both ends.
           // Registering it here lets queryLocalInterface find this object within the same
           // process.
           this.attachInterface(this, "com.melvabex.sandbox.c.client.IAltClient");
       }

       /**
        * A null binder yields null. queryLocalInterface finds an object only if one was registered
        * under the same descriptor in this process, and then calls go straight to it without
        * parceling. Any other binder gets a new proxy on every call; nothing is cached.
        */
       public static IAltClient asInterface(IBinder binder) {
           if (binder == null) {
               return null;
           } else {
               IInterface localInterface = binder.queryLocalInterface("com.melvabex.sandbox.c.client.IAltClient");
               return localInterface != null && localInterface instanceof IAltClient ? (IAltClient) localInterface : new AltClientProxy(binder);
           }
       }

       @Override
       public IBinder asBinder() {
           // The stub is its own binder. The proxy instead returns the remote binder it wraps.
           return this;
       }

       @Override
       public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
           // Interface descriptor query
           if (code == 1598968902) {
               // This branch reads nothing from data and checks no interface token.
               reply.writeString("com.melvabex.sandbox.c.client.IAltClient");
               return true;
           } else {
               // These locals are declared once and reused by several cases. Each case assigns a
               // local before reading it, so no value carries over between transactions.
               IBinder binder;
               boolean result;
               int value;
               Intent intent;
               Bundle bundle;
               ComponentName component;
               switch(code) {
                   case 1:
                       data.enforceInterface("com.melvabex.sandbox.c.client.IAltClient");
                       value = this.getVersion();
                       reply.writeNoException();
                       reply.writeInt(value);
                       return true;
                   case 2:
                       data.enforceInterface("com.melvabex.sandbox.c.client.IAltClient");
                       // There is no writeNoException here because the proxy sends this code
                       // one-way with no reply parcel, so nothing would read it.
                       this.shutdown();
                       return true;
                   case 3:
                       data.enforceInterface("com.melvabex.sandbox.c.client.IAltClient");
                       binder = data.readStrongBinder();
                       // Presence flag: a nonzero value means an Intent body follows, zero means
                       // null. The flag is read in both cases, so the next field starts at the
                       // right offset.
                       if (data.readInt() != 0) {
                           intent = Intent.CREATOR.createFromParcel(data);
                       } else {
                           intent = null;
                       }

                       if (data.readInt() != 0) {
                           bundle = Bundle.CREATOR.createFromParcel(data);
                       } else {
                           bundle = null;
                       }

                       result = this.startActivity(binder, intent, bundle);
                       reply.writeNoException();
                       // The boolean is encoded as 1 or 0, and the proxy treats any nonzero int as
                       // true.
                       reply.writeInt(result ? 1 : 0);
                       return true;
                   case 4:
                       data.enforceInterface("com.melvabex.sandbox.c.client.IAltClient");
                       binder = data.readStrongBinder();
                       // createTypedArray returns null when the proxy wrote a null array, and
                       // otherwise an array of the length the proxy wrote.
                       Intent[] intents = data.createTypedArray(Intent.CREATOR);
                       if (data.readInt() != 0) {
                           bundle = Bundle.CREATOR.createFromParcel(data);
                       } else {
                           bundle = null;
                       }

                       result = this.startActivities(binder, intents, bundle);
                       reply.writeNoException();
                       reply.writeInt(result ? 1 : 0);
                       return true;
                   case 5:
                       data.enforceInterface("com.melvabex.sandbox.c.client.IAltClient");
                       this.detachClient(data.readStrongBinder());
                       reply.writeNoException();
                       return true;
                   case 6:
                       data.enforceInterface("com.melvabex.sandbox.c.client.IAltClient");
                       // The order string, binder, then flag and intent mirrors attachService in
                       // the proxy.
                       String serviceName = data.readString();
                       binder = data.readStrongBinder();
                       if (data.readInt() != 0) {
                           intent = Intent.CREATOR.createFromParcel(data);
                       } else {
                           intent = null;
                       }

                       this.attachService(serviceName, binder, intent);
                       reply.writeNoException();
                       return true;
                   case 7:
                       data.enforceInterface("com.melvabex.sandbox.c.client.IAltClient");
                       if (data.readInt() != 0) {
                           component = ComponentName.CREATOR.createFromParcel(data);
                       } else {
                           component = null;
                       }

                       // Three optional parcelables come in a row. For example, a null component
                       // with a present result and intent arrives as flags 0, 1, 1, with a body
                       // after each of the last two flags.
                       PendingResultInfo resultInfo;
                       if (data.readInt() != 0) {
                           resultInfo = PendingResultInfo.CREATOR.createFromParcel(data);
                       } else {
                           resultInfo = null;
                       }

                       if (data.readInt() != 0) {
                           intent = Intent.CREATOR.createFromParcel(data);
                       } else {
                           intent = null;
                       }

                       this.deliverResult(component, resultInfo, intent);
                       reply.writeNoException();
                       return true;
                   case 8:
                       data.enforceInterface("com.melvabex.sandbox.c.client.IAltClient");
                       ProviderInfo providerInfo;
                       if (data.readInt() != 0) {
                           providerInfo = ProviderInfo.CREATOR.createFromParcel(data);
                       } else {
                           providerInfo = null;
                       }

                       binder = this.getProvider(providerInfo);
                       reply.writeNoException();
                       // A null provider binder is written as null and read back as null by the
                       // proxy.
                       reply.writeStrongBinder(binder);
                       return true;
                   case 9:
                       data.enforceInterface("com.melvabex.sandbox.c.client.IAltClient");
                       List processes = this.getRunningProcesses();
                       reply.writeNoException();
                       // writeList writes each element by its runtime type, so an element that
                       // Parcel cannot write makes this call throw on the stub side.
                       reply.writeList(processes);
                       return true;
                   case 10:
                       data.enforceInterface("com.melvabex.sandbox.c.client.IAltClient");
                       if (data.readInt() != 0) {
                           component = ComponentName.CREATOR.createFromParcel(data);
                       } else {
                           component = null;
                       }

                       // The int follows the optional component, so it is read after the component
                       // body, or directly after a zero flag.
                       value = data.readInt();
                       result = this.isComponentEnabled(component, value);
                       reply.writeNoException();
                       reply.writeInt(result ? 1 : 0);
                       return true;
                   case 11:
                       data.enforceInterface("com.melvabex.sandbox.c.client.IAltClient");
                       value = this.getPidByName(data.readString());
                       reply.writeNoException();
                       reply.writeInt(value);
                       return true;
                   case 12:
                       data.enforceInterface("com.melvabex.sandbox.c.client.IAltClient");
                       // asInterface returns the caller's own stub if it lives in this process, or
                       // a proxy that calls back across processes. A null binder gives null.
                       IAltClient client = asInterface(data.readStrongBinder());
                       binder = data.readStrongBinder();
                       if (data.readInt() != 0) {
                           component = ComponentName.CREATOR.createFromParcel(data);
                       } else {
                           component = null;
                       }

                       this.registerReceiver(client, binder, component);
                       reply.writeNoException();
                       return true;
                   case 13:
                       data.enforceInterface("com.melvabex.sandbox.c.client.IAltClient");
                       // Java evaluates arguments left to right, so the client binder is read
                       // before the token, matching the proxy's write order.
                       this.registerCallback(asInterface(data.readStrongBinder()), data.readStrongBinder());
                       reply.writeNoException();
                       return true;
                   case 14:
                       data.enforceInterface("com.melvabex.sandbox.c.client.IAltClient");
                       // The three strings are read in the order the proxy wrote them, and any of
                       // them may be null.
                       String first = data.readString();
                       String second = data.readString();
                       String third = data.readString();
                       Uri uri;
                       if (data.readInt() != 0) {
                           uri = Uri.CREATOR.createFromParcel(data);
                       } else {
                           uri = null;
                       }

                       this.grantUri(first, second, third, uri);
                       reply.writeNoException();
                       return true;
                   default:
                       return super.onTransact(code, data, reply, flags);
               }
           }
       }

       /**
        * Caller-side implementation. Each method packs its arguments into a pooled Parcel, sends
        * them with the method's code and unpacks the reply. Both parcels are recycled in finally,
        * so they return to the pool even when transact or readException throws.
        */
       private static class AltClientProxy implements IAltClient {
           /**
            * Shared by all proxies and read through getDefaultImpl. While it is null, an unhandled
            * code falls through to the branch that reads the reply.
            */
           public static IAltClient defaultImpl;
           /**
            * The binder of the other side; transact on it carries every call.
            */
           private IBinder remote;

           AltClientProxy(IBinder remote) {
               this.remote = remote;
           }

           @Override
           public boolean startActivity(IBinder token, Intent intent, Bundle options) throws RemoteException {
               Parcel data = Parcel.obtain();
               Parcel reply = Parcel.obtain();

               try {
                   // Starting value for the decoded boolean; only a nonzero reply int turns it
                   // true.
                   boolean fallback = false;
                   data.writeInterfaceToken("com.melvabex.sandbox.c.client.IAltClient");
                   data.writeStrongBinder(token);
                   if (intent != null) {
                       data.writeInt(1);
                       intent.writeToParcel(data, 0);
                   } else {
                       data.writeInt(0);
                   }

                   if (options != null) {
                       data.writeInt(1);
                       options.writeToParcel(data, 0);
                   } else {
                       data.writeInt(0);
                   }

                   // transact returns false when the remote did not handle code 3. Only in that
                   // case, and only if a default is set, is the call redone locally with the same
                   // arguments. In every other case the reply is decoded.
                   if (!this.remote.transact(3, data, reply, 0) && AltClientStub.getDefaultImpl() != null) {
                       boolean delegated = AltClientStub.getDefaultImpl().startActivity(token, intent, options);
                       return delegated;
                   } else {
                       // readException rethrows an exception the stub recorded in place of
                       // writeNoException, before any result is read.
                       reply.readException();
                       int raw = reply.readInt();
                       boolean result = fallback;
                       // Example: a reply int of 1 gives true, 0 keeps false, and any other
                       // nonzero value also gives true.
                       if (raw != 0) {
                           result = true;
                       }

                       return result;
                   }
               } finally {
                   // Recycling in finally returns both parcels to the pool on normal return and on
                   // exception alike. They must not be used afterwards.
                   reply.recycle();
                   data.recycle();
               }
           }

           @Override
           public void deliverResult(ComponentName component, PendingResultInfo resultInfo, Intent intent) throws RemoteException {
               Parcel data = Parcel.obtain();
               Parcel reply = Parcel.obtain();

               try {
                   data.writeInterfaceToken("com.melvabex.sandbox.c.client.IAltClient");
                   if (component != null) {
                       data.writeInt(1);
                       component.writeToParcel(data, 0);
                   } else {
                       data.writeInt(0);
                   }

                   if (resultInfo != null) {
                       data.writeInt(1);
                       resultInfo.writeToParcel(data, 0);
                   } else {
                       data.writeInt(0);
                   }

                   if (intent != null) {
                       data.writeInt(1);
                       intent.writeToParcel(data, 0);
                   } else {
                       data.writeInt(0);
                   }

                   // Same fallback rule as startActivity. The optional arguments pass through to
                   // the default exactly as the caller gave them.
                   if (!this.remote.transact(7, data, reply, 0) && AltClientStub.getDefaultImpl() != null) {
                       AltClientStub.getDefaultImpl().deliverResult(component, resultInfo, intent);
                   } else {
                       reply.readException();
                   }
               } finally {
                   reply.recycle();
                   data.recycle();
               }

           }

           @Override
           public void registerCallback(IAltClient client, IBinder token) throws RemoteException {
               Parcel data = Parcel.obtain();
               Parcel reply = Parcel.obtain();

               try {
                   IBinder clientBinder = null;
                   data.writeInterfaceToken("com.melvabex.sandbox.c.client.IAltClient");
                   if (client != null) {
                       // A client is passed by its binder. A null client is sent as a null binder,
                       // which the stub turns back into null through asInterface.
                       clientBinder = client.asBinder();
                   }

                   data.writeStrongBinder(clientBinder);
                   data.writeStrongBinder(token);
                   if (!this.remote.transact(13, data, reply, 0) && AltClientStub.getDefaultImpl() != null) {
                       AltClientStub.getDefaultImpl().registerCallback(client, token);
                   } else {
                       reply.readException();
                   }
               } finally {
                   reply.recycle();
                   data.recycle();
               }

           }

           @Override
           public IBinder getProvider(ProviderInfo providerInfo) throws RemoteException {
               Parcel data = Parcel.obtain();
               Parcel reply = Parcel.obtain();

               try {
                   data.writeInterfaceToken("com.melvabex.sandbox.c.client.IAltClient");
                   if (providerInfo != null) {
                       data.writeInt(1);
                       providerInfo.writeToParcel(data, 0);
                   } else {
                       data.writeInt(0);
                   }

                   if (!this.remote.transact(8, data, reply, 0) && AltClientStub.getDefaultImpl() != null) {
                       IBinder delegated = AltClientStub.getDefaultImpl().getProvider(providerInfo);
                       return delegated;
                   } else {
                       reply.readException();
                       // May be null if the stub wrote a null binder.
                       IBinder result = reply.readStrongBinder();
                       return result;
                   }
               } finally {
                   reply.recycle();
                   data.recycle();
               }
           }

           @Override
           public int getPidByName(String name) throws RemoteException {
               Parcel data = Parcel.obtain();
               Parcel reply = Parcel.obtain();

               try {
                   data.writeInterfaceToken("com.melvabex.sandbox.c.client.IAltClient");
                   data.writeString(name);
                   if (!this.remote.transact(11, data, reply, 0) && AltClientStub.getDefaultImpl() != null) {
                       int delegated = AltClientStub.getDefaultImpl().getPidByName(name);
                       return delegated;
                   } else {
                       reply.readException();
                       int result = reply.readInt();
                       return result;
                   }
               } finally {
                   reply.recycle();
                   data.recycle();
               }
           }

           @Override
           public List getRunningProcesses() throws RemoteException {
               Parcel data = Parcel.obtain();
               Parcel reply = Parcel.obtain();

               try {
                   data.writeInterfaceToken("com.melvabex.sandbox.c.client.IAltClient");
                   if (!this.remote.transact(9, data, reply, 0) && AltClientStub.getDefaultImpl() != null) {
                       List delegated = AltClientStub.getDefaultImpl().getRunningProcesses();
                       return delegated;
                   } else {
                       reply.readException();
                       // Elements are rebuilt with the proxy class's loader, so any custom
                       // Parcelable in the list must be loadable from it.
                       List result = reply.readArrayList(this.getClass().getClassLoader());
                       return result;
                   }
               } finally {
                   reply.recycle();
                   data.recycle();
               }
           }

           // One-way call: no reply parcel is read
           @Override
           public void shutdown() throws RemoteException {
               // Only a data parcel is obtained, because with FLAG_ONEWAY there is no reply to
               // read.
               Parcel data = Parcel.obtain();

               try {
                   data.writeInterfaceToken("com.melvabex.sandbox.c.client.IAltClient");
                   // A null reply is passed, and transact returns without waiting for the stub to
                   // run shutdown.
                   if (!this.remote.transact(2, data, null, IBinder.FLAG_ONEWAY) && AltClientStub.getDefaultImpl() != null) {
                       AltClientStub.getDefaultImpl().shutdown();
                   }
               } finally {
                   data.recycle();
               }

           }

           @Override
           public boolean isComponentEnabled(ComponentName component, int value) throws RemoteException {
               Parcel data = Parcel.obtain();
               Parcel reply = Parcel.obtain();

               try {
                   boolean fallback = false;
                   data.writeInterfaceToken("com.melvabex.sandbox.c.client.IAltClient");
                   if (component != null) {
                       data.writeInt(1);
                       component.writeToParcel(data, 0);
                   } else {
                       data.writeInt(0);
                   }

                   // Written after the optional component, matching the stub's read order.
                   data.writeInt(value);
                   if (!this.remote.transact(10, data, reply, 0) && AltClientStub.getDefaultImpl() != null) {
                       boolean delegated = AltClientStub.getDefaultImpl().isComponentEnabled(component, value);
                       return delegated;
                   } else {
                       reply.readException();
                       int raw = reply.readInt();
                       boolean result = fallback;
                       if (raw != 0) {
                           result = true;
                       }

                       return result;
                   }
               } finally {
                   reply.recycle();
                   data.recycle();
               }
           }

           @Override
           public void attachService(String name, IBinder token, Intent intent) throws RemoteException {
               Parcel data = Parcel.obtain();
               Parcel reply = Parcel.obtain();

               try {
                   data.writeInterfaceToken("com.melvabex.sandbox.c.client.IAltClient");
                   data.writeString(name);
                   data.writeStrongBinder(token);
                   if (intent != null) {
                       data.writeInt(1);
                       intent.writeToParcel(data, 0);
                   } else {
                       data.writeInt(0);
                   }

                   if (!this.remote.transact(6, data, reply, 0) && AltClientStub.getDefaultImpl() != null) {
                       AltClientStub.getDefaultImpl().attachService(name, token, intent);
                   } else {
                       reply.readException();
                   }
               } finally {
                   reply.recycle();
                   data.recycle();
               }

           }

           @Override
           public void registerReceiver(IAltClient client, IBinder token, ComponentName component) throws RemoteException {
               Parcel data = Parcel.obtain();
               Parcel reply = Parcel.obtain();

               try {
                   IBinder clientBinder = null;
                   data.writeInterfaceToken("com.melvabex.sandbox.c.client.IAltClient");
                   if (client != null) {
                       clientBinder = client.asBinder();
                   }

                   data.writeStrongBinder(clientBinder);
                   data.writeStrongBinder(token);
                   if (component != null) {
                       data.writeInt(1);
                       component.writeToParcel(data, 0);
                   } else {
                       data.writeInt(0);
                   }

                   if (!this.remote.transact(12, data, reply, 0) && AltClientStub.getDefaultImpl() != null) {
                       AltClientStub.getDefaultImpl().registerReceiver(client, token, component);
                   } else {
                       reply.readException();
                   }
               } finally {
                   reply.recycle();
                   data.recycle();
               }

           }

           @Override
           public IBinder asBinder() {
               // Returns the wrapped remote binder, so passing this proxy as an argument sends the
               // original remote object rather than a new one.
               return this.remote;
           }

           @Override
           public boolean startActivities(IBinder token, Intent[] intents, Bundle options) throws RemoteException {
               Parcel data = Parcel.obtain();
               Parcel reply = Parcel.obtain();

               try {
                   boolean fallback = false;
                   data.writeInterfaceToken("com.melvabex.sandbox.c.client.IAltClient");
                   data.writeStrongBinder(token);
                   // writeTypedArray writes a length of -1 for a null array. Otherwise it writes
                   // the length, followed by each Intent with its own per-element presence marker.
                   data.writeTypedArray(intents, 0);
                   if (options != null) {
                       data.writeInt(1);
                       options.writeToParcel(data, 0);
                   } else {
                       data.writeInt(0);
                   }

                   if (!this.remote.transact(4, data, reply, 0) && AltClientStub.getDefaultImpl() != null) {
                       boolean delegated = AltClientStub.getDefaultImpl().startActivities(token, intents, options);
                       return delegated;
                   } else {
                       reply.readException();
                       int raw = reply.readInt();
                       boolean result = fallback;
                       if (raw != 0) {
                           result = true;
                       }

                       return result;
                   }
               } finally {
                   reply.recycle();
                   data.recycle();
               }
           }

           @Override
           public int getVersion() throws RemoteException {
               Parcel data = Parcel.obtain();
               Parcel reply = Parcel.obtain();

               try {
                   data.writeInterfaceToken("com.melvabex.sandbox.c.client.IAltClient");
                   // Code 1 carries nothing beyond the interface token.
                   if (!this.remote.transact(1, data, reply, 0) && AltClientStub.getDefaultImpl() != null) {
                       int delegated = AltClientStub.getDefaultImpl().getVersion();
                       return delegated;
                   } else {
                       reply.readException();
                       int result = reply.readInt();
                       return result;
                   }
               } finally {
                   reply.recycle();
                   data.recycle();
               }
           }

           @Override
           public void detachClient(IBinder token) throws RemoteException {
               Parcel data = Parcel.obtain();
               Parcel reply = Parcel.obtain();

               try {
                   data.writeInterfaceToken("com.melvabex.sandbox.c.client.IAltClient");
                   // Only the token is sent, and the stub passes it straight to detachClient.
                   data.writeStrongBinder(token);
                   if (!this.remote.transact(5, data, reply, 0) && AltClientStub.getDefaultImpl() != null) {
                       AltClientStub.getDefaultImpl().detachClient(token);
                   } else {
                       reply.readException();
                   }
               } finally {
                   reply.recycle();
                   data.recycle();
               }

           }

           @Override
           public void grantUri(String first, String second, String third, Uri uri) throws RemoteException {
               Parcel data = Parcel.obtain();
               Parcel reply = Parcel.obtain();

               try {
                   data.writeInterfaceToken("com.melvabex.sandbox.c.client.IAltClient");
                   // The order first, second, third must match the stub's reads, because the
                   // strings carry no names.
                   data.writeString(first);
                   data.writeString(second);
                   data.writeString(third);
                   if (uri != null) {
                       data.writeInt(1);
                       uri.writeToParcel(data, 0);
                   } else {
                       data.writeInt(0);
                   }

                   // Same fallback rule as the other methods: the call is delegated only when code
                   // 14 went unhandled and a default exists.
                   if (!this.remote.transact(14, data, reply, 0) && AltClientStub.getDefaultImpl() != null) {
                       AltClientStub.getDefaultImpl().grantUri(first, second, third, uri);
                   } else {
                       reply.readException();
                   }
               } finally {
                   reply.recycle();
                   data.recycle();
               }

           }
       }
   }
}
