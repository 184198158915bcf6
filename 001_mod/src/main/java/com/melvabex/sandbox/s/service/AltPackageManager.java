/*
 * Defines the cross-process contract through which sandbox clients read and change package,
 * component, permission and UID data held by a package manager service, together with the Binder
 * plumbing that carries each call. A caller turns an IBinder into an AltPackageManager with
 * Stub.asInterface. Inside the service's own process this returns the Stub implementation itself;
 * elsewhere it returns a Proxy2 that writes the arguments into a Parcel and calls transact with
 * the method's code. Stub.onTransact reads the same fields in the same order, calls the abstract
 * method a concrete subclass supplies, and writes the result back. Proxy2 falls back to a shared
 * default implementation only when transact returns false and one has been set.
 */
package com.melvabex.sandbox.s.service;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.IPackageDeleteObserver2;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ResultReceiver;

import com.melvabex.sandbox.c.client.AltCapabilities;
import com.melvabex.sandbox.c.client.IAltClient;
import com.melvabex.sandbox.s.packageinstaller.PackageInstallInfo;
import com.melvabex.sandbox.s.parser.AltReceiverInfoCache;

import java.util.List;

/**
 * This is the Binder contract for the sandbox's package manager service. Each method is one
 * synchronous transaction with a fixed code. Its argument order is fixed in both Stub.onTransact
 * and Proxy2. A change on one side must be mirrored on the other, or the receiver reads fields
 * from the wrong positions. The descriptor on the wire is the string
 * "com.melvabex.sandbox.s.service.IAltPackageManager", which differs from this interface's Java name.
 * Renaming the type leaves the wire identity alone, but editing the string breaks every token
 * check.
 */
public interface AltPackageManager extends IInterface {

    /**
     * Transaction 47 carries userId, then the providers as a typed list, and its reply holds only
     * the exception header. A null list is written with length -1 and read back as null, while an
     * empty list stays empty.
     */
    void setProviderList(int userId, List<ProviderInfo> providers) throws RemoteException;

    /**
     * Transaction 34 carries userId, the client's binder, the provider name and flags. The reply
     * puts a presence int before the ProviderInfo, so a null result arrives at the caller as null.
     */
    ProviderInfo getProviderInfo(int userId, IAltClient client, String name, int flags) throws RemoteException;

    /**
     * Transaction 37 has the same nullable reply shape as getProviderInfo, but there is no flags
     * int after the name.
     */
    PermissionGroupInfo getPermissionGroupInfo(int userId, IAltClient client, String name) throws RemoteException;

    /**
     * Transaction 48 puts this int first, named uid here and userId in Proxy2, then the package
     * name. The reply is a presence int, followed by an AltCapabilities when that int is nonzero.
     */
    AltCapabilities getCapabilities(int uid, String packageName) throws RemoteException;

    /**
     * Transaction 25 is a component-based lookup. The ComponentName follows a presence int, so
     * null can be sent, and the reply is an ActivityInfo or null.
     */
    ActivityInfo getReceiverInfo(int userId, IAltClient client, ComponentName component, int flags) throws RemoteException;

    /**
     * Transaction 17 has the install request as its only argument, written behind a presence int.
     * The call returns once the service's installPackage returns or throws.
     */
    void installPackage(PackageInstallInfo info) throws RemoteException;

    /**
     * Transaction 13 sends the observer as a raw strong binder rather than a parcelable, which
     * lets the service call back into it. The reply carries only the exception header, so no size
     * figures come back through this call itself.
     */
    void getPackageSizeInfo(int userId, String packageName, IPackageStatsObserver observer) throws RemoteException;

    /**
     * Transaction 12 encodes the boolean as an int: the Stub writes 1 or 0, and the proxy treats
     * any nonzero value as true.
     */
    boolean isPackageAvailable(int userId, String packageName) throws RemoteException;

    /**
     * Transaction 41 is one of the two calls whose reply is a 64-bit long; getTimestamp is the
     * other. Both sides must use writeLong and readLong, since an int read would take only half
     * the value.
     */
    long getPackageLastModified(int userId, String packageName) throws RemoteException;

    /**
     * Transaction 5 sends only the interface token and reads back one int.
     */
    int getInstalledPackageCount() throws RemoteException;

    /**
     * Transaction 42 sends the token only, and the reply is a single long.
     */
    long getTimestamp() throws RemoteException;

    /**
     * Transaction 40 sends the package names as a string array, and the Stub rebuilds it with
     * createStringArray, so a null array arrives as null. The reply is a typed list of
     * PackageInfo.
     */
    List<PackageInfo> getPackagesInfo(int userId, IAltClient client, String[] packages, int flags) throws RemoteException;

    /**
     * Transaction 6 takes one int in and returns one int.
     */
    int getUserState(int userId) throws RemoteException;

    /**
     * Transaction 21 carries userId, the client binder, the package name and flags, and returns a
     * nullable PackageInfo behind a presence int.
     */
    PackageInfo getPackageInfo2(int userId, IAltClient client, String packageName, int flags) throws RemoteException;

    /**
     * Transaction 11 writes userId, a presence int with the ComponentName, then newState and
     * flags. Both trailing values are plain ints, so swapping them on one side would compile and
     * go unnoticed.
     */
    void setComponentEnabledSetting(int userId, ComponentName componentName, int newState, int flags) throws RemoteException;

    /**
     * Transaction 4 takes userId and name and returns one int. getUidForPackage, transaction 43,
     * has the identical wire shape under a different code.
     */
    int getPackageUid(int userId, String name) throws RemoteException;

    /**
     * Transaction 19 writes two binders after the name: first the IPackageDeleteObserver, then the
     * IPackageDeleteObserver2. Either may be null, in which case it is written as a null binder so
     * later positions do not shift.
     */
    void deletePackage(int userId, String packageName, IPackageDeleteObserver observer, IPackageDeleteObserver2 observer2) throws RemoteException;

    /**
     * Transaction 22 takes only a string, with no userId or client, and returns a nullable
     * PackageInfo.
     */
    PackageInfo getPackageArchiveInfo(String packageName) throws RemoteException;

    /**
     * Transaction 28 carries userId, the client binder, a presence int with the Intent,
     * resolvedType and flags, and its reply is a typed list of ResolveInfo. Transactions 29, 30,
     * 31 and 49 use exactly this layout.
     */
    List<ResolveInfo> queryIntentActivities(int userId, IAltClient client, Intent intent, String resolvedType, int flags) throws RemoteException;

    /**
     * Transaction 32 carries userId, the client binder and flags, and returns a typed list of
     * PackageInfo.
     */
    List<PackageInfo> getInstalledPackages(int userId, IAltClient client, int flags) throws RemoteException;

    /**
     * Transaction 46 sends userId, the package name and then localeStr as a second string. Its
     * nullable AltCapabilities reply has the same shape as getCapabilities.
     */
    AltCapabilities getCapabilitiesForPackage(int userId, String packageName, String localeStr) throws RemoteException;

    /**
     * Transaction 14 sends the IntentFilter behind a presence int in both directions, so the
     * argument and the result can each be null.
     */
    IntentFilter findFilter(int userId, IntentFilter inf) throws RemoteException;

    /**
     * Transaction 26 uses the same argument layout as getActivityInfo and returns a nullable
     * ServiceInfo.
     */
    ServiceInfo getServiceInfo(int userId, IAltClient client, ComponentName componentName, int flags) throws RemoteException;

    /**
     * Transaction 36 carries userId, the client binder and the permission name, and returns a
     * nullable PermissionInfo.
     */
    PermissionInfo getPermissionInfo(int userId, IAltClient client, String name) throws RemoteException;

    /**
     * Transaction 20 sends only the package name and returns a nullable ApplicationInfo. The
     * variant that also carries userId, client and flags is getApplicationInfoWithFlags,
     * transaction 23.
     */
    ApplicationInfo getApplicationInfo2(String packageName) throws RemoteException;

    /**
     * Transaction 15 has no arguments. Its reply is a typed array rebuilt with
     * AltDexOverride.CREATOR, which keeps a null array apart from an empty one.
     */
    AltDexOverride[] getDexOverrides() throws RemoteException;

    /**
     * Transaction 10 takes userId and the package name, and its reply is a typed list of
     * AltReceiverInfoCache.
     */
    List<AltReceiverInfoCache> getReceiverInfos(int userId, String packageName) throws RemoteException;

    /**
     * Transaction 9 is the only call with an output parameter. The slice passed in is never
     * written to the data parcel: the Stub creates and fills a fresh slice, and the proxy reads
     * that back into the caller's object after the int result.
     */
    int queryPackages(int userId, int userIdForUserClient, AltParceledListSlice out) throws RemoteException;

    /**
     * Transaction 2 takes userId and name and returns one int.
     */
    int getPackageFlags(int userId, String name) throws RemoteException;

    /**
     * Transaction 8 takes one int. The reply is a string array, and writeStringArray with
     * createStringArray preserves a null result as null.
     */
    String[] getPackagesForUid(int userId) throws RemoteException;

    /**
     * Transaction 43 takes userId and the package name and returns one int.
     */
    int getUidForPackage(int userId, String packageName) throws RemoteException;

    /**
     * Transaction 7 sends the token only; the reply is an int array rebuilt with createIntArray.
     */
    int[] getAllUids() throws RemoteException;

    /**
     * Transaction 30 shares its layout with queryIntentActivities, but it must keep its own code
     * because the Stub dispatches on the code alone.
     */
    List<ResolveInfo> queryIntentServices(int userId, IAltClient client, Intent intent, String resolvedType, int flags) throws RemoteException;

    /**
     * Transaction 49 is the highest code and has the same Intent-query layout as transaction 28.
     */
    List<ResolveInfo> queryIntentContentProviders(int userId, IAltClient client, Intent intent, String resolvedType, int flags) throws RemoteException;

    /**
     * Transaction 33 carries userId, the client binder and flags, and returns a typed list of
     * ApplicationInfo.
     */
    List<ApplicationInfo> getInstalledApplications(int userId, IAltClient client, int flags) throws RemoteException;

    /**
     * Transaction 29 has the same wire layout as queryBroadcastReceivers under a separate code.
     */
    List<ResolveInfo> queryIntentReceivers(int userId, IAltClient client, Intent intent, String resolvedType, int flags) throws RemoteException;

    /**
     * Transaction 45 takes userId and the package name, with no payload in the reply.
     */
    void clearPackageData(int userId, String packageName) throws RemoteException;

    /**
     * Transaction 3 takes userId and the package name and returns one int.
     */
    int getPackageState(int userId, String packageName) throws RemoteException;

    /**
     * Transaction 31 has the same wire layout as queryIntentReceivers; only the code tells the two
     * apart on the Stub side.
     */
    List<ResolveInfo> queryBroadcastReceivers(int userId, IAltClient client, Intent intent, String resolvedType, int flags) throws RemoteException;

    /**
     * Transaction 44 writes the ResultReceiver as a parcelable behind a presence int, unlike the
     * observers of transactions 13 and 19, which go as raw binders. The reply holds no payload.
     */
    void requestPackageInfo(int userId, String packageName, ResultReceiver receiver) throws RemoteException;

    /**
     * Transaction 18 carries the package name and then the permission name, with no userId, and
     * returns a boolean encoded as an int.
     */
    boolean hasPermission(String packageName, String permName) throws RemoteException;

    /**
     * Transaction 1, the lowest code, takes userId and name and returns one int.
     */
    int checkPackagePermission(int userId, String name) throws RemoteException;

    /**
     * Transaction 27 identifies the provider by ComponentName behind a presence int, whereas
     * getProviderInfo, transaction 34, takes a plain name string.
     */
    ProviderInfo getProviderInfoForComponent(int userId, IAltClient client, ComponentName componentName, int flags) throws RemoteException;

    /**
     * Transaction 35 sends processName and then uid as the trailing int, and returns a typed list
     * of ProviderInfo.
     */
    List<ProviderInfo> queryContentProviders(int userId, IAltClient client, String processName, int uid) throws RemoteException;

    /**
     * Transaction 38 carries userId, the client binder and the group name, and returns a typed
     * list of PermissionInfo.
     */
    List<PermissionInfo> queryPermissionsByGroup(int userId, IAltClient client, String name) throws RemoteException;

    /**
     * Transaction 24 carries userId, the client binder, a presence int with the ComponentName,
     * then flags, and returns a nullable ActivityInfo.
     */
    ActivityInfo getActivityInfo(int userId, IAltClient client, ComponentName componentName, int flags) throws RemoteException;

    /**
     * Transaction 16 sends three strings in the order permName, pkgName, caller. All three are the
     * same Java type, so reordering them on one side compiles and silently swaps the values.
     */
    int checkUidPermission(int userId, String permName, String pkgName, String caller) throws RemoteException;

    /**
     * Transaction 39 takes only userId and the client binder, and returns a typed list of
     * PermissionGroupInfo.
     */
    List<PermissionGroupInfo> getAllPermissionGroups(int userId, IAltClient client) throws RemoteException;

    /**
     * Transaction 23 carries userId, the client binder, the name and flags, and returns a nullable
     * ApplicationInfo.
     */
    ApplicationInfo getApplicationInfoWithFlags(int userId, IAltClient client, String name, int flags) throws RemoteException;

    /**
     * Server-side base class. A concrete subclass supplies every interface method, and onTransact
     * turns each incoming Parcel into a call to one of them.
     */
    abstract class Stub extends Binder implements AltPackageManager {

        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface with the same
            // string find it. asInterface relies on that to skip the proxy when the service and
            // its caller share a process.
            attachInterface(this, "com.melvabex.sandbox.s.service.IAltPackageManager");
        }

        public static AltPackageManager getDefaultImpl() {
            // Returns Proxy2.defaultImpl, which stays null until something assigns that public
            // field. Proxy methods consult it only after transact returns false.
            return Proxy2.defaultImpl;
        }

        /**
         * Each call with a foreign binder wraps it in a new Proxy2, so two calls with the same
         * binder give two distinct proxy objects.
         */
        public static AltPackageManager asInterface(IBinder binder) {
            // A null binder gives a null result, so callers must check before use.
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface("com.melvabex.sandbox.s.service.IAltPackageManager");
            // A local match means calls become direct Java method calls: arguments are handed to
            // the implementation without any Parcel, and no transaction code is involved.
            if (iInterface != null && (iInterface instanceof AltPackageManager)) {
                return (AltPackageManager) iInterface;
            }
            // Any other binder, including one from another process, is treated as remote and
            // reached through transact.
            return new Proxy2(binder);
        }

        @Override
        public IBinder asBinder() {
            // A Stub is its own Binder object, so it returns itself; Proxy2 returns its remote
            // handle instead.
            return this;
        }

        /**
         * Dispatches on the code i, reading from parcel and writing the reply into parcel2; i2
         * holds the transaction flags and is only passed to super. Each case checks the token,
         * reads arguments in wire order, calls the implementation, writes the no-exception header
         * and then any result. Returning true tells Binder the code was handled.
         */
        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // These null locals serve as defaults for optional parcelables: when the sender wrote
            // a 0 presence int, the ternaries and if-blocks below pass these nulls instead of
            // reading an object.
            PackageInstallInfo packageInstallInfo = null;
            ResultReceiver resultReceiver = null;
            // INTERFACE_TRANSACTION is the framework's descriptor query. It is answered in the
            // else branch at the bottom, before any token check.
            if (i != IBinder.INTERFACE_TRANSACTION) {
                Intent intent = null;
                IntentFilter intentFilter = null;
                ComponentName componentName = null;
                switch (i) {
                    case 1:
                        // enforceInterface reads the token that writeInterfaceToken put at the
                        // front of the data and throws SecurityException when it is not this
                        // descriptor. That is why it precedes every argument read.
                        parcel.enforceInterface("com.melvabex.sandbox.s.service.IAltPackageManager");
                        // Java evaluates arguments left to right, so readInt for userId runs
                        // before readString, which matches the proxy's write order. Every case
                        // below that nests reads in the call relies on this.
                        int checkPackagePermission = checkPackagePermission(parcel.readInt(), parcel.readString());
                        // The zero exception header goes before the result so that the proxy's
                        // readException can consume it and then read the int. If
                        // checkPackagePermission throws, control leaves onTransact before this
                        // line and no result is written.
                        parcel2.writeNoException();
                        parcel2.writeInt(checkPackagePermission);
                        return true;
                    case 2:
                        parcel.enforceInterface("com.melvabex.sandbox.s.service.IAltPackageManager");
                        int packageFlags = getPackageFlags(parcel.readInt(), parcel.readString());
                        parcel2.writeNoException();
                        parcel2.writeInt(packageFlags);
                        return true;
                    case 3:
                        parcel.enforceInterface("com.melvabex.sandbox.s.service.IAltPackageManager");
                        int packageState = getPackageState(parcel.readInt(), parcel.readString());
                        parcel2.writeNoException();
                        parcel2.writeInt(packageState);
                        return true;
                    case 4:
                        parcel.enforceInterface("com.melvabex.sandbox.s.service.IAltPackageManager");
                        int packageUid = getPackageUid(parcel.readInt(), parcel.readString());
                        parcel2.writeNoException();
                        parcel2.writeInt(packageUid);
                        return true;
                    case 5:
                        parcel.enforceInterface("com.melvabex.sandbox.s.service.IAltPackageManager");
                        int installedPackageCount = getInstalledPackageCount();
                        parcel2.writeNoException();
                        parcel2.writeInt(installedPackageCount);
                        return true;
                    case 6:
                        parcel.enforceInterface("com.melvabex.sandbox.s.service.IAltPackageManager");
                        // The reply carries a single int, with no presence marker, because an int
                        // cannot be null.
                        int userState = getUserState(parcel.readInt());
                        parcel2.writeNoException();
                        parcel2.writeInt(userState);
                        return true;
                    case 7:
                        parcel.enforceInterface("com.melvabex.sandbox.s.service.IAltPackageManager");
                        int[] allUids = getAllUids();
                        parcel2.writeNoException();
                        // writeIntArray writes a length followed by the elements, and the proxy
                        // reads them back with createIntArray. A null array is written with length
                        // -1.
                        parcel2.writeIntArray(allUids);
                        return true;
                    case 8:
                        parcel.enforceInterface("com.melvabex.sandbox.s.service.IAltPackageManager");
                        String[] packagesForUid = getPackagesForUid(parcel.readInt());
                        parcel2.writeNoException();
                        // The proxy rebuilds the array with createStringArray, which keeps null as
                        // null.
                        parcel2.writeStringArray(packagesForUid);
                        return true;
                    case 9:
                        parcel.enforceInterface("com.melvabex.sandbox.s.service.IAltPackageManager");
                        // Both ints are read into locals in wire order before the slice exists.
                        // The slice is not on the wire coming in, only going out.
                        int readInt = parcel.readInt();
                        int readInt2 = parcel.readInt();
                        AltParceledListSlice altParceledListSlice = new AltParceledListSlice<>();
                        // The implementation fills the freshly created slice, so whatever the
                        // caller passed into its proxy call never reaches this method.
                        int queryPackages = queryPackages(readInt, readInt2, altParceledListSlice);
                        parcel2.writeNoException();
                        // The reply order is the int result, a presence marker, then the slice.
                        // The proxy reads in the same order, so moving the result after the slice
                        // would corrupt both.
                        parcel2.writeInt(queryPackages);
                        // This side always writes 1, so proxy calls answered by this Stub always
                        // go on to readFromParcel.
                        parcel2.writeInt(1);
                        // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE. It is used on every
                        // object written into a reply in this switch, while Proxy2 writes its
                        // arguments with 0.
                        altParceledListSlice.writeToParcel(parcel2, 1);
                        return true;
                    case 10:
                        parcel.enforceInterface("com.melvabex.sandbox.s.service.IAltPackageManager");
                        List<AltReceiverInfoCache> receiverInfos = getReceiverInfos(parcel.readInt(), parcel.readString());
                        parcel2.writeNoException();
                        // writeTypedList of a null list writes length -1, which the proxy's
                        // createTypedArrayList turns back into null.
                        parcel2.writeTypedList(receiverInfos);
                        return true;
                    case 11:
                        parcel.enforceInterface("com.melvabex.sandbox.s.service.IAltPackageManager");
                        // The four reads run in wire order: userId, the presence int, the
                        // ComponentName only if that int is nonzero, then newState and flags.
                        // Skipping the presence int would shift every later read by one field.
                        setComponentEnabledSetting(parcel.readInt(), parcel.readInt() != 0 ? ComponentName.CREATOR.createFromParcel(parcel) : componentName, parcel.readInt(), parcel.readInt());
                        parcel2.writeNoException();
                        return true;
                    case 12:
                        parcel.enforceInterface("com.melvabex.sandbox.s.service.IAltPackageManager");
                        boolean isPackageAvailable = isPackageAvailable(parcel.readInt(), parcel.readString());
                        parcel2.writeNoException();
                        // The boolean is encoded as 1 or 0 because the reply carries it as an int.
                        parcel2.writeInt(isPackageAvailable ? 1 : 0);
                        return true;
                    case 13:
                        parcel.enforceInterface("com.melvabex.sandbox.s.service.IAltPackageManager");
                        // The observer arrives as a raw binder and is turned back into an
                        // interface by the framework's generated asInterface, which gives null for
                        // a null binder. Nothing is written back apart from the exception header.
                        getPackageSizeInfo(parcel.readInt(), parcel.readString(), IPackageStatsObserver.Stub.asInterface(parcel.readStrongBinder()));
                        parcel2.writeNoException();
                        return true;
                    case 14:
                        parcel.enforceInterface("com.melvabex.sandbox.s.service.IAltPackageManager");
                        // The filter argument follows userId behind its own presence int, and a 0
                        // there passes the null intentFilter local.
                        IntentFilter findFilter = findFilter(parcel.readInt(), parcel.readInt() != 0 ? IntentFilter.CREATOR.createFromParcel(parcel) : intentFilter);
                        parcel2.writeNoException();
                        // A nullable result uses the same shape as a nullable argument: 1 followed
                        // by the object, or just 0. The proxy checks this int before calling the
                        // CREATOR.
                        if (findFilter != null) {
                            parcel2.writeInt(1);
                            findFilter.writeToParcel(parcel2, 1);
                        } else {
                            parcel2.writeInt(0);
                        }
                        return true;
                    case 15:
                        parcel.enforceInterface("com.melvabex.sandbox.s.service.IAltPackageManager");
                        AltDexOverride[] dexOverrides = getDexOverrides();
                        parcel2.writeNoException();
                        // writeTypedArray with flag 1 writes the length and then each element. A
                        // null array is written as -1, so the proxy's createTypedArray returns
                        // null rather than an empty array.
                        parcel2.writeTypedArray(dexOverrides, 1);
                        return true;
                    case 16:
                        parcel.enforceInterface("com.melvabex.sandbox.s.service.IAltPackageManager");
                        // The three string reads run in the order permName, pkgName, caller, and
                        // the strings are told apart only by position.
                        int checkUidPermission = checkUidPermission(parcel.readInt(), parcel.readString(), parcel.readString(), parcel.readString());
                        parcel2.writeNoException();
                        parcel2.writeInt(checkUidPermission);
                        return true;
                    case 17:
                        parcel.enforceInterface("com.melvabex.sandbox.s.service.IAltPackageManager");
                        // A 0 presence int leaves packageInstallInfo null, so the implementation
                        // must be ready to receive a null request.
                        if (parcel.readInt() != 0) {
                            packageInstallInfo = PackageInstallInfo.CREATOR.createFromParcel(parcel);
                        }
                        installPackage(packageInstallInfo);
                        parcel2.writeNoException();
                        return true;
                    case 18:
                        parcel.enforceInterface("com.melvabex.sandbox.s.service.IAltPackageManager");
                        // Both arguments are strings with no leading userId, so the package name
                        // is read first and the permission name second.
                        boolean hasPermission = hasPermission(parcel.readString(), parcel.readString());
                        parcel2.writeNoException();
                        parcel2.writeInt(hasPermission ? 1 : 0);
                        return true;
                    case 19:
                        parcel.enforceInterface("com.melvabex.sandbox.s.service.IAltPackageManager");
                        // The two readStrongBinder calls run in sequence: the first becomes the
                        // IPackageDeleteObserver, the second the IPackageDeleteObserver2, matching
                        // the proxy's write order.
                        deletePackage(parcel.readInt(), parcel.readString(), IPackageDeleteObserver.Stub.asInterface(parcel.readStrongBinder()), IPackageDeleteObserver2.Stub.asInterface(parcel.readStrongBinder()));
                        parcel2.writeNoException();
                        return true;
                    case 20:
                        parcel.enforceInterface("com.melvabex.sandbox.s.service.IAltPackageManager");
                        // This is the only lookup apart from case 22 whose data holds just one
                        // string after the token.
                        ApplicationInfo applicationInfo2 = getApplicationInfo2(parcel.readString());
                        parcel2.writeNoException();
                        if (applicationInfo2 != null) {
                            parcel2.writeInt(1);
                            applicationInfo2.writeToParcel(parcel2, 1);
                        } else {
                            parcel2.writeInt(0);
                        }
                        return true;
                    case 21:
                        parcel.enforceInterface("com.melvabex.sandbox.s.service.IAltPackageManager");
                        // The client binder is read second, after userId, and converted with
                        // IAltClient.AltClientStub.asInterface. The package name and flags follow
                        // it.
                        PackageInfo packageInfo2 = getPackageInfo2(parcel.readInt(), IAltClient.AltClientStub.asInterface(parcel.readStrongBinder()), parcel.readString(), parcel.readInt());
                        parcel2.writeNoException();
                        if (packageInfo2 != null) {
                            parcel2.writeInt(1);
                            packageInfo2.writeToParcel(parcel2, 1);
                        } else {
                            parcel2.writeInt(0);
                        }
                        return true;
                    case 22:
                        parcel.enforceInterface("com.melvabex.sandbox.s.service.IAltPackageManager");
                        PackageInfo packageArchiveInfo = getPackageArchiveInfo(parcel.readString());
                        parcel2.writeNoException();
                        if (packageArchiveInfo != null) {
                            parcel2.writeInt(1);
                            packageArchiveInfo.writeToParcel(parcel2, 1);
                        } else {
                            parcel2.writeInt(0);
                        }
                        return true;
                    case 23:
                        parcel.enforceInterface("com.melvabex.sandbox.s.service.IAltPackageManager");
                        // This has the same read order as case 21: userId, client binder, name
                        // string, flags. The result goes into a nullable ApplicationInfo reply.
                        ApplicationInfo applicationInfoWithFlags = getApplicationInfoWithFlags(parcel.readInt(), IAltClient.AltClientStub.asInterface(parcel.readStrongBinder()), parcel.readString(), parcel.readInt());
                        parcel2.writeNoException();
                        if (applicationInfoWithFlags != null) {
                            parcel2.writeInt(1);
                            applicationInfoWithFlags.writeToParcel(parcel2, 1);
                        } else {
                            parcel2.writeInt(0);
                        }
                        return true;
                    case 24:
                        parcel.enforceInterface("com.melvabex.sandbox.s.service.IAltPackageManager");
                        // Component lookups read userId, the client binder, a presence int with
                        // the ComponentName, then flags. Cases 25, 26 and 27 repeat this layout
                        // with different result types.
                        ActivityInfo activityInfo = getActivityInfo(parcel.readInt(), IAltClient.AltClientStub.asInterface(parcel.readStrongBinder()), parcel.readInt() != 0 ? ComponentName.CREATOR.createFromParcel(parcel) : componentName, parcel.readInt());
                        parcel2.writeNoException();
                        if (activityInfo != null) {
                            parcel2.writeInt(1);
                            activityInfo.writeToParcel(parcel2, 1);
                        } else {
                            parcel2.writeInt(0);
                        }
                        return true;
                    case 25:
                        parcel.enforceInterface("com.melvabex.sandbox.s.service.IAltPackageManager");
                        // This has the same layout as case 24. The result is an ActivityInfo as
                        // well, but the call goes to getReceiverInfo, so the two codes must not be
                        // swapped.
                        ActivityInfo receiverInfo = getReceiverInfo(parcel.readInt(), IAltClient.AltClientStub.asInterface(parcel.readStrongBinder()), parcel.readInt() != 0 ? ComponentName.CREATOR.createFromParcel(parcel) : componentName, parcel.readInt());
                        parcel2.writeNoException();
                        if (receiverInfo != null) {
                            parcel2.writeInt(1);
                            receiverInfo.writeToParcel(parcel2, 1);
                        } else {
                            parcel2.writeInt(0);
                        }
                        return true;
                    case 26:
                        parcel.enforceInterface("com.melvabex.sandbox.s.service.IAltPackageManager");
                        // The argument layout matches case 24, and the ServiceInfo result is
                        // written behind a presence int.
                        ServiceInfo serviceInfo = getServiceInfo(parcel.readInt(), IAltClient.AltClientStub.asInterface(parcel.readStrongBinder()), parcel.readInt() != 0 ? ComponentName.CREATOR.createFromParcel(parcel) : componentName, parcel.readInt());
                        parcel2.writeNoException();
                        if (serviceInfo != null) {
                            parcel2.writeInt(1);
                            serviceInfo.writeToParcel(parcel2, 1);
                        } else {
                            parcel2.writeInt(0);
                        }
                        return true;
                    case 27:
                        parcel.enforceInterface("com.melvabex.sandbox.s.service.IAltPackageManager");
                        // Here the provider is located by ComponentName, unlike case 34, which
                        // reads a plain name string in that position.
                        ProviderInfo providerInfoForComponent = getProviderInfoForComponent(parcel.readInt(), IAltClient.AltClientStub.asInterface(parcel.readStrongBinder()), parcel.readInt() != 0 ? ComponentName.CREATOR.createFromParcel(parcel) : componentName, parcel.readInt());
                        parcel2.writeNoException();
                        if (providerInfoForComponent != null) {
                            parcel2.writeInt(1);
                            providerInfoForComponent.writeToParcel(parcel2, 1);
                        } else {
                            parcel2.writeInt(0);
                        }
                        return true;
                    case 28:
                        parcel.enforceInterface("com.melvabex.sandbox.s.service.IAltPackageManager");
                        // Intent queries read userId, the client binder, a presence int with the
                        // Intent, resolvedType and flags. Cases 29, 30, 31 and 49 share this
                        // layout, and each writes its list as a typed list that keeps null as
                        // null.
                        List<ResolveInfo> queryIntentActivities = queryIntentActivities(parcel.readInt(), IAltClient.AltClientStub.asInterface(parcel.readStrongBinder()), parcel.readInt() != 0 ? Intent.CREATOR.createFromParcel(parcel) : intent, parcel.readString(), parcel.readInt());
                        parcel2.writeNoException();
                        parcel2.writeTypedList(queryIntentActivities);
                        return true;
                    case 29:
                        parcel.enforceInterface("com.melvabex.sandbox.s.service.IAltPackageManager");
                        // This is the same layout as case 28 and differs only in which
                        // implementation method receives it.
                        List<ResolveInfo> queryIntentReceivers = queryIntentReceivers(parcel.readInt(), IAltClient.AltClientStub.asInterface(parcel.readStrongBinder()), parcel.readInt() != 0 ? Intent.CREATOR.createFromParcel(parcel) : intent, parcel.readString(), parcel.readInt());
                        parcel2.writeNoException();
                        parcel2.writeTypedList(queryIntentReceivers);
                        return true;
                    case 30:
                        parcel.enforceInterface("com.melvabex.sandbox.s.service.IAltPackageManager");
                        // The layout matches case 28, with the result going out as a typed list of
                        // ResolveInfo.
                        List<ResolveInfo> queryIntentServices = queryIntentServices(parcel.readInt(), IAltClient.AltClientStub.asInterface(parcel.readStrongBinder()), parcel.readInt() != 0 ? Intent.CREATOR.createFromParcel(parcel) : intent, parcel.readString(), parcel.readInt());
                        parcel2.writeNoException();
                        parcel2.writeTypedList(queryIntentServices);
                        return true;
                    case 31:
                        parcel.enforceInterface("com.melvabex.sandbox.s.service.IAltPackageManager");
                        // The layout matches case 29, and only the code selects
                        // queryBroadcastReceivers over queryIntentReceivers.
                        List<ResolveInfo> queryBroadcastReceivers = queryBroadcastReceivers(parcel.readInt(), IAltClient.AltClientStub.asInterface(parcel.readStrongBinder()), parcel.readInt() != 0 ? Intent.CREATOR.createFromParcel(parcel) : intent, parcel.readString(), parcel.readInt());
                        parcel2.writeNoException();
                        parcel2.writeTypedList(queryBroadcastReceivers);
                        return true;
                    case 32:
                        parcel.enforceInterface("com.melvabex.sandbox.s.service.IAltPackageManager");
                        // Three reads: userId, the client binder, flags. The list goes back as a
                        // typed list.
                        List<PackageInfo> installedPackages = getInstalledPackages(parcel.readInt(), IAltClient.AltClientStub.asInterface(parcel.readStrongBinder()), parcel.readInt());
                        parcel2.writeNoException();
                        parcel2.writeTypedList(installedPackages);
                        return true;
                    case 33:
                        parcel.enforceInterface("com.melvabex.sandbox.s.service.IAltPackageManager");
                        // This has the same three-field layout as case 32, but the list holds
                        // ApplicationInfo.
                        List<ApplicationInfo> installedApplications = getInstalledApplications(parcel.readInt(), IAltClient.AltClientStub.asInterface(parcel.readStrongBinder()), parcel.readInt());
                        parcel2.writeNoException();
                        parcel2.writeTypedList(installedApplications);
                        return true;
                    case 34:
                        parcel.enforceInterface("com.melvabex.sandbox.s.service.IAltPackageManager");
                        // The name is read as a string between the client binder and flags; no
                        // presence int is involved.
                        ProviderInfo providerInfo = getProviderInfo(parcel.readInt(), IAltClient.AltClientStub.asInterface(parcel.readStrongBinder()), parcel.readString(), parcel.readInt());
                        parcel2.writeNoException();
                        if (providerInfo != null) {
                            parcel2.writeInt(1);
                            providerInfo.writeToParcel(parcel2, 1);
                        } else {
                            parcel2.writeInt(0);
                        }
                        return true;
                    case 35:
                        parcel.enforceInterface("com.melvabex.sandbox.s.service.IAltPackageManager");
                        // processName is read as a string and the trailing int becomes uid, not
                        // flags.
                        List<ProviderInfo> queryContentProviders = queryContentProviders(parcel.readInt(), IAltClient.AltClientStub.asInterface(parcel.readStrongBinder()), parcel.readString(), parcel.readInt());
                        parcel2.writeNoException();
                        parcel2.writeTypedList(queryContentProviders);
                        return true;
                    case 36:
                        parcel.enforceInterface("com.melvabex.sandbox.s.service.IAltPackageManager");
                        // Three reads with no flags at the end: userId, the client binder, the
                        // permission name.
                        PermissionInfo permissionInfo = getPermissionInfo(parcel.readInt(), IAltClient.AltClientStub.asInterface(parcel.readStrongBinder()), parcel.readString());
                        parcel2.writeNoException();
                        if (permissionInfo != null) {
                            parcel2.writeInt(1);
                            permissionInfo.writeToParcel(parcel2, 1);
                        } else {
                            parcel2.writeInt(0);
                        }
                        return true;
                    case 37:
                        parcel.enforceInterface("com.melvabex.sandbox.s.service.IAltPackageManager");
                        // This has the same layout as case 36, but the result is a
                        // PermissionGroupInfo.
                        PermissionGroupInfo permissionGroupInfo = getPermissionGroupInfo(parcel.readInt(), IAltClient.AltClientStub.asInterface(parcel.readStrongBinder()), parcel.readString());
                        parcel2.writeNoException();
                        if (permissionGroupInfo != null) {
                            parcel2.writeInt(1);
                            permissionGroupInfo.writeToParcel(parcel2, 1);
                        } else {
                            parcel2.writeInt(0);
                        }
                        return true;
                    case 38:
                        parcel.enforceInterface("com.melvabex.sandbox.s.service.IAltPackageManager");
                        // The group name is the only string, and the result list is written as a
                        // typed list of PermissionInfo.
                        List<PermissionInfo> queryPermissionsByGroup = queryPermissionsByGroup(parcel.readInt(), IAltClient.AltClientStub.asInterface(parcel.readStrongBinder()), parcel.readString());
                        parcel2.writeNoException();
                        parcel2.writeTypedList(queryPermissionsByGroup);
                        return true;
                    case 39:
                        parcel.enforceInterface("com.melvabex.sandbox.s.service.IAltPackageManager");
                        // Only userId and the client binder are read, and no name or flags follow.
                        List<PermissionGroupInfo> allPermissionGroups = getAllPermissionGroups(parcel.readInt(), IAltClient.AltClientStub.asInterface(parcel.readStrongBinder()));
                        parcel2.writeNoException();
                        parcel2.writeTypedList(allPermissionGroups);
                        return true;
                    case 40:
                        parcel.enforceInterface("com.melvabex.sandbox.s.service.IAltPackageManager");
                        // createStringArray consumes the length-prefixed array that the proxy
                        // wrote with writeStringArray, and the trailing int is read only
                        // afterwards.
                        List<PackageInfo> packagesInfo = getPackagesInfo(parcel.readInt(), IAltClient.AltClientStub.asInterface(parcel.readStrongBinder()), parcel.createStringArray(), parcel.readInt());
                        parcel2.writeNoException();
                        parcel2.writeTypedList(packagesInfo);
                        return true;
                    case 41:
                        parcel.enforceInterface("com.melvabex.sandbox.s.service.IAltPackageManager");
                        long packageLastModified = getPackageLastModified(parcel.readInt(), parcel.readString());
                        parcel2.writeNoException();
                        // writeLong puts eight bytes in the reply, matching the proxy's readLong.
                        parcel2.writeLong(packageLastModified);
                        return true;
                    case 42:
                        parcel.enforceInterface("com.melvabex.sandbox.s.service.IAltPackageManager");
                        long timestamp = getTimestamp();
                        parcel2.writeNoException();
                        // Like case 41, the reply is a long, and nothing besides the token is read
                        // from the data.
                        parcel2.writeLong(timestamp);
                        return true;
                    case 43:
                        parcel.enforceInterface("com.melvabex.sandbox.s.service.IAltPackageManager");
                        // The wire shape matches case 4, and only the code picks getUidForPackage.
                        int uidForPackage = getUidForPackage(parcel.readInt(), parcel.readString());
                        parcel2.writeNoException();
                        parcel2.writeInt(uidForPackage);
                        return true;
                    case 44:
                        parcel.enforceInterface("com.melvabex.sandbox.s.service.IAltPackageManager");
                        // userId and the name are read into locals first so that both reads happen
                        // before the presence check below.
                        int readInt3 = parcel.readInt();
                        String readString = parcel.readString();
                        // Unlike cases 13 and 19, the ResultReceiver is rebuilt through its
                        // CREATOR after a presence int. The proxy must therefore write it with
                        // writeToParcel rather than writeStrongBinder.
                        if (parcel.readInt() != 0) {
                            resultReceiver = ResultReceiver.CREATOR.createFromParcel(parcel);
                        }
                        requestPackageInfo(readInt3, readString, resultReceiver);
                        parcel2.writeNoException();
                        return true;
                    case 45:
                        parcel.enforceInterface("com.melvabex.sandbox.s.service.IAltPackageManager");
                        // There is no reply payload, only the exception header.
                        clearPackageData(parcel.readInt(), parcel.readString());
                        parcel2.writeNoException();
                        return true;
                    case 46:
                        parcel.enforceInterface("com.melvabex.sandbox.s.service.IAltPackageManager");
                        // The two string reads are the package name and then localeStr, both after
                        // userId.
                        AltCapabilities capabilitiesForPackage = getCapabilitiesForPackage(parcel.readInt(), parcel.readString(), parcel.readString());
                        parcel2.writeNoException();
                        if (capabilitiesForPackage != null) {
                            parcel2.writeInt(1);
                            capabilitiesForPackage.writeToParcel(parcel2, 1);
                        } else {
                            parcel2.writeInt(0);
                        }
                        return true;
                    case 47:
                        parcel.enforceInterface("com.melvabex.sandbox.s.service.IAltPackageManager");
                        // createTypedArrayList rebuilds the list with ProviderInfo.CREATOR, and a
                        // length of -1 from a null list yields null.
                        setProviderList(parcel.readInt(), parcel.createTypedArrayList(ProviderInfo.CREATOR));
                        parcel2.writeNoException();
                        return true;
                    case 48:
                        parcel.enforceInterface("com.melvabex.sandbox.s.service.IAltPackageManager");
                        // The int and the package name are read in order, and the AltCapabilities
                        // result goes behind a presence int like case 46.
                        AltCapabilities capabilities = getCapabilities(parcel.readInt(), parcel.readString());
                        parcel2.writeNoException();
                        if (capabilities != null) {
                            parcel2.writeInt(1);
                            capabilities.writeToParcel(parcel2, 1);
                        } else {
                            parcel2.writeInt(0);
                        }
                        return true;
                    case 49:
                        parcel.enforceInterface("com.melvabex.sandbox.s.service.IAltPackageManager");
                        // This is the last code with the same layout as case 28, and the result
                        // goes to queryIntentContentProviders.
                        List<ResolveInfo> queryIntentContentProviders = queryIntentContentProviders(parcel.readInt(), IAltClient.AltClientStub.asInterface(parcel.readStrongBinder()), parcel.readInt() != 0 ? Intent.CREATOR.createFromParcel(parcel) : intent, parcel.readString(), parcel.readInt());
                        parcel2.writeNoException();
                        parcel2.writeTypedList(queryIntentContentProviders);
                        return true;
                    default:
                        // Codes outside 1 to 49 fall through to Binder's own handling.
                        return super.onTransact(i, parcel, parcel2, i2);
                }
            } else {
                // The descriptor query is answered with the wire descriptor and no token check,
                // since the asker may not yet know the interface.
                parcel2.writeString("com.melvabex.sandbox.s.service.IAltPackageManager");
                return true;
            }
        }

        /**
         * Client-side implementation over a remote Binder handle. Each method takes a data and a
         * reply Parcel, writes the token and arguments, calls transact with flags 0 so the call
         * blocks for the reply, reads the exception header and the result, and recycles both
         * parcels in finally.
         */
        private static class Proxy2 implements AltPackageManager {
            /**
             * A fallback shared by every Proxy2, consulted only when transact returns false. When
             * it is null, the proxy goes on to read the reply parcel even in that case.
             */
            public static AltPackageManager defaultImpl;
            /**
             * The Binder handle given to the constructor by Stub.asInterface. asBinder returns it,
             * so the proxy can be passed on as a binder again.
             */
            private IBinder remote;

            Proxy2(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public void setProviderList(int userId, List<ProviderInfo> providers) throws RemoteException {
                // Both parcels come from the framework's pool, and the finally block returns them
                // on every exit, including an exception or the early return to the default
                // implementation.
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();

                try {
                    // The token must be written first, because onTransact calls enforceInterface
                    // before reading any argument.
                    parcel.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltPackageManager");
                    parcel.writeInt(userId);
                    // writeTypedList writes a length and then each element, and a null list goes
                    // as -1. The Stub rebuilds the list with ProviderInfo.CREATOR.
                    parcel.writeTypedList(providers);
                    // A false return means the remote did not handle code 47. If a default
                    // implementation exists, the call is replayed on it with the original
                    // arguments and the reply parcel is never read.
                    if (!this.remote.transact(47, parcel, parcel2, 0)) {
                        if (AltPackageManager.Stub.getDefaultImpl() != null) {
                            AltPackageManager.Stub.getDefaultImpl().setProviderList(userId, providers);
                            return;
                        }
                    }
                    // readException rethrows any exception the service wrote into the reply. With
                    // a clean header it returns, and this void call is done.
                    parcel2.readException();
                } finally {
                    // The reply is recycled before the data, and both lines also run when
                    // readException throws.
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public ProviderInfo getProviderInfo(int userId, IAltClient client, String name, int flags) throws RemoteException {
                Parcel parcel;
                Parcel parcel2;
                parcel = Parcel.obtain();
                parcel2 = Parcel.obtain();

                ProviderInfo providerInfo;

                try {
                    parcel.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltPackageManager");
                    parcel.writeInt(userId);
                    // A null client is sent as a null binder rather than skipped, so the positions
                    // of the name and flags do not change.
                    parcel.writeStrongBinder(client != null ? client.asBinder() : null);
                    parcel.writeString(name);
                    parcel.writeInt(flags);
                    // Code 34 must match the case that reads userId, client, name and flags; any
                    // other code would send these fields to a method expecting a different layout.
                    if (!this.remote.transact(34, parcel, parcel2, 0)) {
                        if (AltPackageManager.Stub.getDefaultImpl() != null) {
                            return AltPackageManager.Stub.getDefaultImpl().getProviderInfo(userId, client, name, flags);
                        }
                    }

                    parcel2.readException();
                    // The presence int has to be read before the CREATOR runs. Without it the
                    // ProviderInfo would be parsed starting one int too early.
                    providerInfo = parcel2.readInt() != 0 ? ProviderInfo.CREATOR.createFromParcel(parcel2) : null;
                    // The object is fully built from the reply before finally runs, so recycling
                    // the reply afterwards does not undo the read.
                    return providerInfo;
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }


            @Override // com.melvabex.sandbox.s.service.AltPackageManager
            public PermissionGroupInfo getPermissionGroupInfo(int userId, IAltClient client, String name) throws RemoteException {
                Parcel parcel;
                Parcel parcel2;
                parcel = Parcel.obtain();
                parcel2 = Parcel.obtain();

                PermissionGroupInfo permissionGroupInfo;

                try {
                    parcel.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltPackageManager");
                    parcel.writeInt(userId);
                    // The client goes as a binder after userId, and the group name follows; there
                    // is no flags int in this call.
                    parcel.writeStrongBinder(client != null ? client.asBinder() : null);
                    parcel.writeString(name);
                    if (!this.remote.transact(37, parcel, parcel2, 0)) {
                        if (AltPackageManager.Stub.getDefaultImpl() != null) {
                            return AltPackageManager.Stub.getDefaultImpl().getPermissionGroupInfo(userId, client, name);
                        }
                    }

                    parcel2.readException();
                    // A 0 presence int gives null without touching the CREATOR.
                    permissionGroupInfo = parcel2.readInt() != 0 ? PermissionGroupInfo.CREATOR.createFromParcel(parcel2) : null;
                    return permissionGroupInfo;

                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            @Override // com.melvabex.sandbox.s.service.AltPackageManager
            public AltCapabilities getCapabilities(int userId, String packageName) throws RemoteException {
                Parcel parcel;
                Parcel parcel2;
                parcel = Parcel.obtain();
                parcel2 = Parcel.obtain();

                AltCapabilities altCapabilities;

                try {
                    parcel.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltPackageManager");
                    parcel.writeInt(userId);
                    parcel.writeString(packageName);
                    // Code 48 matches the case that reads an int and a string and then calls
                    // getCapabilities.
                    if (!this.remote.transact(48, parcel, parcel2, 0)) {
                        if (AltPackageManager.Stub.getDefaultImpl() != null) {
                            return AltPackageManager.Stub.getDefaultImpl().getCapabilities(userId, packageName);
                        }
                    }

                    parcel2.readException();
                    // The reply is a presence int and then the AltCapabilities only if that int is
                    // nonzero.
                    altCapabilities = parcel2.readInt() != 0 ? AltCapabilities.CREATOR.createFromParcel(parcel2) : null;
                    return altCapabilities;
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            @Override // com.melvabex.sandbox.s.service.AltPackageManager
            public ActivityInfo getReceiverInfo(int userId, IAltClient client, ComponentName componentName, int flags) throws RemoteException {
                Parcel parcel;
                Parcel parcel2;
                parcel = Parcel.obtain();
                parcel2 = Parcel.obtain();

                ActivityInfo activityInfo;
                try {
                    parcel.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltPackageManager");
                    parcel.writeInt(userId);
                    parcel.writeStrongBinder(client != null ? client.asBinder() : null);
                    // The presence int tells the Stub whether a ComponentName follows. A null
                    // component writes only the 0, so flags sits directly after it.
                    if (componentName != null) {
                        parcel.writeInt(1);
                        // Arguments are written with flag 0, while the Stub writes reply objects
                        // with 1.
                        componentName.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }
                    parcel.writeInt(flags);
                    // Code 25 routes to getReceiverInfo on the Stub side, even though the layout
                    // matches getActivityInfo's code 24.
                    if (!this.remote.transact(25, parcel, parcel2, 0)) {
                        if (AltPackageManager.Stub.getDefaultImpl() != null) {
                            return AltPackageManager.Stub.getDefaultImpl().getReceiverInfo(userId, client, componentName, flags);
                        }
                    }

                    parcel2.readException();
                    activityInfo = parcel2.readInt() != 0 ? ActivityInfo.CREATOR.createFromParcel(parcel2) : null;
                    return activityInfo;

                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }

            }

            @Override // com.melvabex.sandbox.s.service.AltPackageManager
            public void installPackage(PackageInstallInfo info) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();

                try {
                    obtain.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltPackageManager");
                    // A null request writes just the 0, and the Stub then calls installPackage
                    // with null.
                    if (info != null) {
                        obtain.writeInt(1);
                        info.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }

                    // If code 17 is not handled and a default exists, the request object itself is
                    // handed to it without any parceling.
                    if (!this.remote.transact(17, obtain, obtain2, 0)) {
                        if (AltPackageManager.Stub.getDefaultImpl() != null) {
                            AltPackageManager.Stub.getDefaultImpl().installPackage(info);
                            return;
                        }
                    }

                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.melvabex.sandbox.s.service.AltPackageManager
            public void getPackageSizeInfo(int userId, String packageName, IPackageStatsObserver observer) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();

                try {
                    obtain.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltPackageManager");
                    obtain.writeInt(userId);
                    obtain.writeString(packageName);
                    // The observer is sent as a strong binder so that the service can call into
                    // this process; a null observer becomes a null binder.
                    obtain.writeStrongBinder(observer != null ? observer.asBinder() : null);
                    // Nothing is read back for this call apart from the exception header.
                    if (!this.remote.transact(13, obtain, obtain2, 0)) {
                        if (AltPackageManager.Stub.getDefaultImpl() != null) {
                            AltPackageManager.Stub.getDefaultImpl().getPackageSizeInfo(userId, packageName, observer);
                            return;
                        }
                    }

                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }

            }

            @Override // com.melvabex.sandbox.s.service.AltPackageManager
            public boolean isPackageAvailable(int userId, String packageName) throws RemoteException {
                Parcel obtain;
                Parcel obtain2;
                obtain = Parcel.obtain();
                obtain2 = Parcel.obtain();

                boolean z = false;
                try {
                    obtain.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltPackageManager");
                    obtain.writeInt(userId);
                    obtain.writeString(packageName);

                    // This is the same fallback rule as in setProviderList, written the other way
                    // round. The reply is read when transact succeeded or no default exists;
                    // otherwise the call goes to the default.
                    if (this.remote.transact(12, obtain, obtain2, 0) || AltPackageManager.Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                        // Any nonzero int counts as true, so z stays false only for an exact 0.
                        if (obtain2.readInt() != 0) {
                            z = true;
                        }
                        return z;
                    } else {
                        return AltPackageManager.Stub.getDefaultImpl().isPackageAvailable(userId, packageName);
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }

            }

            @Override
            public List<PackageInfo> getPackagesInfo(int userId, IAltClient client, String[] packages, int flags) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();

                List<PackageInfo> createTypedArrayList;
                try {
                    obtain.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltPackageManager");
                    obtain.writeInt(userId);
                    obtain.writeStrongBinder(client != null ? client.asBinder() : null);
                    // writeStringArray writes a length of -1 for a null array, which the Stub's
                    // createStringArray turns back into null.
                    obtain.writeStringArray(packages);
                    obtain.writeInt(flags);

                    // Code 40 is followed on the Stub side by the reads userId, binder, string
                    // array, int. The order written here must not change.
                    if (this.remote.transact(40, obtain, obtain2, 0) || AltPackageManager.Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                        // createTypedArrayList returns null for a -1 length, so a null list from
                        // the service reaches the caller unchanged.
                        createTypedArrayList = obtain2.createTypedArrayList(PackageInfo.CREATOR);
                    } else {
                        return AltPackageManager.Stub.getDefaultImpl().getPackagesInfo(userId, client, packages, flags);
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }

                // The list is returned after finally has recycled both parcels, which is fine
                // because it was already built from the reply.
                return createTypedArrayList;
            }

            @Override // com.melvabex.sandbox.s.service.AltPackageManager
            public PackageInfo getPackageInfo2(int userId, IAltClient client, String packageName, int flags) throws RemoteException {
                Parcel obtain;
                Parcel obtain2;
                obtain = Parcel.obtain();
                obtain2 = Parcel.obtain();

                PackageInfo packageInfo;
                try {
                    obtain.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltPackageManager");
                    obtain.writeInt(userId);
                    // The client binder goes second, and the package name and flags follow,
                    // matching case 21.
                    obtain.writeStrongBinder(client != null ? client.asBinder() : null);
                    obtain.writeString(packageName);
                    obtain.writeInt(flags);
                    // A false transact with no default falls through to the reply read, as in
                    // every other method here.
                    if (this.remote.transact(21, obtain, obtain2, 0) || AltPackageManager.Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                        packageInfo = obtain2.readInt() != 0 ? PackageInfo.CREATOR.createFromParcel(obtain2) : null;
                        return packageInfo;
                    } else {
                        return AltPackageManager.Stub.getDefaultImpl().getPackageInfo2(userId, client, packageName, flags);
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }

            }

            @Override
            public void setComponentEnabledSetting(int userId, ComponentName componentName, int newState, int flags) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();

                try {
                    obtain.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltPackageManager");
                    obtain.writeInt(userId);
                    // A null component writes only 0, and the Stub then passes the null
                    // componentName local to the implementation.
                    if (componentName != null) {
                        obtain.writeInt(1);
                        componentName.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }

                    // newState is written before flags; the Stub reads the two ints in this order.
                    obtain.writeInt(newState);
                    obtain.writeInt(flags);

                    // Code 11 dispatches to setComponentEnabledSetting, which writes only the
                    // exception header back.
                    if (!this.remote.transact(11, obtain, obtain2, 0)) {
                        if (AltPackageManager.Stub.getDefaultImpl() != null) {
                            AltPackageManager.Stub.getDefaultImpl().setComponentEnabledSetting(userId, componentName, newState, flags);
                            return;
                        }
                    }

                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }

            }

            @Override
            public int getPackageUid(int userId, String packageName) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();

                int readInt;
                try {
                    obtain.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltPackageManager");
                    obtain.writeInt(userId);
                    obtain.writeString(packageName);

                    // This has the same single-int reply as getUidForPackage, but code 4 selects
                    // getPackageUid.
                    if (this.remote.transact(4, obtain, obtain2, 0) || AltPackageManager.Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                        // The int result is read into a local, and the method returns it after
                        // finally.
                        readInt = obtain2.readInt();
                    } else {
                        return AltPackageManager.Stub.getDefaultImpl().getPackageUid(userId, packageName);
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }

                return readInt;
            }

            @Override
            public void deletePackage(int userId, String packageName, IPackageDeleteObserver observer, IPackageDeleteObserver2 observer2) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();

                try {
                    obtain.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltPackageManager");
                    obtain.writeInt(userId);
                    obtain.writeString(packageName);

                    // The first binder written is the IPackageDeleteObserver and the second the
                    // IPackageDeleteObserver2. The Stub reads them back in that order.
                    obtain.writeStrongBinder(observer != null ? observer.asBinder() : null);
                    obtain.writeStrongBinder(observer2 != null ? observer2.asBinder() : null);

                    // If code 19 goes unhandled and a default exists, both observers are handed to
                    // it directly.
                    if (!this.remote.transact(19, obtain, obtain2, 0)) {
                        if (AltPackageManager.Stub.getDefaultImpl() != null) {
                            AltPackageManager.Stub.getDefaultImpl().deletePackage(userId, packageName, observer, observer2);
                            return;
                        }
                    }

                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }

            }

            @Override
            public PackageInfo getPackageArchiveInfo(String packageName) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();

                PackageInfo packageInfo;
                try {
                    obtain.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltPackageManager");
                    // Only the token and one string go into the data, with no userId.
                    obtain.writeString(packageName);

                    // Code 22 is answered by getPackageArchiveInfo with a nullable PackageInfo.
                    if (this.remote.transact(22, obtain, obtain2, 0) || AltPackageManager.Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                        packageInfo = obtain2.readInt() != 0 ? PackageInfo.CREATOR.createFromParcel(obtain2) : null;
                        return packageInfo;
                    } else {
                        return AltPackageManager.Stub.getDefaultImpl().getPackageArchiveInfo(packageName);
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }

            }

            @Override
            public List<ResolveInfo> queryIntentActivities(int userId, IAltClient client, Intent intent, String resolvedType, int flags) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();

                List<ResolveInfo> createTypedArrayList;
                try {
                    obtain.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltPackageManager");
                    obtain.writeInt(userId);
                    obtain.writeStrongBinder(client != null ? client.asBinder() : null);
                    // A null intent writes only 0. resolvedType and flags still follow, so the
                    // Stub's position stays correct.
                    if (intent != null) {
                        obtain.writeInt(1);
                        intent.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    // resolvedType is written as a plain string and can be null; writeString
                    // encodes null itself without a separate presence int.
                    obtain.writeString(resolvedType);
                    obtain.writeInt(flags);

                    // Code 28 selects queryIntentActivities; the four sibling Intent queries use
                    // 29, 30, 31 and 49.
                    if (this.remote.transact(28, obtain, obtain2, 0) || AltPackageManager.Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                        // The list is rebuilt with ResolveInfo.CREATOR, and a null list from the
                        // service stays null.
                        createTypedArrayList = obtain2.createTypedArrayList(ResolveInfo.CREATOR);
                    } else {
                        return AltPackageManager.Stub.getDefaultImpl().queryIntentActivities(userId, client, intent, resolvedType, flags);
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }

                return createTypedArrayList;
            }

            @Override
            public List<PackageInfo> getInstalledPackages(int userId, IAltClient client, int flags) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();

                List<PackageInfo> createTypedArrayList;
                try {
                    obtain.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltPackageManager");
                    obtain.writeInt(userId);
                    obtain.writeStrongBinder(client != null ? client.asBinder() : null);
                    // flags follows the client binder directly, with no name in between.
                    obtain.writeInt(flags);

                    // Code 32 selects getInstalledPackages on the Stub side.
                    if (this.remote.transact(32, obtain, obtain2, 0) || AltPackageManager.Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                        createTypedArrayList = obtain2.createTypedArrayList(PackageInfo.CREATOR);
                    } else {
                        return AltPackageManager.Stub.getDefaultImpl().getInstalledPackages(userId, client, flags);
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }

                return createTypedArrayList;
            }

            @Override
            public IntentFilter findFilter(int userId, IntentFilter inf) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();

                IntentFilter intentFilter;
                try {
                    obtain.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltPackageManager");
                    obtain.writeInt(userId);
                    // A null filter writes only 0, and the Stub then passes its null intentFilter
                    // local.
                    if (inf != null) {
                        obtain.writeInt(1);
                        inf.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }

                    // Code 14 selects findFilter, which replies with another nullable filter.
                    if (this.remote.transact(14, obtain, obtain2, 0) || AltPackageManager.Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                        // The result filter has its own presence int, independent of the one sent
                        // with the argument.
                        intentFilter = obtain2.readInt() != 0 ? IntentFilter.CREATOR.createFromParcel(obtain2) : null;
                        return intentFilter;
                    } else {
                        return AltPackageManager.Stub.getDefaultImpl().findFilter(userId, inf);
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }

            }

            @Override
            public ServiceInfo getServiceInfo(int userId, IAltClient client, ComponentName componentName, int flags) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();

                ServiceInfo serviceInfo;
                try {
                    obtain.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltPackageManager");
                    obtain.writeInt(userId);
                    obtain.writeStrongBinder(client != null ? client.asBinder() : null);
                    // The component uses the same presence-int shape as in getReceiverInfo; flags
                    // follows.
                    if (componentName != null) {
                        obtain.writeInt(1);
                        componentName.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }

                    obtain.writeInt(flags);

                    // Code 26 is the ServiceInfo lookup; 24, 25 and 27 share the argument layout.
                    if (this.remote.transact(26, obtain, obtain2, 0) || AltPackageManager.Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                        serviceInfo = obtain2.readInt() != 0 ? ServiceInfo.CREATOR.createFromParcel(obtain2) : null;
                        return serviceInfo;
                    } else {
                        return AltPackageManager.Stub.getDefaultImpl().getServiceInfo(userId, client, componentName, flags);
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }

            }

            @Override
            public PermissionInfo getPermissionInfo(int userId, IAltClient client, String name) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();

                PermissionInfo permissionInfo;
                try {
                    obtain.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltPackageManager");
                    obtain.writeInt(userId);
                    obtain.writeStrongBinder(client != null ? client.asBinder() : null);
                    // The permission name is the last field, and no flags follow.
                    obtain.writeString(name);

                    // Code 36 selects getPermissionInfo.
                    if (this.remote.transact(36, obtain, obtain2, 0) || AltPackageManager.Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                        permissionInfo = obtain2.readInt() != 0 ? PermissionInfo.CREATOR.createFromParcel(obtain2) : null;
                        return permissionInfo;
                    } else {
                        return AltPackageManager.Stub.getDefaultImpl().getPermissionInfo(userId, client, name);
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public ApplicationInfo getApplicationInfo2(String packageName) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();

                ApplicationInfo applicationInfo2;
                try {
                    obtain.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltPackageManager");
                    // The package name is the only argument after the token.
                    obtain.writeString(packageName);

                    // Code 20 selects getApplicationInfo2 with its nullable ApplicationInfo reply.
                    if (this.remote.transact(20, obtain, obtain2, 0) || AltPackageManager.Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                        applicationInfo2 = obtain2.readInt() != 0 ? ApplicationInfo.CREATOR.createFromParcel(obtain2) : null;
                        return applicationInfo2;
                    } else {
                        return AltPackageManager.Stub.getDefaultImpl().getApplicationInfo2(packageName);
                    }

                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public AltDexOverride[] getDexOverrides() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();

                try {
                    obtain.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltPackageManager");
                    // The fallback check is written as one && condition here. The rule is the
                    // same: delegate only when transact returned false and a default exists.
                    if (!this.remote.transact(15, obtain, obtain2, 0) && AltPackageManager.Stub.getDefaultImpl() != null) {
                        return AltPackageManager.Stub.getDefaultImpl().getDexOverrides();
                    }
                    obtain2.readException();
                    // createTypedArray with AltDexOverride.CREATOR returns null for a -1 length,
                    // so a null array from the service stays null.
                    return obtain2.createTypedArray(AltDexOverride.CREATOR);
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote handle, not the proxy, so passing this interface to another
                // Binder call sends the service's own binder.
                return this.remote;
            }

            /**
             * The caller's slice is never written to the data parcel; it only receives what the
             * reply holds.
             */
            @Override
            public int queryPackages(int userId, int userIdForUserClient, AltParceledListSlice altParceledListSlice) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltPackageManager");
                    obtain.writeInt(userId);
                    obtain.writeInt(userIdForUserClient);
                    // When the call is delegated to a default implementation, the caller's slice
                    // is passed straight to it, which is expected to fill it.
                    if (!this.remote.transact(9, obtain, obtain2, 0) && AltPackageManager.Stub.getDefaultImpl() != null) {
                        return AltPackageManager.Stub.getDefaultImpl().queryPackages(userId, userIdForUserClient, altParceledListSlice);
                    }
                    obtain2.readException();
                    // The int result is read before the presence marker, matching the Stub's write
                    // order.
                    int readInt = obtain2.readInt();
                    // When the marker is 0, the caller's slice is left as it was and only the int
                    // is returned.
                    if (obtain2.readInt() != 0) {
                        altParceledListSlice.readFromParcel(obtain2);
                    }
                    // The return value and the filled slice are both complete before finally
                    // recycles the reply.
                    return readInt;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public List<ResolveInfo> queryIntentServices(int userId, IAltClient client, Intent intent, String resolvedType, int flags) throws RemoteException {
                Parcel obtain;
                Parcel obtain2;

                obtain = Parcel.obtain();
                obtain2 = Parcel.obtain();

                List<ResolveInfo> createTypedArrayList;
                try {
                    obtain.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltPackageManager");
                    obtain.writeInt(userId);
                    obtain.writeStrongBinder(client != null ? client.asBinder() : null);
                    // Same Intent presence shape as queryIntentActivities; resolvedType and flags
                    // follow.
                    if (intent != null) {
                        obtain.writeInt(1);
                        intent.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    obtain.writeString(resolvedType);
                    obtain.writeInt(flags);

                    // Code 30 selects queryIntentServices.
                    if (this.remote.transact(30, obtain, obtain2, 0) || AltPackageManager.Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                        createTypedArrayList = obtain2.createTypedArrayList(ResolveInfo.CREATOR);
                    } else {
                        return AltPackageManager.Stub.getDefaultImpl().queryIntentServices(userId, client, intent, resolvedType, flags);
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }

                return createTypedArrayList;
            }

            @Override
            public List<ResolveInfo> queryIntentContentProviders(int userId, IAltClient client, Intent intent, String resolvedType, int flags) throws RemoteException {
                Parcel obtain;
                Parcel obtain2;

                obtain = Parcel.obtain();
                obtain2 = Parcel.obtain();

                List<ResolveInfo> createTypedArrayList;
                try {
                    obtain.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltPackageManager");
                    obtain.writeInt(userId);
                    // The client binder goes second and the Intent third, matching case 49 on the
                    // Stub side.
                    obtain.writeStrongBinder(client != null ? client.asBinder() : null);
                    if (intent != null) {
                        obtain.writeInt(1);
                        intent.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    obtain.writeString(resolvedType);
                    obtain.writeInt(flags);

                    // Code 49 is the highest transaction code in this contract.
                    if (this.remote.transact(49, obtain, obtain2, 0) || AltPackageManager.Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                        createTypedArrayList = obtain2.createTypedArrayList(ResolveInfo.CREATOR);
                    } else {
                        return AltPackageManager.Stub.getDefaultImpl().queryIntentContentProviders(userId, client, intent, resolvedType, flags);
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }

                return createTypedArrayList;
            }

            @Override
            public List<ApplicationInfo> getInstalledApplications(int userId, IAltClient client, int flags) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();

                List<ApplicationInfo> createTypedArrayList;
                try {
                    obtain.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltPackageManager");
                    obtain.writeInt(userId);
                    // userId, the client binder and flags are the only fields sent.
                    obtain.writeStrongBinder(client != null ? client.asBinder() : null);
                    obtain.writeInt(flags);

                    // Code 33 selects getInstalledApplications, whose reply is a typed list of
                    // ApplicationInfo.
                    if (this.remote.transact(33, obtain, obtain2, 0) || AltPackageManager.Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                        createTypedArrayList = obtain2.createTypedArrayList(ApplicationInfo.CREATOR);
                    } else {
                        return AltPackageManager.Stub.getDefaultImpl().getInstalledApplications(userId, client, flags);
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }

                return createTypedArrayList;
            }

            @Override
            public List<ResolveInfo> queryIntentReceivers(int userId, IAltClient client, Intent intent, String resolvedType, int flags) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();

                List<ResolveInfo> createTypedArrayList;
                try {
                    obtain.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltPackageManager");
                    obtain.writeInt(userId);
                    obtain.writeStrongBinder(client != null ? client.asBinder() : null);
                    // A null intent writes only 0, so resolvedType and flags keep their positions.
                    if (intent != null) {
                        obtain.writeInt(1);
                        intent.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }

                    obtain.writeString(resolvedType);
                    obtain.writeInt(flags);

                    // Code 29 selects queryIntentReceivers, while the identical layout under code
                    // 31 goes to queryBroadcastReceivers.
                    if (this.remote.transact(29, obtain, obtain2, 0) || AltPackageManager.Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                        createTypedArrayList = obtain2.createTypedArrayList(ResolveInfo.CREATOR);
                    } else {
                        return AltPackageManager.Stub.getDefaultImpl().queryIntentReceivers(userId, client, intent, resolvedType, flags);
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }

                return createTypedArrayList;
            }

            @Override
            public List<ResolveInfo> queryBroadcastReceivers(int userId, IAltClient client, Intent intent, String resolvedType, int flags) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();

                List<ResolveInfo> createTypedArrayList;
                try {
                    obtain.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltPackageManager");
                    obtain.writeInt(userId);
                    obtain.writeStrongBinder(client != null ? client.asBinder() : null);
                    // The Intent is written exactly as in queryIntentReceivers.
                    if (intent != null) {
                        obtain.writeInt(1);
                        intent.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }

                    obtain.writeString(resolvedType);
                    obtain.writeInt(flags);

                    // Code 31 keeps this call apart from queryIntentReceivers on the Stub side.
                    if (this.remote.transact(31, obtain, obtain2, 0) || AltPackageManager.Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                        createTypedArrayList = obtain2.createTypedArrayList(ResolveInfo.CREATOR);
                    } else {
                        return AltPackageManager.Stub.getDefaultImpl().queryBroadcastReceivers(userId, client, intent, resolvedType, flags);
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }

                return createTypedArrayList;
            }

            @Override
            public boolean hasPermission(String packageName, String permName) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();

                try {
                    obtain.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltPackageManager");
                    // The package name is written first and the permission name second, with no
                    // userId before them.
                    obtain.writeString(packageName);
                    obtain.writeString(permName);

                    // Code 18 selects hasPermission.
                    if (!this.remote.transact(18, obtain, obtain2, 0)) {
                        if (AltPackageManager.Stub.getDefaultImpl() != null) {
                            return AltPackageManager.Stub.getDefaultImpl().hasPermission(packageName, permName);
                        }
                    }

                    obtain2.readException();
                    // Any nonzero int counts as true, matching the Stub's 1 or 0.
                    return obtain2.readInt() != 0;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public ProviderInfo getProviderInfoForComponent(int userId, IAltClient client, ComponentName componentName, int flags) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();

                ProviderInfo providerInfo;
                try {
                    obtain.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltPackageManager");
                    obtain.writeInt(userId);
                    obtain.writeStrongBinder(client != null ? client.asBinder() : null);
                    // The component is written behind a presence int, unlike getProviderInfo,
                    // which writes a name string here.
                    if (componentName != null) {
                        obtain.writeInt(1);
                        componentName.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }

                    obtain.writeInt(flags);

                    // Code 27 is the component-based provider lookup.
                    if (this.remote.transact(27, obtain, obtain2, 0) || AltPackageManager.Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                        providerInfo = obtain2.readInt() != 0 ? ProviderInfo.CREATOR.createFromParcel(obtain2) : null;
                        return providerInfo;
                    } else {
                        return AltPackageManager.Stub.getDefaultImpl().getProviderInfoForComponent(userId, client, componentName, flags);
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }

            }

            @Override
            public List<ProviderInfo> queryContentProviders(int userId, IAltClient client, String processName, int uid) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();

                List<ProviderInfo> createTypedArrayList;
                try {
                    obtain.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltPackageManager");
                    obtain.writeInt(userId);
                    obtain.writeStrongBinder(client != null ? client.asBinder() : null);
                    // processName is written as a string, then uid as an int, matching case 35's
                    // reads.
                    obtain.writeString(processName);
                    obtain.writeInt(uid);

                    // Code 35 selects queryContentProviders with a typed-list reply.
                    if (this.remote.transact(35, obtain, obtain2, 0) || AltPackageManager.Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                        createTypedArrayList = obtain2.createTypedArrayList(ProviderInfo.CREATOR);
                    } else {
                        return AltPackageManager.Stub.getDefaultImpl().queryContentProviders(userId, client, processName, uid);
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }

                return createTypedArrayList;
            }

            @Override
            public List<PermissionInfo> queryPermissionsByGroup(int userId, IAltClient client, String name) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();

                List<PermissionInfo> createTypedArrayList;
                try {
                    obtain.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltPackageManager");
                    obtain.writeInt(userId);
                    obtain.writeStrongBinder(client != null ? client.asBinder() : null);
                    // The group name is the last field, with no flags.
                    obtain.writeString(name);

                    // Code 38 selects queryPermissionsByGroup.
                    if (this.remote.transact(38, obtain, obtain2, 0) || AltPackageManager.Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                        createTypedArrayList = obtain2.createTypedArrayList(PermissionInfo.CREATOR);
                    } else {
                        return AltPackageManager.Stub.getDefaultImpl().queryPermissionsByGroup(userId, client, name);
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }

                return createTypedArrayList;
            }

            @Override
            public ActivityInfo getActivityInfo(int userId, IAltClient client, ComponentName componentName, int flags) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();

                ActivityInfo activityInfo;
                try {
                    obtain.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltPackageManager");
                    obtain.writeInt(userId);
                    obtain.writeStrongBinder(client != null ? client.asBinder() : null);
                    // A null component writes only 0, and flags follows in either case.
                    if (componentName != null) {
                        obtain.writeInt(1);
                        componentName.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }

                    obtain.writeInt(flags);

                    // Code 24 selects getActivityInfo.
                    if (this.remote.transact(24, obtain, obtain2, 0) || AltPackageManager.Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                        activityInfo = obtain2.readInt() != 0 ? ActivityInfo.CREATOR.createFromParcel(obtain2) : null;
                        return activityInfo;
                    } else {
                        return AltPackageManager.Stub.getDefaultImpl().getActivityInfo(userId, client, componentName, flags);
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }

            }

            @Override
            public int checkUidPermission(int userId, String permName, String pkgName, String caller) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();

                int readInt;
                try {
                    obtain.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltPackageManager");
                    obtain.writeInt(userId);
                    // The three strings go in the order permName, pkgName, caller, which case 16
                    // reads back by position.
                    obtain.writeString(permName);
                    obtain.writeString(pkgName);
                    obtain.writeString(caller);

                    // Code 16 selects checkUidPermission and returns one int.
                    if (this.remote.transact(16, obtain, obtain2, 0) || AltPackageManager.Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                        readInt = obtain2.readInt();
                    } else {
                        return AltPackageManager.Stub.getDefaultImpl().checkUidPermission(userId, permName, pkgName, caller);
                    }

                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }

                return readInt;
            }

            @Override
            public List<PermissionGroupInfo> getAllPermissionGroups(int userId, IAltClient client) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();

                List<PermissionGroupInfo> createTypedArrayList;

                try {
                    obtain.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltPackageManager");
                    obtain.writeInt(userId);
                    // Only userId and the client binder follow the token.
                    obtain.writeStrongBinder(client != null ? client.asBinder() : null);

                    // Code 39 selects getAllPermissionGroups.
                    if (this.remote.transact(39, obtain, obtain2, 0) || AltPackageManager.Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                        createTypedArrayList = obtain2.createTypedArrayList(PermissionGroupInfo.CREATOR);
                    } else {
                        return AltPackageManager.Stub.getDefaultImpl().getAllPermissionGroups(userId, client);
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }

                return createTypedArrayList;
            }

            @Override
            public ApplicationInfo getApplicationInfoWithFlags(int userId, IAltClient client, String name, int flags) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();

                ApplicationInfo applicationInfo;
                try {
                    obtain.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltPackageManager");
                    obtain.writeInt(userId);
                    // The name is a plain string, followed by flags, matching case 23.
                    obtain.writeStrongBinder(client != null ? client.asBinder() : null);
                    obtain.writeString(name);
                    obtain.writeInt(flags);

                    // Code 23 is the flagged application lookup, as distinct from
                    // getApplicationInfo2's code 20.
                    if (this.remote.transact(23, obtain, obtain2, 0) || AltPackageManager.Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                        applicationInfo = obtain2.readInt() != 0 ? ApplicationInfo.CREATOR.createFromParcel(obtain2) : null;
                        return applicationInfo;
                    } else {
                        return AltPackageManager.Stub.getDefaultImpl().getApplicationInfoWithFlags(userId, client, name, flags);
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }

            }

            @Override
            public int checkPackagePermission(int userId, String name) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltPackageManager");
                    obtain.writeInt(userId);
                    obtain.writeString(name);
                    // Same single-condition fallback form as getDexOverrides.
                    if (!this.remote.transact(1, obtain, obtain2, 0) && AltPackageManager.Stub.getDefaultImpl() != null) {
                        return AltPackageManager.Stub.getDefaultImpl().checkPackagePermission(userId, name);
                    }
                    obtain2.readException();
                    // One int is the whole result after the exception header.
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public int getPackageFlags(int userId, String name) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltPackageManager");
                    obtain.writeInt(userId);
                    obtain.writeString(name);
                    // Code 2 selects getPackageFlags.
                    if (!this.remote.transact(2, obtain, obtain2, 0) && AltPackageManager.Stub.getDefaultImpl() != null) {
                        return AltPackageManager.Stub.getDefaultImpl().getPackageFlags(userId, name);
                    }
                    obtain2.readException();
                    // The int is returned as read, without a presence marker.
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public int getPackageState(int userId, String packageName) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltPackageManager");
                    obtain.writeInt(userId);
                    obtain.writeString(packageName);
                    // Code 3 selects getPackageState.
                    if (!this.remote.transact(3, obtain, obtain2, 0) && AltPackageManager.Stub.getDefaultImpl() != null) {
                        return AltPackageManager.Stub.getDefaultImpl().getPackageState(userId, packageName);
                    }
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public int getInstalledPackageCount() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltPackageManager");
                    // Only the token is sent, and code 5 selects getInstalledPackageCount.
                    if (!this.remote.transact(5, obtain, obtain2, 0) && AltPackageManager.Stub.getDefaultImpl() != null) {
                        return AltPackageManager.Stub.getDefaultImpl().getInstalledPackageCount();
                    }
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public int getUserState(int userId) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltPackageManager");
                    obtain.writeInt(userId);
                    // Code 6 selects getUserState with its single int argument.
                    if (!this.remote.transact(6, obtain, obtain2, 0) && AltPackageManager.Stub.getDefaultImpl() != null) {
                        return AltPackageManager.Stub.getDefaultImpl().getUserState(userId);
                    }
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public int[] getAllUids() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltPackageManager");
                    // Code 7 selects getAllUids, and no arguments follow the token.
                    if (!this.remote.transact(7, obtain, obtain2, 0) && AltPackageManager.Stub.getDefaultImpl() != null) {
                        return AltPackageManager.Stub.getDefaultImpl().getAllUids();
                    }
                    obtain2.readException();
                    // createIntArray reads the length and elements written by writeIntArray,
                    // returning null for -1.
                    return obtain2.createIntArray();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public String[] getPackagesForUid(int userId) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltPackageManager");
                    obtain.writeInt(userId);
                    // Code 8 selects getPackagesForUid.
                    if (!this.remote.transact(8, obtain, obtain2, 0) && AltPackageManager.Stub.getDefaultImpl() != null) {
                        return AltPackageManager.Stub.getDefaultImpl().getPackagesForUid(userId);
                    }
                    obtain2.readException();
                    // createStringArray keeps a null array from the service as null.
                    return obtain2.createStringArray();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public List<AltReceiverInfoCache> getReceiverInfos(int userId, String packageName) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltPackageManager");
                    obtain.writeInt(userId);
                    obtain.writeString(packageName);
                    // Code 10 selects getReceiverInfos.
                    if (!this.remote.transact(10, obtain, obtain2, 0) && AltPackageManager.Stub.getDefaultImpl() != null) {
                        return AltPackageManager.Stub.getDefaultImpl().getReceiverInfos(userId, packageName);
                    }
                    obtain2.readException();
                    // The list is rebuilt with AltReceiverInfoCache.CREATOR, and null is kept as
                    // null.
                    return obtain2.createTypedArrayList(AltReceiverInfoCache.CREATOR);
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public long getPackageLastModified(int userId, String packageName) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltPackageManager");
                    obtain.writeInt(userId);
                    obtain.writeString(packageName);
                    // Code 41 selects getPackageLastModified.
                    if (!this.remote.transact(41, obtain, obtain2, 0) && AltPackageManager.Stub.getDefaultImpl() != null) {
                        return AltPackageManager.Stub.getDefaultImpl().getPackageLastModified(userId, packageName);
                    }
                    obtain2.readException();
                    // Reads eight bytes to match the Stub's writeLong.
                    return obtain2.readLong();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public long getTimestamp() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltPackageManager");
                    // Code 42 is sent with the token alone.
                    if (!this.remote.transact(42, obtain, obtain2, 0) && AltPackageManager.Stub.getDefaultImpl() != null) {
                        return AltPackageManager.Stub.getDefaultImpl().getTimestamp();
                    }
                    obtain2.readException();
                    // The long is the whole reply after the exception header.
                    return obtain2.readLong();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public int getUidForPackage(int userId, String packageName) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltPackageManager");
                    obtain.writeInt(userId);
                    obtain.writeString(packageName);
                    // Code 43 selects getUidForPackage, the same wire shape as code 4.
                    if (!this.remote.transact(43, obtain, obtain2, 0) && AltPackageManager.Stub.getDefaultImpl() != null) {
                        return AltPackageManager.Stub.getDefaultImpl().getUidForPackage(userId, packageName);
                    }
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void requestPackageInfo(int userId, String packageName, ResultReceiver receiver) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltPackageManager");
                    obtain.writeInt(userId);
                    obtain.writeString(packageName);
                    // The ResultReceiver is parcelled with writeToParcel behind a presence int
                    // because case 44 rebuilds it through ResultReceiver.CREATOR.
                    if (receiver != null) {
                        obtain.writeInt(1);
                        receiver.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    // If code 44 goes unhandled and a default exists, the receiver object is
                    // handed to it directly.
                    if (!this.remote.transact(44, obtain, obtain2, 0) && AltPackageManager.Stub.getDefaultImpl() != null) {
                        AltPackageManager.Stub.getDefaultImpl().requestPackageInfo(userId, packageName, receiver);
                        return;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void clearPackageData(int userId, String packageName) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltPackageManager");
                    obtain.writeInt(userId);
                    obtain.writeString(packageName);
                    // Code 45 selects clearPackageData, which has no reply payload.
                    if (!this.remote.transact(45, obtain, obtain2, 0) && AltPackageManager.Stub.getDefaultImpl() != null) {
                        AltPackageManager.Stub.getDefaultImpl().clearPackageData(userId, packageName);
                        return;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public AltCapabilities getCapabilitiesForPackage(int userId, String packageName, String localeStr) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltPackageManager");
                    obtain.writeInt(userId);
                    obtain.writeString(packageName);
                    // localeStr is written after the package name, and both can be null since
                    // writeString encodes null.
                    obtain.writeString(localeStr);
                    // Code 46 selects getCapabilitiesForPackage.
                    if (!this.remote.transact(46, obtain, obtain2, 0) && AltPackageManager.Stub.getDefaultImpl() != null) {
                        return AltPackageManager.Stub.getDefaultImpl().getCapabilitiesForPackage(userId, packageName, localeStr);
                    }
                    obtain2.readException();
                    // A 0 presence int returns null without reading further, so the reply needs
                    // nothing after that int.
                    return obtain2.readInt() != 0 ? AltCapabilities.CREATOR.createFromParcel(obtain2) : null;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

        }
    }
}
