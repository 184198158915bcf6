/*
 * Carries activity, service, broadcast, job, notification, permission and task requests between
 * processes over Binder, with most calls keyed by a user id. Stub.asInterface turns an IBinder
 * into an AltActivityManager, handing back the local object when the binder lives in this process
 * and a Proxy otherwise. A Proxy method writes the interface token and its arguments into a Parcel
 * under one fixed transaction code. Stub.onTransact checks that token, reads the arguments back in
 * the same order, calls the concrete method and writes any result. Codes, argument order and the
 * presence-int rule for nullable objects must change on both sides together.
 */
package com.melvabex.sandbox.s.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.graphics.Rect;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.PersistableBundle;
import android.os.RemoteException;

import com.melvabex.sandbox.c.client.IAltClient;

import java.util.List;

/**
 * Declaration order here has no effect on the wire. Each method travels under the TRANSACTION_
 * code named after it in Stub, so methods can be reordered freely, but a new method needs an
 * unused code in both onTransact and Proxy. Every method declares RemoteException because a Proxy
 * call can fail in transport or rethrow an exception that the server side recorded in the reply.
 */
public interface AltActivityManager extends IInterface {
    /**
     * Through the Proxy both arrays travel as typed arrays, so a null array arrives as null and
     * element order is kept. The returned array comes back the same way. options is optional and
     * is preceded on the wire by a presence int.
     */
    Intent[] prepareActivityIntents(int userId, IAltClient client, IBinder token, Intent[] intents, ActivityInfo[] infos, Bundle options) throws RemoteException;

    /**
     * Through the Proxy, pid is written before userId and className last, and the String result
     * may come back null because it is read with readString.
     */
    String getCallerPackage(int pid, int userId, String className) throws RemoteException;

    boolean isAppRunning(int userId, String packageName) throws RemoteException;

    /**
     * Both arguments are optional on the wire. Each is preceded by its own presence int, so either
     * can be null independently of the other.
     */
    void setActivityBounds(ComponentName componentName, Rect rect) throws RemoteException;

    void forceStopPackage(int pid, int userId, String className) throws RemoteException;

    void clearPackageData(int userId, String packageName) throws RemoteException;

    /**
     * Returns a Notification, possibly null. Through the Proxy both the argument and the result
     * carry a presence int, so null survives the trip in each direction.
     */
    Notification adjustNotification(String packageName, Notification notification) throws RemoteException;

    /**
     * The boolean result crosses the wire as an int, and the Proxy turns any nonzero value into
     * true. stopReason is written after the optional component, so the reader must consume the
     * component's presence int and body first.
     */
    boolean stopService(int userId, String packageName, ComponentName componentName, int stopReason) throws RemoteException;

    /**
     * ignoreTargetSecurity is sent as 1 or 0 and rebuilt on the server as "read value is not 0".
     * This is the only method carried under code 1.
     */
    int checkPermissionForPackage(int userId, String className, String type, boolean ignoreTargetSecurity, String clientName) throws RemoteException;

    void removeUserTasks(int userId) throws RemoteException;

    /**
     * The list comes back wrapped in an AltParceledListSlice, which may be null; the reply marks
     * null with a 0 presence int before any body.
     */
    AltParceledListSlice getRecentTasks(int userId, int maxNum) throws RemoteException;

    void registerReceiver(int userId, IAltClient client, IBinder caller, IntentFilter intentFilter) throws RemoteException;

    /**
     * Lookup by id and tag; the result may be null and is then sent as a lone 0 presence int.
     */
    AltNotificationRecord getNotificationRecord(int userId, String packageName, int id, String tag) throws RemoteException;

    /**
     * Both parcelables are optional and written in argument order, info first, each behind its own
     * presence int; the int result is returned as is.
     */
    int enqueueJobWork(JobInfo info, JobWorkItem workItem) throws RemoteException;

    void reportUsageTime(int userId, long time, String packageName, String className) throws RemoteException;

    void grantUriPermission(int userId, String packageName, String uri, int mode) throws RemoteException;

    /**
     * Sent as a string array; a null array is written with length -1 and read back as null by
     * createStringArray, so callers must handle null as well as empty.
     */
    String[] getPackagesForUid(int uid) throws RemoteException;

    JobInfo getPendingJob(int userId, String packageName, int id) throws RemoteException;

    AltParceledListSlice getRunningServices(int userId, int maxNum) throws RemoteException;

    void revokeUriPermission(int userId, int pid, String packageName, String uri) throws RemoteException;

    int getTaskIdForToken(IBinder token) throws RemoteException;

    int getUidForActivity(int userId, IBinder token, int pid, boolean includeInfo) throws RemoteException;

    void setProcessState(int userId, int pid, String packageName, String state) throws RemoteException;

    AltParceledListSlice getTasksByUid(int userId, int uid, int maxNum) throws RemoteException;

    PendingIntent getIntentSender(int userId, String packageName, int code, String scheme, PendingIntent intent) throws RemoteException;

    int getPackageUid(String packageName) throws RemoteException;

    int getCurrentUserId() throws RemoteException;

    void setPackageSuspended(int userId, int uid, String packageName) throws RemoteException;

    /**
     * Sent as nine values in fixed order, with requestCode last after the three optional
     * parcelables. The Intent result may be null and is marked by a 0 presence int in the reply.
     */
    Intent startActivity(int userId, IAltClient client, IBinder token, String callingPackage, String resolvedType, Intent intent, ActivityInfo info, Bundle options, int requestCode) throws RemoteException;

    void sendBroadcastIntent(Intent intent, String resolvedType, boolean noReceivers, boolean agg) throws RemoteException;

    void releaseActivityRecord(IBinder token) throws RemoteException;

    void setServiceForeground(ComponentName componentName, int flags) throws RemoteException;

    void activityIdle(IBinder token) throws RemoteException;

    /**
     * The long array is written as a length followed by values. A null array is written with
     * length -1 and read back as null by createLongArray.
     */
    void updateBatteryStats(long[] workSourceUids) throws RemoteException;

    void activityPaused(int userId, IAltClient client, IBinder token) throws RemoteException;

    void setReceiverResult(int userId, IAltClient client, PendingResultInfo pendingResultInfo) throws RemoteException;

    AltNotificationRecord enqueueNotification(int userId, String packageName, int id, String tag, Notification notification, ComponentName componentName, IBinder callback) throws RemoteException;

    AltNotificationRecord getNotificationRecordByTag(int userId, String packageName, String tag) throws RemoteException;

    boolean canStartIntent(int userId, Intent intent) throws RemoteException;

    void updateTokenPackage(IBinder token, String packageName, int userId) throws RemoteException;

    void activityResumed(int userId, IAltClient client, IBinder token) throws RemoteException;

    /**
     * One of the calls the Proxy sends one-way. The caller does not wait for the implementation
     * and receives no exception from it, and onTransact writes nothing into the reply for this
     * code.
     */
    void setActivityLabel(IBinder token, String label) throws RemoteException;

    /**
     * Also sent one-way, with only the token in the request. The Proxy returns without waiting for
     * the implementation to run.
     */
    void activityDestroyed(IBinder token) throws RemoteException;

    /**
     * The list is sent with writeTypedList and read with createTypedArrayList; a null list comes
     * back as null rather than empty.
     */
    List<JobInfo> getPendingJobs(int userId, String packageName) throws RemoteException;

    String getActivityClassName(IBinder token) throws RemoteException;

    void killAppProcess(int userId) throws RemoteException;

    void removeProcess(int userId) throws RemoteException;

    void resetAppState() throws RemoteException;

    int checkUriPermission(int userId, String packageName, String permission, String uri) throws RemoteException;

    void bindServiceToken(int userId, IAltClient client, IBinder token, int uid, ComponentName componentName) throws RemoteException;

    PendingIntent getTaskPendingIntent(int taskId) throws RemoteException;

    void scheduleJob(JobInfo info) throws RemoteException;

    ComponentName getTopActivityComponent(int taskId) throws RemoteException;

    String getCallingPackage(int userId, IAltClient client, IBinder token) throws RemoteException;

    void setActivityEnabled(int userId, ComponentName componentName, boolean enabled) throws RemoteException;

    AltParceledListSlice getTaskList(int userId) throws RemoteException;

    /**
     * One-way call with thirteen arguments. onTransact binds them by position, so the sequence
     * userId, client, token, component, two ints, two strings, an int, the optional Intent and
     * three final ints decides which value lands in which parameter, whatever the Proxy calls
     * them.
     */
    void attachApplicationThread(int userId, IAltClient client, IBinder token, ComponentName componentName
            , int pid, int uid, String processName, String packageName,
                                 int targetSdk, Intent intent, int maxImpl, int sdkVersion, int bindMode) throws RemoteException;

    /**
     * All four arguments are positional on the wire: an int, a string, then two ints. The Proxy
     * names the third and fourth differently, but only their positions matter to onTransact.
     */
    int getUidProcessState(int uid, String packageName, int userId, int flag) throws RemoteException;

    void updatePackageRecord(int userId, String packageName, String name, int pid) throws RemoteException;

    boolean isActivityInStack(int userId, IBinder token, int pid, boolean flag, String packageName) throws RemoteException;

    AltParceledListSlice getTaskInfos(int userId, IBinder token) throws RemoteException;

    int getPackageFlags(int userId, String packageName, int flag) throws RemoteException;

    int getCurrentProcessId(int userId) throws RemoteException;

    /**
     * Returns a raw IBinder that may be null, since writeStrongBinder and readStrongBinder both
     * accept null. The ProviderInfo argument is optional and carries a presence int.
     */
    IBinder getContentProvider(int userId, ProviderInfo info) throws RemoteException;

    void notifyUserSwitch(int userId) throws RemoteException;

    /**
     * The PersistableBundle is optional; the other four values are always written, strings
     * possibly null.
     */
    int schedulePersistedJob(int userId, String packageName, int id, String service, PersistableBundle bundle) throws RemoteException;

    /**
     * One-way, like publishService. The client binder and the optional component are the only
     * payload besides userId.
     */
    void serviceDoneExecuting(int userId, IAltClient client, ComponentName componentName) throws RemoteException;

    void deleteAppData(int userId, String packageName) throws RemoteException;

    void dismissKeyguard(int userId) throws RemoteException;

    int getAppPriority(int userId, String packageName) throws RemoteException;

    /**
     * Sent one-way, so the caller gets no reply and no exception from the implementation.
     */
    void publishService(int userId, IAltClient client, ComponentName componentName) throws RemoteException;

    /**
     * Server-side base for this contract. It extends Binder so the runtime delivers incoming
     * transactions to onTransact, and a concrete subclass supplies every AltActivityManager
     * method. asBinder returns the Stub itself, so passing it to writeStrongBinder hands out a
     * reference to this object.
     */
    abstract class Stub extends Binder implements AltActivityManager {
        /**
         * Transaction codes shared by Proxy and onTransact. There are 71 of them, and each value
         * from 1 to 71 is used exactly once. Several switch labels in onTransact are written as
         * bare literals equal to these constants, so changing a value here also means changing the
         * matching case label by hand.
         */
        static final int TRANSACTION_activityDestroyed = 9;
        static final int TRANSACTION_activityIdle = 10;
        static final int TRANSACTION_activityPaused = 36;
        static final int TRANSACTION_activityResumed = 19;
        static final int TRANSACTION_adjustNotification = 46;
        static final int TRANSACTION_attachApplicationThread = 6;
        static final int TRANSACTION_bindServiceToken = 35;
        static final int TRANSACTION_canStartIntent = 20;
        static final int TRANSACTION_checkPermissionForPackage = 1;
        static final int TRANSACTION_checkUriPermission = 34;
        static final int TRANSACTION_clearPackageData = 42;
        static final int TRANSACTION_deleteAppData = 24;
        static final int TRANSACTION_dismissKeyguard = 37;
        static final int TRANSACTION_enqueueJobWork = 30;
        static final int TRANSACTION_enqueueNotification = 40;
        static final int TRANSACTION_forceStopPackage = 68;
        static final int TRANSACTION_getActivityClassName = 53;
        static final int TRANSACTION_getAppPriority = 2;
        static final int TRANSACTION_getCallerPackage = 47;
        static final int TRANSACTION_getCallingPackage = 70;
        static final int TRANSACTION_getContentProvider = 16;
        static final int TRANSACTION_getCurrentProcessId = 3;
        static final int TRANSACTION_getCurrentUserId = 58;
        static final int TRANSACTION_getIntentSender = 44;
        static final int TRANSACTION_getNotificationRecord = 41;
        static final int TRANSACTION_getNotificationRecordByTag = 45;
        static final int TRANSACTION_getPackageFlags = 23;
        static final int TRANSACTION_getPackageUid = 39;
        static final int TRANSACTION_getPackagesForUid = 50;
        static final int TRANSACTION_getPendingJob = 26;
        static final int TRANSACTION_getPendingJobs = 25;
        static final int TRANSACTION_getRecentTasks = 13;
        static final int TRANSACTION_getRunningServices = 11;
        static final int TRANSACTION_getTaskIdForToken = 54;
        static final int TRANSACTION_getTaskInfos = 64;
        static final int TRANSACTION_getTaskList = 14;
        static final int TRANSACTION_getTaskPendingIntent = 38;
        static final int TRANSACTION_getTopActivityComponent = 63;
        static final int TRANSACTION_getTasksByUid = 12;
        static final int TRANSACTION_getUidForActivity = 15;
        static final int TRANSACTION_getUidProcessState = 51;
        static final int TRANSACTION_grantUriPermission = 59;
        static final int TRANSACTION_isActivityInStack = 66;
        static final int TRANSACTION_isAppRunning = 71;
        static final int TRANSACTION_killAppProcess = 61;
        static final int TRANSACTION_notifyUserSwitch = 67;
        static final int TRANSACTION_prepareActivityIntents = 5;
        static final int TRANSACTION_publishService = 8;
        static final int TRANSACTION_registerReceiver = 18;
        static final int TRANSACTION_releaseActivityRecord = 55;
        static final int TRANSACTION_removeProcess = 28;
        static final int TRANSACTION_removeUserTasks = 69;
        static final int TRANSACTION_reportUsageTime = 56;
        static final int TRANSACTION_resetAppState = 29;
        static final int TRANSACTION_revokeUriPermission = 48;
        static final int TRANSACTION_scheduleJob = 27;
        static final int TRANSACTION_schedulePersistedJob = 22;
        static final int TRANSACTION_sendBroadcastIntent = 17;
        static final int TRANSACTION_serviceDoneExecuting = 7;
        static final int TRANSACTION_setActivityBounds = 62;
        static final int TRANSACTION_setActivityEnabled = 43;
        static final int TRANSACTION_setActivityLabel = 65;
        static final int TRANSACTION_setPackageSuspended = 49;
        static final int TRANSACTION_setProcessState = 32;
        static final int TRANSACTION_setReceiverResult = 21;
        static final int TRANSACTION_setServiceForeground = 60;
        static final int TRANSACTION_startActivity = 4;
        static final int TRANSACTION_stopService = 33;
        static final int TRANSACTION_updateBatteryStats = 57;
        static final int TRANSACTION_updatePackageRecord = 31;
        static final int TRANSACTION_updateTokenPackage = 52;

        /**
         * attachInterface registers this object under the descriptor string. queryLocalInterface
         * on this binder then returns it, which is how asInterface skips the Parcel path for
         * in-process callers.
         */
        public Stub() {
            attachInterface(this, "com.melvabex.sandbox.s.service.IAltActivityManager");
        }

        /**
         * Returns Proxy.sDefaultImpl, which is null until something assigns it. Proxy methods
         * consult it only when transact reports false.
         */
        public static AltActivityManager getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Converts a binder received from another component into this interface. It returns null
         * for a null binder, and otherwise either the registered local object or a fresh Proxy.
         */
        public static AltActivityManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // The descriptor passed here must equal the one given to attachInterface and written
            // by writeInterfaceToken. With a different string a local Stub would not be found and
            // every call would go through a Proxy.
            IInterface iin = obj.queryLocalInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
            // The instanceof test covers a local binder that registered some other interface under
            // the same descriptor. Such an object is wrapped in a Proxy rather than cast.
            if (iin == null || !(iin instanceof AltActivityManager)) {
                // A new Proxy is built on each call, so two calls with the same binder give
                // distinct wrappers sharing one remote.
                return new Proxy(obj);
            }
            return (AltActivityManager) iin;
        }

        /**
         * Returning this lets Proxy and local callers hand the Stub to writeStrongBinder
         * unchanged.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // For code 1598968902 the method skips the switch and answers with just the descriptor
            // string. Every other code goes through the switch.
            if (code != 1598968902) {
                // These locals start null and serve only as the null branch of the presence-int
                // ternaries below. Each call handles a single code and returns, so a value set by
                // one case is never seen by another.
                Rect rect = null;
                Notification notification = null;
                JobWorkItem workItem = null;
                JobInfo jobInfo = null;
                PendingResultInfo resultInfo = null;
                IntentFilter filter = null;
                ProviderInfo providerInfo = null;
                Intent intent = null;
                ComponentName name = null;
                // Every case returns true after handling its code, so there is no fall-through
                // between cases.
                switch (code) {
                    case 1:
                        // Each case first checks the interface token written by the Proxy's
                        // writeInterfaceToken. A Parcel with a different token makes
                        // enforceInterface throw before any argument is read.
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // Reads userId, className, type, the boolean as an int, then clientName,
                        // in the order checkPermissionForPackage's Proxy wrote them. An int of 1,
                        // or any other nonzero value, becomes true.
                        int permissionResult = checkPermissionForPackage(data.readInt(), data.readString(), data.readString(), data.readInt() != 0, data.readString());
                        // writeNoException must precede the result, because the Proxy calls
                        // readException first and only then reads the int. Writing the int first
                        // would make the Proxy misread it as the exception header.
                        reply.writeNoException();
                        reply.writeInt(permissionResult);
                        return true;
                    case 2:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // Two values in, one int out; the priority value is returned to the Proxy
                        // exactly as the implementation produced it.
                        int priority = getAppPriority(data.readInt(), data.readString());
                        reply.writeNoException();
                        reply.writeInt(priority);
                        return true;
                    case 3:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // A single userId in, a single int out. The same shape is used by several
                        // other lookup codes below.
                        int processId = getCurrentProcessId(data.readInt());
                        reply.writeNoException();
                        reply.writeInt(processId);
                        return true;
                    case TRANSACTION_startActivity /*4*/:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // Each nullable Parcelable is preceded by a presence int. 0 means null
                        // with no body following; nonzero means the object body follows. The
                        // client binder is turned back into an IAltClient through asInterface
                        // before the call. requestCode is read last because the Proxy writes it
                        // after options.
                        Intent resultIntent = startActivity(data.readInt(), IAltClient.AltClientStub.asInterface(data.readStrongBinder()), data.readStrongBinder(), data.readString(), data.readString(), data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null, data.readInt() != 0 ? ActivityInfo.CREATOR.createFromParcel(data) : null, data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null, data.readInt());
                        // The result is written as a presence int followed by the Intent body,
                        // matching the Proxy's readInt then createFromParcel.
                        reply.writeNoException();
                        if (resultIntent != null) {
                            reply.writeInt(1);
                            // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, the flag for
                            // objects written as a return value rather than as an argument.
                            resultIntent.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case TRANSACTION_prepareActivityIntents /*5*/:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // Both arrays come through createTypedArray with their CREATORs, so a -1
                        // length written for a null array becomes null here. Bundle options uses a
                        // presence int because the Proxy wrote one.
                        Intent[] intents = prepareActivityIntents(data.readInt(), IAltClient.AltClientStub.asInterface(data.readStrongBinder()), data.readStrongBinder(), data.createTypedArray(Intent.CREATOR), data.createTypedArray(ActivityInfo.CREATOR), data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                        reply.writeNoException();
                        // The result array goes back with the return-value flag; a null result is
                        // written with length -1 and the Proxy's createTypedArray returns null.
                        reply.writeTypedArray(intents, 1);
                        return true;
                    case TRANSACTION_attachApplicationThread /*6*/:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // Reads thirteen values in the order attachApplicationThread's Proxy wrote
                        // them. The component and Intent each take a presence int, and the client
                        // binder is converted to IAltClient before the call.
                        attachApplicationThread(data.readInt(), IAltClient.AltClientStub.asInterface(data.readStrongBinder()), data.readStrongBinder(), data.readInt() != 0 ? ComponentName.CREATOR.createFromParcel(data) : null, data.readInt(), data.readInt(), data.readString(), data.readString(), data.readInt(), data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null, data.readInt(), data.readInt(), data.readInt());
                        // No writeNoException here, because the Proxy sends this code one-way with
                        // a null reply Parcel and never reads a reply.
                        return true;
                    case 7:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // This case reads each value into a local before the call. The effect is
                        // the same as inline reads, and the order still has to stay userId, client
                        // binder, presence int, component.
                        int userId = data.readInt();
                        IAltClient client = IAltClient.AltClientStub.asInterface(data.readStrongBinder());
                        if (data.readInt() != 0) {
                            name = ComponentName.CREATOR.createFromParcel(data);
                        }
                        // Returns without touching reply, consistent with the one-way send in
                        // serviceDoneExecuting's Proxy.
                        serviceDoneExecuting(userId, client, name);
                        return true;
                    case 8:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // publishService is also one-way on the Proxy side, so this case writes
                        // nothing to reply either.
                        publishService(data.readInt(), IAltClient.AltClientStub.asInterface(data.readStrongBinder()), data.readInt() != 0 ? ComponentName.CREATOR.createFromParcel(data) : null);
                        return true;
                    case 9:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // activityDestroyed arrives one-way, hence no writeNoException after the
                        // call.
                        activityDestroyed(data.readStrongBinder());
                        return true;
                    case TRANSACTION_activityIdle /*10*/:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        activityIdle(data.readStrongBinder());
                        // activityIdle is sent two-way by its Proxy, so the empty success marker
                        // is still written for readException to consume.
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_getRunningServices /*11*/:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // The two ints are userId and then maxNum, in the Proxy's write order.
                        AltParceledListSlice runningServices = getRunningServices(data.readInt(), data.readInt());
                        reply.writeNoException();
                        // A null slice is reported as a single 0 so the Proxy returns null without
                        // trying to parse a body.
                        if (runningServices != null) {
                            reply.writeInt(1);
                            runningServices.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case TRANSACTION_getTasksByUid /*12*/:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // Three ints in order userId, uid, maxNum; the reply uses the same
                        // presence-int scheme as the other AltParceledListSlice results.
                        AltParceledListSlice tasksByUid = getTasksByUid(data.readInt(), data.readInt(), data.readInt());
                        reply.writeNoException();
                        if (tasksByUid != null) {
                            reply.writeInt(1);
                            tasksByUid.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case TRANSACTION_getRecentTasks /*13*/:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // Same wire shape as getRunningServices: two ints in, an optional slice
                        // out.
                        AltParceledListSlice recentTasks = getRecentTasks(data.readInt(), data.readInt());
                        reply.writeNoException();
                        if (recentTasks != null) {
                            reply.writeInt(1);
                            recentTasks.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case TRANSACTION_getTaskList /*14*/:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // Only userId is read; the resulting slice may be null and is then marked
                        // with 0.
                        AltParceledListSlice taskList = getTaskList(data.readInt());
                        reply.writeNoException();
                        if (taskList != null) {
                            reply.writeInt(1);
                            taskList.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case TRANSACTION_getUidForActivity /*15*/:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // The fourth value is a boolean encoded as an int; the third int is passed
                        // positionally whatever name the caller used for it.
                        int uidForActivity = getUidForActivity(data.readInt(), data.readStrongBinder(), data.readInt(), data.readInt() != 0);
                        reply.writeNoException();
                        reply.writeInt(uidForActivity);
                        return true;
                    case TRANSACTION_getContentProvider /*16*/:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // ProviderInfo is optional on the wire; providerInfo is null and only
                        // stands in when the presence int is 0.
                        IBinder provider = getContentProvider(data.readInt(), data.readInt() != 0 ? ProviderInfo.CREATOR.createFromParcel(data) : providerInfo);
                        reply.writeNoException();
                        // The provider binder is written as is. A null result is allowed and reads
                        // back as null on the Proxy side.
                        reply.writeStrongBinder(provider);
                        return true;
                    case TRANSACTION_sendBroadcastIntent /*17*/:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // Reads the optional Intent, resolvedType, then two booleans each sent as
                        // 1 or 0, matching sendBroadcastIntent's Proxy.
                        sendBroadcastIntent(data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : intent, data.readString(), data.readInt() != 0, data.readInt() != 0);
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_registerReceiver /*18*/:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // The caller binder is passed on raw. Only the client binder is converted
                        // to IAltClient.
                        registerReceiver(data.readInt(), IAltClient.AltClientStub.asInterface(data.readStrongBinder()), data.readStrongBinder(), data.readInt() != 0 ? IntentFilter.CREATOR.createFromParcel(data) : filter);
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_activityResumed /*19*/:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // Same wire shape as activityPaused: userId, client binder, then the
                        // activity token. The reply carries only the success marker.
                        activityResumed(data.readInt(), IAltClient.AltClientStub.asInterface(data.readStrongBinder()), data.readStrongBinder());
                        reply.writeNoException();
                        return true;
                    case 20:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // The optional Intent comes after userId; with a presence int of 0 the
                        // implementation receives a null Intent.
                        boolean canStart = canStartIntent(data.readInt(), data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : intent);
                        reply.writeNoException();
                        // The boolean is sent as 1 or 0. The Proxy maps 0 to false and anything
                        // else to true.
                        reply.writeInt(canStart ? 1 : 0);
                        return true;
                    case TRANSACTION_setReceiverResult /*21*/:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // PendingResultInfo is read with its own CREATOR only when its presence
                        // int is nonzero.
                        setReceiverResult(data.readInt(), IAltClient.AltClientStub.asInterface(data.readStrongBinder()), data.readInt() != 0 ? PendingResultInfo.CREATOR.createFromParcel(data) : resultInfo);
                        reply.writeNoException();
                        return true;
                    case 22:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // The bundle is the last value and optional; userId, a string, an int and
                        // another string always precede it.
                        int persistedJobResult = schedulePersistedJob(data.readInt(), data.readString(), data.readInt(), data.readString(), data.readInt() != 0 ? PersistableBundle.CREATOR.createFromParcel(data) : null);
                        reply.writeNoException();
                        reply.writeInt(persistedJobResult);
                        return true;
                    case 23:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // Three values in, in the order userId, packageName, flag; the int result
                        // follows the success marker.
                        int packageFlags = getPackageFlags(data.readInt(), data.readString(), data.readInt());
                        reply.writeNoException();
                        reply.writeInt(packageFlags);
                        return true;
                    case 24:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // No result value, but the reply still gets the success marker because the
                        // Proxy waits for it.
                        deleteAppData(data.readInt(), data.readString());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_getPendingJobs /*25*/:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // The pending jobs travel back through writeTypedList below; a null list
                        // from the implementation is written as -1 and becomes null on the Proxy
                        // side.
                        List<JobInfo> pendingJobs = getPendingJobs(data.readInt(), data.readString());
                        reply.writeNoException();
                        reply.writeTypedList(pendingJobs);
                        return true;
                    case TRANSACTION_getPendingJob /*26*/:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // A single JobInfo looked up by userId, package and id; the reply marks a
                        // missing job with 0.
                        JobInfo pendingJob = getPendingJob(data.readInt(), data.readString(), data.readInt());
                        reply.writeNoException();
                        if (pendingJob != null) {
                            reply.writeInt(1);
                            pendingJob.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case TRANSACTION_scheduleJob /*27*/:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // The JobInfo is optional; with presence int 0 scheduleJob receives null.
                        scheduleJob(data.readInt() != 0 ? JobInfo.CREATOR.createFromParcel(data) : jobInfo);
                        reply.writeNoException();
                        return true;
                    case 28:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // A single int argument and an empty reply, shared with several other
                        // control codes.
                        removeProcess(data.readInt());
                        reply.writeNoException();
                        return true;
                    case 29:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // resetAppState takes no arguments, so only the interface token is checked
                        // before the call.
                        resetAppState();
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_enqueueJobWork /*30*/:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // The two optional parcelables are read in order, info first; each
                        // presence int decides whether a body follows it.
                        int enqueueResult = enqueueJobWork(data.readInt() != 0 ? JobInfo.CREATOR.createFromParcel(data) : null, data.readInt() != 0 ? JobWorkItem.CREATOR.createFromParcel(data) : workItem);
                        reply.writeNoException();
                        reply.writeInt(enqueueResult);
                        return true;
                    case TRANSACTION_updatePackageRecord /*31*/:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // Two strings sit between the leading int and the trailing int; the
                        // Proxy's parameter names differ, but only positions count here.
                        updatePackageRecord(data.readInt(), data.readString(), data.readString(), data.readInt());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_setProcessState /*32*/:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // Reads userId, an int, then two strings, as setProcessState's Proxy wrote
                        // them.
                        setProcessState(data.readInt(), data.readInt(), data.readString(), data.readString());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_stopService /*33*/:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // The component's presence int and body must be read before stopReason,
                        // because the Proxy wrote stopReason last.
                        boolean stopped = stopService(data.readInt(), data.readString(), data.readInt() != 0 ? ComponentName.CREATOR.createFromParcel(data) : name, data.readInt());
                        reply.writeNoException();
                        reply.writeInt(stopped ? 1 : 0);
                        return true;
                    case TRANSACTION_checkUriPermission /*34*/:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // Three strings follow userId. They are handed to checkUriPermission by
                        // position, so the second and third strings land in its third and fourth
                        // parameters.
                        int uriPermission = checkUriPermission(data.readInt(), data.readString(), data.readString(), data.readString());
                        reply.writeNoException();
                        reply.writeInt(uriPermission);
                        return true;
                    case TRANSACTION_bindServiceToken /*35*/:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // Reads userId, the client converted to IAltClient, the raw token, uid and
                        // then the optional ComponentName.
                        bindServiceToken(data.readInt(), IAltClient.AltClientStub.asInterface(data.readStrongBinder()), data.readStrongBinder(), data.readInt(), data.readInt() != 0 ? ComponentName.CREATOR.createFromParcel(data) : null);
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_activityPaused /*36*/:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // The activity token is passed on as a raw binder; only the client binder
                        // is wrapped through asInterface.
                        activityPaused(data.readInt(), IAltClient.AltClientStub.asInterface(data.readStrongBinder()), data.readStrongBinder());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_dismissKeyguard /*37*/:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // Single userId in, empty reply out.
                        dismissKeyguard(data.readInt());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_getTaskPendingIntent /*38*/:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // A task id in; the PendingIntent out is optional and marked by a presence
                        // int.
                        PendingIntent taskPendingIntent = getTaskPendingIntent(data.readInt());
                        reply.writeNoException();
                        if (taskPendingIntent != null) {
                            reply.writeInt(1);
                            taskPendingIntent.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case TRANSACTION_getPackageUid /*39*/:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // The only argument is a package name string; the uid comes back as a
                        // plain int.
                        int packageUid = getPackageUid(data.readString());
                        reply.writeNoException();
                        reply.writeInt(packageUid);
                        return true;
                    case 40:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // Reads userId, packageName, id, tag, then two optional parcelables and
                        // finally a raw callback binder, mirroring enqueueNotification's Proxy.
                        AltNotificationRecord enqueuedRecord = enqueueNotification(data.readInt(), data.readString(), data.readInt(), data.readString(), data.readInt() != 0 ? Notification.CREATOR.createFromParcel(data) : null, data.readInt() != 0 ? ComponentName.CREATOR.createFromParcel(data) : null, data.readStrongBinder());
                        reply.writeNoException();
                        // A null record is reported with 0, and the Proxy then returns null.
                        if (enqueuedRecord != null) {
                            reply.writeInt(1);
                            enqueuedRecord.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case 41:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // Lookup by userId, package, id and tag; a null record gives a lone 0 in
                        // the reply.
                        AltNotificationRecord notificationRecord = getNotificationRecord(data.readInt(), data.readString(), data.readInt(), data.readString());
                        reply.writeNoException();
                        if (notificationRecord != null) {
                            reply.writeInt(1);
                            notificationRecord.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case 42:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // Same two-argument, empty-reply shape as deleteAppData.
                        clearPackageData(data.readInt(), data.readString());
                        reply.writeNoException();
                        return true;
                    case 43:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // The component is optional and sits between userId and the boolean; the
                        // boolean arrives as an int and is nonzero for true.
                        setActivityEnabled(data.readInt(), data.readInt() != 0 ? ComponentName.CREATOR.createFromParcel(data) : name, data.readInt() != 0);
                        reply.writeNoException();
                        return true;
                    case 44:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // The PendingIntent argument is the last value and optional; the result
                        // PendingIntent is optional in the reply too.
                        PendingIntent intentSender = getIntentSender(data.readInt(), data.readString(), data.readInt(), data.readString(), data.readInt() != 0 ? PendingIntent.CREATOR.createFromParcel(data) : null);
                        reply.writeNoException();
                        if (intentSender != null) {
                            reply.writeInt(1);
                            intentSender.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case 45:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // Lookup by tag alone, without an id; the reply uses the presence-int
                        // scheme.
                        AltNotificationRecord recordByTag = getNotificationRecordByTag(data.readInt(), data.readString(), data.readString());
                        reply.writeNoException();
                        if (recordByTag != null) {
                            reply.writeInt(1);
                            recordByTag.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case 46:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // The package name comes first, then the optional Notification; the
                        // adjusted result may be null.
                        Notification adjustedNotification = adjustNotification(data.readString(), data.readInt() != 0 ? Notification.CREATOR.createFromParcel(data) : notification);
                        reply.writeNoException();
                        if (adjustedNotification != null) {
                            reply.writeInt(1);
                            adjustedNotification.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case 47:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // Reads pid, userId, className as ints then a string, matching
                        // getCallerPackage's Proxy order.
                        String callerPackage = getCallerPackage(data.readInt(), data.readInt(), data.readString());
                        reply.writeNoException();
                        reply.writeString(callerPackage);
                        return true;
                    case 48:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // Two ints then two strings, in revokeUriPermission's Proxy order.
                        revokeUriPermission(data.readInt(), data.readInt(), data.readString(), data.readString());
                        reply.writeNoException();
                        return true;
                    case 49:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // Two ints then the package name; the reply carries only the success
                        // marker.
                        setPackageSuspended(data.readInt(), data.readInt(), data.readString());
                        reply.writeNoException();
                        return true;
                    case 50:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // The string array may be null and is then written with length -1.
                        String[] packages = getPackagesForUid(data.readInt());
                        reply.writeNoException();
                        reply.writeStringArray(packages);
                        return true;
                    case 51:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // An int, a string and two more ints are handed positionally to
                        // getUidProcessState.
                        int uidProcessState = getUidProcessState(data.readInt(), data.readString(), data.readInt(), data.readInt());
                        reply.writeNoException();
                        reply.writeInt(uidProcessState);
                        return true;
                    case TRANSACTION_updateTokenPackage /*52*/:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // Here the token comes first and userId last, unlike most methods that
                        // lead with userId.
                        updateTokenPackage(data.readStrongBinder(), data.readString(), data.readInt());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_getActivityClassName /*53*/:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // The class name string may be null and is written with writeString, which
                        // supports null.
                        String activityClassName = getActivityClassName(data.readStrongBinder());
                        reply.writeNoException();
                        reply.writeString(activityClassName);
                        return true;
                    case TRANSACTION_getTaskIdForToken /*54*/:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // The task id is returned as a plain int after the success marker.
                        int taskId = getTaskIdForToken(data.readStrongBinder());
                        reply.writeNoException();
                        reply.writeInt(taskId);
                        return true;
                    case TRANSACTION_releaseActivityRecord /*55*/:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // releaseActivityRecord is sent two-way, so the empty success marker is
                        // written even though no value follows.
                        releaseActivityRecord(data.readStrongBinder());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_reportUsageTime /*56*/:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // The second value is a long read with readLong; reading it as an int
                        // would misalign every later read.
                        reportUsageTime(data.readInt(), data.readLong(), data.readString(), data.readString());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_updateBatteryStats /*57*/:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // createLongArray reads the length written by writeLongArray and then that
                        // many longs.
                        updateBatteryStats(data.createLongArray());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_getCurrentUserId /*58*/:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // No argument beyond the interface token; the current user id comes back
                        // as an int.
                        int currentUserId = getCurrentUserId();
                        reply.writeNoException();
                        reply.writeInt(currentUserId);
                        return true;
                    case TRANSACTION_grantUriPermission /*59*/:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // Reads userId, two strings and a trailing int mode.
                        grantUriPermission(data.readInt(), data.readString(), data.readString(), data.readInt());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_setServiceForeground /*60*/:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // The component is read into a local first, which keeps it ahead of the
                        // flags int in read order.
                        ComponentName serviceName = data.readInt() != 0 ? ComponentName.CREATOR.createFromParcel(data) : name;
                        setServiceForeground(serviceName, data.readInt());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_killAppProcess /*61*/:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // Single userId in, empty reply out.
                        killAppProcess(data.readInt());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_setActivityBounds /*62*/:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // Component and Rect are read in that order, each behind its own presence
                        // int, so either may be null.
                        setActivityBounds(data.readInt() != 0 ? ComponentName.CREATOR.createFromParcel(data) : null, data.readInt() != 0 ? Rect.CREATOR.createFromParcel(data) : rect);
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_getTopActivityComponent /*63*/:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // The top component for a task id may be null, reported with 0.
                        ComponentName topActivity = getTopActivityComponent(data.readInt());
                        reply.writeNoException();
                        if (topActivity != null) {
                            reply.writeInt(1);
                            topActivity.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case TRANSACTION_getTaskInfos /*64*/:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // The token follows userId; the returned slice may be null.
                        AltParceledListSlice taskInfos = getTaskInfos(data.readInt(), data.readStrongBinder());
                        reply.writeNoException();
                        if (taskInfos != null) {
                            reply.writeInt(1);
                            taskInfos.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case TRANSACTION_setActivityLabel /*65*/:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // setActivityLabel is sent one-way with a null reply, so this case writes
                        // nothing after the call.
                        setActivityLabel(data.readStrongBinder(), data.readString());
                        return true;
                    case TRANSACTION_isActivityInStack /*66*/:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // Reads userId, token, an int, a boolean as int, then a string, matching
                        // isActivityInStack's Proxy.
                        boolean inStack = isActivityInStack(data.readInt(), data.readStrongBinder(), data.readInt(), data.readInt() != 0, data.readString());
                        reply.writeNoException();
                        reply.writeInt(inStack ? 1 : 0);
                        return true;
                    case TRANSACTION_notifyUserSwitch /*67*/:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // Single userId in, empty reply out.
                        notifyUserSwitch(data.readInt());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_forceStopPackage /*68*/:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // Reads pid, userId and then className, the same order as
                        // getCallerPackage.
                        forceStopPackage(data.readInt(), data.readInt(), data.readString());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_removeUserTasks /*69*/:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // Single userId in, empty reply out.
                        removeUserTasks(data.readInt());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_getCallingPackage /*70*/:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // The client is converted through asInterface while the token stays a raw
                        // binder, and the package name string may be null.
                        String callingPackage = getCallingPackage(data.readInt(), IAltClient.AltClientStub.asInterface(data.readStrongBinder()), data.readStrongBinder());
                        reply.writeNoException();
                        reply.writeString(callingPackage);
                        return true;
                    case TRANSACTION_isAppRunning /*71*/:
                        data.enforceInterface("com.melvabex.sandbox.s.service.IAltActivityManager");
                        // The boolean result is written as 1 or 0.
                        boolean running = isAppRunning(data.readInt(), data.readString());
                        reply.writeNoException();
                        reply.writeInt(running ? 1 : 0);
                        return true;
                    default:
                        // Codes outside this switch go to Binder.onTransact, which returns false
                        // for codes it does not handle.
                        return super.onTransact(code, data, reply, flags);
                }
            }
            // The reply holds only the descriptor, with no writeNoException before it.
            reply.writeString("com.melvabex.sandbox.s.service.IAltActivityManager");
            return true;
        }

        /**
         * Client side of the contract. It wraps a remote binder and turns each call into one
         * transact on it. Each method obtains Parcels from the pool and writes the interface token
         * first, then the arguments in the order its onTransact case reads them. Both Parcels are
         * recycled on every exit path. Two-way methods call readException before reading any
         * result, and one-way methods obtain no reply Parcel at all.
         */
        private static class Proxy implements AltActivityManager {
            /**
             * Optional fallback target. Every Proxy method forwards to it with the same arguments
             * when transact reports false and it is non-null; while it is null, the reply is read
             * regardless of what transact reported.
             */
            public static AltActivityManager sDefaultImpl;
            /**
             * The remote binder passed to the constructor; every transact goes through it, and
             * asBinder returns it unchanged.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public Intent[] prepareActivityIntents(int userId, IAltClient client, IBinder token,  Intent[] intents, ActivityInfo[] infos, Bundle options) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    _data.writeInt(userId);
                    // A null client is sent as a null binder instead of being dereferenced;
                    // asBinder is called only on a non-null client.
                    _data.writeStrongBinder(client != null ? client.asBinder() : null);
                    _data.writeStrongBinder(token);
                    // Argument objects are written with flag 0, as opposed to the return-value
                    // flag 1 that onTransact uses for results.
                    _data.writeTypedArray(intents, 0);
                    _data.writeTypedArray(infos, 0);
                    if (options != null) {
                        _data.writeInt(1);
                        options.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The reply is read when transact reports true, and also when it reports false
                    // with no default implementation set. Only false combined with a non-null
                    // getDefaultImpl() forwards the call to that object.
                    if (this.mRemote.transact(Stub.TRANSACTION_prepareActivityIntents, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        // readException rethrows an exception the server side recorded in the
                        // reply. On success it consumes the marker from writeNoException so that
                        // the result is next.
                        _reply.readException();
                        // The result array is fully built from _reply before the recycle calls
                        // that follow.
                        Intent[] _result = _reply.createTypedArray(Intent.CREATOR);
                        _reply.recycle();
                        _data.recycle();
                        return _result;
                    }
                    // The fallback receives the original Java objects, not the marshalled copies,
                    // so nothing written into _data is used on this path.
                    Intent[] prepareActivityIntents = Stub.getDefaultImpl().prepareActivityIntents(userId, client, token, intents, infos, options);
                    _reply.recycle();
                    _data.recycle();
                    return prepareActivityIntents;
                } catch (Throwable th) {
                    _reply.recycle();
                    _data.recycle();
                    throw th;
                }
            }

            @Override
            public String getCallerPackage(int pid, int userId, String className) throws RemoteException {
                String _result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    _data.writeInt(pid);
                    _data.writeInt(userId);
                    _data.writeString(className);
                    // Writes pid, userId and className in the order case 47 reads them; the String
                    // result may be null.
                    if (this.mRemote.transact(Stub.TRANSACTION_getCallerPackage, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        _result = _reply.readString();
                    } else {
                        _result = Stub.getDefaultImpl().getCallerPackage(pid, userId, className);
                    }
                    // _result is read from _reply inside try, so it survives the recycle calls in
                    // finally.
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isAppRunning(int userId, String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    _data.writeInt(userId);
                    _data.writeString(packageName);
                    boolean _result = false;
                    // Here the test is inverted: forward to the default implementation first and
                    // read the reply otherwise. The outcome matches the other methods' form.
                    if (!this.mRemote.transact(Stub.TRANSACTION_isAppRunning, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        boolean isAppRunning = Stub.getDefaultImpl().isAppRunning(userId, packageName);
                        _reply.recycle();
                        _data.recycle();
                        return isAppRunning;
                    }
                    _reply.readException();
                    // The result starts false and becomes true for any nonzero reply int. For
                    // example, 1 gives true, 0 leaves false, and 2 would also give true.
                    if (_reply.readInt() != 0) {
                        _result = true;
                    }
                    _reply.recycle();
                    _data.recycle();
                    return _result;
                } catch (Throwable th) {
                    _reply.recycle();
                    _data.recycle();
                    throw th;
                }
            }

            @Override
            public void setActivityBounds(ComponentName component, Rect bounds) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    // Component and bounds each get their own presence int, so the reader in case
                    // 62 can tell which of the two is null.
                    if (component != null) {
                        _data.writeInt(1);
                        component.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (bounds != null) {
                        _data.writeInt(1);
                        bounds.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // There is no result to read for a void method, yet readException still runs
                    // so that a server-side exception reaches this caller.
                    if (this.mRemote.transact(Stub.TRANSACTION_setActivityBounds, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().setActivityBounds(component, bounds);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void forceStopPackage(int pid, int userId, String className) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    // pid is written before userId; case 68 reads in that same order, which is why
                    // swapping these two lines would swap the values on the server.
                    _data.writeInt(pid);
                    _data.writeInt(userId);
                    _data.writeString(className);
                    if (this.mRemote.transact(Stub.TRANSACTION_forceStopPackage, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().forceStopPackage(pid, userId, className);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void clearPackageData(int userId, String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    _data.writeInt(userId);
                    _data.writeString(packageName);
                    // Sent two-way, so the caller blocks until the server has run clearPackageData
                    // and written its marker.
                    if (this.mRemote.transact(Stub.TRANSACTION_clearPackageData, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().clearPackageData(userId, packageName);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Notification adjustNotification(String packageName, Notification notification) throws RemoteException {
                Notification _result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    _data.writeString(packageName);
                    // The notification argument gets a presence int, and the result is decoded
                    // with the same scheme below.
                    if (notification != null) {
                        _data.writeInt(1);
                        notification.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (!this.mRemote.transact(Stub.TRANSACTION_adjustNotification, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().adjustNotification(packageName, notification);
                    }
                    _reply.readException();
                    // A 0 presence int means the implementation returned null, and no Notification
                    // body follows in the reply.
                    if (_reply.readInt() != 0) {
                        _result = Notification.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean stopService(int userId, String packageName, ComponentName component, int stopReason) throws RemoteException {
                // The result starts true and is cleared only when the reply int is 0. For example,
                // 1 gives true, 0 gives false, and -1 would also give true.
                boolean _result = true;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    _data.writeInt(userId);
                    _data.writeString(packageName);
                    if (component != null) {
                        _data.writeInt(1);
                        component.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // stopReason is written after the component so that case 33 can read the
                    // presence int and body first.
                    _data.writeInt(stopReason);
                    if (!this.mRemote.transact(Stub.TRANSACTION_stopService, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().stopService(userId, packageName, component, stopReason);
                    }
                    _reply.readException();
                    if (_reply.readInt() == 0) {
                        _result = false;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int checkPermissionForPackage(int userId, String className, String type, boolean ignoreTargetSecurity, String clientName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    _data.writeInt(userId);
                    _data.writeString(className);
                    _data.writeString(type);
                    // The boolean becomes 1 or 0 on the wire; case 1 turns it back into a boolean
                    // with "is not 0".
                    _data.writeInt(ignoreTargetSecurity ? 1 : 0);
                    _data.writeString(clientName);
                    // This is the one method that passes the literal code 1 rather than a
                    // TRANSACTION_ constant; the value equals
                    // TRANSACTION_checkPermissionForPackage.
                    if (this.mRemote.transact(1, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        int _result = _reply.readInt();
                        return _result;
                    }
                    int checkPermissionForPackage = Stub.getDefaultImpl().checkPermissionForPackage(userId, className, type, ignoreTargetSecurity, clientName);
                    return checkPermissionForPackage;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void removeUserTasks(int userId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    _data.writeInt(userId);
                    // Single-int request; on success readException finds only the empty marker.
                    if (this.mRemote.transact(Stub.TRANSACTION_removeUserTasks, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().removeUserTasks(userId);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public AltParceledListSlice getRecentTasks(int userId, int maxNum) throws RemoteException {
                AltParceledListSlice _result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    _data.writeInt(userId);
                    _data.writeInt(maxNum);
                    if (!this.mRemote.transact(Stub.TRANSACTION_getRecentTasks, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getRecentTasks(userId, maxNum);
                    }
                    _reply.readException();
                    // A 0 presence int yields null. Otherwise AltParceledListSlice.CREATOR
                    // rebuilds the slice from the rest of the reply.
                    if (_reply.readInt() != 0) {
                        _result = AltParceledListSlice.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerReceiver(int userId, IAltClient client, IBinder caller, IntentFilter filter) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    _data.writeInt(userId);
                    // The client goes as its binder so the server can call back into it; the
                    // caller token is written as is.
                    _data.writeStrongBinder(client != null ? client.asBinder() : null);
                    _data.writeStrongBinder(caller);
                    // An absent IntentFilter is sent as a lone 0; a present one is written after a
                    // 1.
                    if (filter != null) {
                        _data.writeInt(1);
                        filter.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (this.mRemote.transact(Stub.TRANSACTION_registerReceiver, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().registerReceiver(userId, client, caller, filter);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public AltNotificationRecord getNotificationRecord(int userId, String packageName, int id, String tag) throws RemoteException {
                AltNotificationRecord _result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    _data.writeInt(userId);
                    _data.writeString(packageName);
                    _data.writeInt(id);
                    _data.writeString(tag);
                    // Four values are written, userId, packageName, id, tag, in the order case 41
                    // reads them.
                    if (!this.mRemote.transact(Stub.TRANSACTION_getNotificationRecord, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getNotificationRecord(userId, packageName, id, tag);
                    }
                    _reply.readException();
                    // A null record is reported by a 0 presence int, and this method then returns
                    // null.
                    if (_reply.readInt() != 0) {
                        _result = AltNotificationRecord.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int enqueueJobWork(JobInfo info, JobWorkItem work) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    // info is written before work; case 30 reads two presence ints in that order.
                    if (info != null) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (work != null) {
                        _data.writeInt(1);
                        work.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The int result is read directly after readException, with no presence int,
                    // since ints cannot be null.
                    if (this.mRemote.transact(Stub.TRANSACTION_enqueueJobWork, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        int _result = _reply.readInt();
                        return _result;
                    }
                    int enqueueJobWork = Stub.getDefaultImpl().enqueueJobWork(info, work);
                    return enqueueJobWork;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reportUsageTime(int userId, long time, String packageName, String className) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    _data.writeInt(userId);
                    // time is a long and is read with readLong on the server; the two strings
                    // follow it.
                    _data.writeLong(time);
                    _data.writeString(packageName);
                    _data.writeString(className);
                    if (this.mRemote.transact(Stub.TRANSACTION_reportUsageTime, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().reportUsageTime(userId, time, packageName, className);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void grantUriPermission(int userId, String packageName, String uri, int mode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    _data.writeInt(userId);
                    _data.writeString(packageName);
                    _data.writeString(uri);
                    // mode is the last value written, after the two strings.
                    _data.writeInt(mode);
                    if (this.mRemote.transact(Stub.TRANSACTION_grantUriPermission, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().grantUriPermission(userId, packageName, uri, mode);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String[] getPackagesForUid(int uid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    _data.writeInt(uid);
                    if (this.mRemote.transact(Stub.TRANSACTION_getPackagesForUid, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        // createStringArray returns null when the server wrote a null array, so
                        // callers can get null as well as an empty array.
                        String[] _result = _reply.createStringArray();
                        return _result;
                    }
                    String[] packagesForUid = Stub.getDefaultImpl().getPackagesForUid(uid);
                    return packagesForUid;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public JobInfo getPendingJob(int userId, String packageName, int id) throws RemoteException {
                JobInfo _result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    _data.writeInt(userId);
                    _data.writeString(packageName);
                    _data.writeInt(id);
                    if (!this.mRemote.transact(Stub.TRANSACTION_getPendingJob, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getPendingJob(userId, packageName, id);
                    }
                    _reply.readException();
                    // The reply carries a presence int before the JobInfo; 0 means no job was
                    // found by the implementation and null is returned.
                    if (_reply.readInt() != 0) {
                        _result = JobInfo.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public AltParceledListSlice getRunningServices(int userId, int maxNum) throws RemoteException {
                AltParceledListSlice _result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    _data.writeInt(userId);
                    _data.writeInt(maxNum);
                    // Same inverted fallback test as getRecentTasks: forward when transact is
                    // false and a default implementation exists, and read the slice otherwise.
                    if (!this.mRemote.transact(Stub.TRANSACTION_getRunningServices, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getRunningServices(userId, maxNum);
                    }
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = AltParceledListSlice.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void revokeUriPermission(int userId, int pid, String packageName, String uri) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    _data.writeInt(userId);
                    _data.writeInt(pid);
                    _data.writeString(packageName);
                    _data.writeString(uri);
                    // Two ints then two strings; the call is two-way, so exceptions from
                    // revokeUriPermission reach the caller through readException.
                    if (this.mRemote.transact(Stub.TRANSACTION_revokeUriPermission, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().revokeUriPermission(userId, pid, packageName, uri);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getTaskIdForToken(IBinder token) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    // A null token is allowed by writeStrongBinder and arrives as null on the
                    // server.
                    _data.writeStrongBinder(token);
                    if (this.mRemote.transact(Stub.TRANSACTION_getTaskIdForToken, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        int _result = _reply.readInt();
                        return _result;
                    }
                    int taskIdForToken = Stub.getDefaultImpl().getTaskIdForToken(token);
                    return taskIdForToken;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getUidForActivity(int userId, IBinder token, int uid, boolean includeInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    _data.writeInt(userId);
                    _data.writeStrongBinder(token);
                    _data.writeInt(uid);
                    // The boolean is written as 1 or 0 after the third int, which the Proxy calls
                    // uid and case 15 passes on positionally.
                    _data.writeInt(includeInfo ? 1 : 0);
                    if (this.mRemote.transact(Stub.TRANSACTION_getUidForActivity, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        int _result = _reply.readInt();
                        return _result;
                    }
                    int uidForActivity = Stub.getDefaultImpl().getUidForActivity(userId, token, uid, includeInfo);
                    return uidForActivity;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setProcessState(int userId, int uid, String name, String title) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    _data.writeInt(userId);
                    _data.writeInt(uid);
                    _data.writeString(name);
                    _data.writeString(title);
                    // Returns after readException with nothing else read, since setProcessState
                    // has no result.
                    if (this.mRemote.transact(Stub.TRANSACTION_setProcessState, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().setProcessState(userId, uid, name, title);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public AltParceledListSlice getTasksByUid(int userId, int uid, int maxNum) throws RemoteException {
                AltParceledListSlice _result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    _data.writeInt(userId);
                    _data.writeInt(uid);
                    _data.writeInt(maxNum);
                    if (!this.mRemote.transact(Stub.TRANSACTION_getTasksByUid, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getTasksByUid(userId, uid, maxNum);
                    }
                    _reply.readException();
                    // Presence int first; a nonzero value means an AltParceledListSlice body
                    // follows.
                    if (_reply.readInt() != 0) {
                        _result = AltParceledListSlice.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public PendingIntent getIntentSender(int userId, String packageName, int code, String scheme, PendingIntent intent) throws RemoteException {
                PendingIntent _result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    _data.writeInt(userId);
                    _data.writeString(packageName);
                    _data.writeInt(code);
                    _data.writeString(scheme);
                    // The PendingIntent argument is optional and written last, after a presence
                    // int.
                    if (intent != null) {
                        _data.writeInt(1);
                        intent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (!this.mRemote.transact(Stub.TRANSACTION_getIntentSender, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getIntentSender(userId, packageName, code, scheme, intent);
                    }
                    _reply.readException();
                    // The returned PendingIntent may be null, signalled by a 0 presence int.
                    if (_reply.readInt() != 0) {
                        _result = PendingIntent.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote, so writing this Proxy with writeStrongBinder sends
                // the original binder, not a new object.
                return this.mRemote;
            }

            @Override
            public int getPackageUid(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    _data.writeString(packageName);
                    // The package name is the whole request; the uid comes back as a plain int.
                    if (this.mRemote.transact(Stub.TRANSACTION_getPackageUid, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        int _result = _reply.readInt();
                        return _result;
                    }
                    int packageUid = Stub.getDefaultImpl().getPackageUid(packageName);
                    return packageUid;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getCurrentUserId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    // Only the interface token is sent; the server reads nothing else before
                    // calling getCurrentUserId.
                    if (this.mRemote.transact(Stub.TRANSACTION_getCurrentUserId, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        int _result = _reply.readInt();
                        return _result;
                    }
                    int currentUserId = Stub.getDefaultImpl().getCurrentUserId();
                    return currentUserId;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setPackageSuspended(int userId, int uid, String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    _data.writeInt(userId);
                    _data.writeInt(uid);
                    _data.writeString(packageName);
                    // Written in case 49's read order: userId, uid, then packageName.
                    if (this.mRemote.transact(Stub.TRANSACTION_setPackageSuspended, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().setPackageSuspended(userId, uid, packageName);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Intent startActivity(int userId, IAltClient client, IBinder token, String callingPackage, String resolvedType,  Intent intent, ActivityInfo info, Bundle options, int requestCode) throws RemoteException {
                Intent _result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    _data.writeInt(userId);
                    // The client is sent as a binder so case 4 can rebuild an IAltClient from it
                    // with asInterface.
                    _data.writeStrongBinder(client != null ? client.asBinder() : null);
                    _data.writeStrongBinder(token);
                    _data.writeString(callingPackage);
                    _data.writeString(resolvedType);
                    if (intent != null) {
                        _data.writeInt(1);
                        intent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (info != null) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (options != null) {
                        _data.writeInt(1);
                        options.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // requestCode must stay after options, because case 4 reads it as the last
                    // value.
                    _data.writeInt(requestCode);
                    if (!this.mRemote.transact(Stub.TRANSACTION_startActivity, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().startActivity(userId, client, token, callingPackage, resolvedType, intent, info, options, requestCode);
                    }
                    _reply.readException();
                    // A 0 presence int means startActivity returned null; nonzero means an Intent
                    // follows.
                    if (_reply.readInt() != 0) {
                        _result = Intent.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendBroadcastIntent(Intent intent, String resolvedType, boolean noReceivers, boolean agg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    if (intent != null) {
                        _data.writeInt(1);
                        intent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(resolvedType);
                    // Two booleans, each written as 1 or 0, in the order noReceivers then agg.
                    _data.writeInt(noReceivers ? 1 : 0);
                    _data.writeInt(agg ? 1 : 0);
                    if (this.mRemote.transact(Stub.TRANSACTION_sendBroadcastIntent, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().sendBroadcastIntent(intent, resolvedType, noReceivers, agg);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void releaseActivityRecord(IBinder token) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    _data.writeStrongBinder(token);
                    // The token is the only payload; the call waits for the server's reply marker
                    // before returning.
                    if (this.mRemote.transact(Stub.TRANSACTION_releaseActivityRecord, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().releaseActivityRecord(token);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setServiceForeground(ComponentName name, int flags) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    if (name != null) {
                        _data.writeInt(1);
                        name.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // flags is written after the optional component, matching case 60, which reads
                    // the component first.
                    _data.writeInt(flags);
                    if (this.mRemote.transact(Stub.TRANSACTION_setServiceForeground, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().setServiceForeground(name, flags);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void activityIdle(IBinder token) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    _data.writeStrongBinder(token);
                    // Unlike activityDestroyed, this call is two-way, so the caller waits and sees
                    // any server exception.
                    if (this.mRemote.transact(Stub.TRANSACTION_activityIdle, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().activityIdle(token);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updateBatteryStats(long[] workSourceUids) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    // writeLongArray handles a null array by writing a -1 length, which
                    // createLongArray on the server turns back into null.
                    _data.writeLongArray(workSourceUids);
                    if (this.mRemote.transact(Stub.TRANSACTION_updateBatteryStats, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().updateBatteryStats(workSourceUids);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void activityPaused(int userId, IAltClient client, IBinder token) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    _data.writeInt(userId);
                    // Sent as userId, client binder, then token; case 36 rebuilds the client with
                    // asInterface.
                    _data.writeStrongBinder(client != null ? client.asBinder() : null);
                    _data.writeStrongBinder(token);
                    if (this.mRemote.transact(Stub.TRANSACTION_activityPaused, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().activityPaused(userId, client, token);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setReceiverResult(int userId, IAltClient client, PendingResultInfo resultInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    _data.writeInt(userId);
                    _data.writeStrongBinder(client != null ? client.asBinder() : null);
                    // The PendingResultInfo is optional and, when present, follows a 1 presence
                    // int.
                    if (resultInfo != null) {
                        _data.writeInt(1);
                        resultInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (this.mRemote.transact(Stub.TRANSACTION_setReceiverResult, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().setReceiverResult(userId, client, resultInfo);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public AltNotificationRecord enqueueNotification(int userId, String packageName, int id, String tag, Notification notification, ComponentName component, IBinder callback) throws RemoteException {
                AltNotificationRecord _result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    _data.writeInt(userId);
                    _data.writeString(packageName);
                    _data.writeInt(id);
                    _data.writeString(tag);
                    // Notification then component, each optional, and the callback binder written
                    // last; case 40 reads in this exact order.
                    if (notification != null) {
                        _data.writeInt(1);
                        notification.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (component != null) {
                        _data.writeInt(1);
                        component.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback);
                    if (!this.mRemote.transact(Stub.TRANSACTION_enqueueNotification, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().enqueueNotification(userId, packageName, id, tag, notification, component, callback);
                    }
                    _reply.readException();
                    // The returned record may be null, indicated by a 0 presence int.
                    if (_reply.readInt() != 0) {
                        _result = AltNotificationRecord.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public AltNotificationRecord getNotificationRecordByTag(int userId, String packageName, String tag) throws RemoteException {
                AltNotificationRecord _result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    _data.writeInt(userId);
                    _data.writeString(packageName);
                    // Only userId, packageName and tag are sent; no id is part of this lookup.
                    _data.writeString(tag);
                    if (!this.mRemote.transact(Stub.TRANSACTION_getNotificationRecordByTag, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getNotificationRecordByTag(userId, packageName, tag);
                    }
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = AltNotificationRecord.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean canStartIntent(int userId, Intent intent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    _data.writeInt(userId);
                    // Starts true and is cleared only by a reply int of 0, the same mapping as
                    // stopService.
                    boolean _result = true;
                    if (intent != null) {
                        _data.writeInt(1);
                        intent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (!this.mRemote.transact(Stub.TRANSACTION_canStartIntent, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().canStartIntent(userId, intent);
                    }
                    _reply.readException();
                    // Any nonzero value keeps the result true; 0 alone means the intent cannot be
                    // started.
                    if (_reply.readInt() == 0) {
                        _result = false;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updateTokenPackage(IBinder token, String packageName, int userId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    // Token first, then the package name, then userId, which is the reverse of the
                    // usual userId-first layout.
                    _data.writeStrongBinder(token);
                    _data.writeString(packageName);
                    _data.writeInt(userId);
                    if (this.mRemote.transact(Stub.TRANSACTION_updateTokenPackage, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().updateTokenPackage(token, packageName, userId);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void activityResumed(int userId, IAltClient client, IBinder token) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    _data.writeInt(userId);
                    _data.writeStrongBinder(client != null ? client.asBinder() : null);
                    _data.writeStrongBinder(token);
                    // Two-way like activityPaused, so the caller waits until the server has run
                    // activityResumed.
                    if (this.mRemote.transact(Stub.TRANSACTION_activityResumed, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().activityResumed(userId, client, token);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setActivityLabel(IBinder token, String title) throws RemoteException {
                // No reply Parcel is obtained because this call is one-way; only _data needs
                // recycling.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    _data.writeStrongBinder(token);
                    _data.writeString(title);
                    // Flag 1 is IBinder.FLAG_ONEWAY with a null reply, so readException is not
                    // called and server-side exceptions never reach this caller.
                    if (this.mRemote.transact(Stub.TRANSACTION_setActivityLabel, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().setActivityLabel(token, title);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void activityDestroyed(IBinder token) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    _data.writeStrongBinder(token);
                    // One-way like setActivityLabel: the call returns once transact is done, and
                    // the fallback runs only when transact reports false and a default
                    // implementation exists.
                    if (this.mRemote.transact(Stub.TRANSACTION_activityDestroyed, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().activityDestroyed(token);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public List<JobInfo> getPendingJobs(int userId, String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    _data.writeInt(userId);
                    _data.writeString(packageName);
                    if (this.mRemote.transact(Stub.TRANSACTION_getPendingJobs, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        // createTypedArrayList returns null when the server wrote a null list, so
                        // callers should not assume a list object.
                        List<JobInfo> _result = _reply.createTypedArrayList(JobInfo.CREATOR);
                        return _result;
                    }
                    List<JobInfo> pendingJobs = Stub.getDefaultImpl().getPendingJobs(userId, packageName);
                    return pendingJobs;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getActivityClassName(IBinder token) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    _data.writeStrongBinder(token);
                    if (this.mRemote.transact(Stub.TRANSACTION_getActivityClassName, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        // The class name may be null, since it is read with readString.
                        String _result = _reply.readString();
                        return _result;
                    }
                    String activityClassName = Stub.getDefaultImpl().getActivityClassName(token);
                    return activityClassName;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void killAppProcess(int userId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    _data.writeInt(userId);
                    // Single userId in; the caller blocks until the server replies.
                    if (this.mRemote.transact(Stub.TRANSACTION_killAppProcess, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().killAppProcess(userId);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void removeProcess(int userId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    _data.writeInt(userId);
                    // Same wire shape as killAppProcess, under its own code 28.
                    if (this.mRemote.transact(Stub.TRANSACTION_removeProcess, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().removeProcess(userId);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void resetAppState() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    // Sends only the interface token; case 29 reads nothing more before calling
                    // resetAppState.
                    if (this.mRemote.transact(Stub.TRANSACTION_resetAppState, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().resetAppState();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int checkUriPermission(int userId, String packageName, String uri, String mode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    _data.writeInt(userId);
                    _data.writeString(packageName);
                    // Three strings follow userId and are passed by position; the Proxy calls them
                    // packageName, uri, mode, and case 34 hands them to the implementation in that
                    // order.
                    _data.writeString(uri);
                    _data.writeString(mode);
                    if (this.mRemote.transact(Stub.TRANSACTION_checkUriPermission, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        int _result = _reply.readInt();
                        return _result;
                    }
                    int checkUriPermission = Stub.getDefaultImpl().checkUriPermission(userId, packageName, uri, mode);
                    return checkUriPermission;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void bindServiceToken(int userId, IAltClient client, IBinder token, int uid, ComponentName serviceCls) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    _data.writeInt(userId);
                    // The client binder and the token are two separate binders; only the first is
                    // turned back into IAltClient on the server.
                    _data.writeStrongBinder(client != null?client.asBinder():null);
                    _data.writeStrongBinder(token);
                    _data.writeInt(uid);
                    // The ComponentName is last and optional, read after uid by case 35.
                    if (serviceCls != null) {
                        _data.writeInt(1);
                        serviceCls.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (this.mRemote.transact(Stub.TRANSACTION_bindServiceToken, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().bindServiceToken(userId, client, token, uid, serviceCls);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public PendingIntent getTaskPendingIntent(int taskId) throws RemoteException {
                PendingIntent _result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    _data.writeInt(taskId);
                    if (!this.mRemote.transact(Stub.TRANSACTION_getTaskPendingIntent, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getTaskPendingIntent(taskId);
                    }
                    _reply.readException();
                    // The task's PendingIntent may be null and is then marked by a 0 presence int.
                    if (_reply.readInt() != 0) {
                        _result = PendingIntent.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void scheduleJob(JobInfo info) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    // The JobInfo is optional; an absent one is sent as a lone 0.
                    if (info != null) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (this.mRemote.transact(Stub.TRANSACTION_scheduleJob, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().scheduleJob(info);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public ComponentName getTopActivityComponent(int taskId) throws RemoteException {
                ComponentName _result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    _data.writeInt(taskId);
                    if (!this.mRemote.transact(Stub.TRANSACTION_getTopActivityComponent, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getTopActivityComponent(taskId);
                    }
                    _reply.readException();
                    // A 0 presence int means no top component, and null is returned.
                    if (_reply.readInt() != 0) {
                        _result = ComponentName.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getCallingPackage(int userId, IAltClient client, IBinder token) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    _data.writeInt(userId);
                    // userId, client binder, then token; the package name result may be null.
                    _data.writeStrongBinder(client != null ? client.asBinder() : null);
                    _data.writeStrongBinder(token);
                    if (this.mRemote.transact(Stub.TRANSACTION_getCallingPackage, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        String _result = _reply.readString();
                        return _result;
                    }
                    String callingPackage = Stub.getDefaultImpl().getCallingPackage(userId, client, token);
                    return callingPackage;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setActivityEnabled(int userId, ComponentName component, boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    _data.writeInt(userId);
                    // The component is optional and sits between userId and the boolean, as case
                    // 43 expects.
                    if (component != null) {
                        _data.writeInt(1);
                        component.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // enabled is written as 1 or 0 and read back as "is not 0".
                    _data.writeInt(enabled?1:0);
                    if (this.mRemote.transact(Stub.TRANSACTION_setActivityEnabled, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().setActivityEnabled(userId, component, enabled);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public AltParceledListSlice getTaskList(int userId) throws RemoteException {
                AltParceledListSlice _result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    _data.writeInt(userId);
                    if (!this.mRemote.transact(Stub.TRANSACTION_getTaskList, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getTaskList(userId);
                    }
                    _reply.readException();
                    // A null task list from the implementation reaches the caller as null, not as
                    // an empty slice.
                    if (_reply.readInt() != 0) {
                        _result = AltParceledListSlice.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void attachApplicationThread(int userId, IAltClient client, IBinder token, ComponentName component, int processId, int uid, String processName, String packageName, int flags, Intent grantedUriPermissions, int value, int pid, int targetSdkVersion) throws RemoteException {
                // One-way, so only the request Parcel is obtained and it is recycled on each exit
                // path.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    _data.writeInt(userId);
                    _data.writeStrongBinder(client != null?client.asBinder():null);
                    _data.writeStrongBinder(token);
                    // Writes the thirteen values in the order case 6 reads them. The Proxy's
                    // parameter names differ from the interface's, but each value is bound by
                    // position on the server.
                    if (component != null) {
                        _data.writeInt(1);
                        component.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(processId);
                    _data.writeInt(uid);
                    _data.writeString(processName);
                    _data.writeString(packageName);
                    _data.writeInt(flags);
                    // The Intent is optional and sits after the int written just before it,
                    // followed by three more ints.
                    if (grantedUriPermissions != null) {
                        _data.writeInt(1);
                        grantedUriPermissions.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(value);
                    _data.writeInt(pid);
                    _data.writeInt(targetSdkVersion);
                    // Flag 1 sends the call one-way with no reply, so this method returns without
                    // knowing whether attachApplicationThread succeeded on the server.
                    if (this.mRemote.transact(Stub.TRANSACTION_attachApplicationThread, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        _data.recycle();
                        return;
                    }
                    Stub.getDefaultImpl().attachApplicationThread(userId, client, token, component, processId, uid, processName, packageName, flags, grantedUriPermissions, value, pid, targetSdkVersion);
                    _data.recycle();
                } catch (Throwable th) {
                    _data.recycle();
                    throw th;
                }
            }

            @Override
            public int getUidProcessState(int uid, String packageName, int pid, int userId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    // Writes an int, a string, then two ints; case 51 passes them positionally to
                    // getUidProcessState.
                    _data.writeInt(uid);
                    _data.writeString(packageName);
                    _data.writeInt(pid);
                    _data.writeInt(userId);
                    if (this.mRemote.transact(Stub.TRANSACTION_getUidProcessState, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        int _result = _reply.readInt();
                        return _result;
                    }
                    int uidProcessState = Stub.getDefaultImpl().getUidProcessState(uid, packageName, pid, userId);
                    return uidProcessState;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updatePackageRecord(int type, String packageName, String newVersionName, int newVersionCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    // Two strings sit between the leading and trailing ints, matching case 31.
                    _data.writeInt(type);
                    _data.writeString(packageName);
                    _data.writeString(newVersionName);
                    _data.writeInt(newVersionCode);
                    if (this.mRemote.transact(Stub.TRANSACTION_updatePackageRecord, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().updatePackageRecord(type, packageName, newVersionName, newVersionCode);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isActivityInStack(int userId, IBinder token, int processId, boolean flag, String callingPackage) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    _data.writeInt(userId);
                    _data.writeStrongBinder(token);
                    _data.writeInt(processId);
                    // The boolean is written as 1 or 0 after the process id and before the package
                    // name string.
                    _data.writeInt(flag ? 1 : 0);
                    _data.writeString(callingPackage);
                    if (!this.mRemote.transact(Stub.TRANSACTION_isActivityInStack, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isActivityInStack(userId, token, processId, flag, callingPackage);
                    }
                    _reply.readException();
                    // Returns true for any nonzero reply int, so 1 and 2 both mean true and only 0
                    // means false.
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public AltParceledListSlice getTaskInfos(int userId, IBinder target) throws RemoteException {
                AltParceledListSlice _result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    _data.writeInt(userId);
                    // The target binder follows userId; the slice result may be null.
                    _data.writeStrongBinder(target);
                    if (!this.mRemote.transact(Stub.TRANSACTION_getTaskInfos, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getTaskInfos(userId, target);
                    }
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = AltParceledListSlice.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getPackageFlags(int userId, String packageName, int flags) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    _data.writeInt(userId);
                    _data.writeString(packageName);
                    // The flags int comes last, after the package name.
                    _data.writeInt(flags);
                    if (this.mRemote.transact(Stub.TRANSACTION_getPackageFlags, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        int _result = _reply.readInt();
                        return _result;
                    }
                    int packageFlags = Stub.getDefaultImpl().getPackageFlags(userId, packageName, flags);
                    return packageFlags;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getCurrentProcessId(int userId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    // Single userId in, one int out.
                    _data.writeInt(userId);
                    if (this.mRemote.transact(Stub.TRANSACTION_getCurrentProcessId, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        int _result = _reply.readInt();
                        return _result;
                    }
                    int currentProcessId = Stub.getDefaultImpl().getCurrentProcessId(userId);
                    return currentProcessId;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IBinder getContentProvider(int userId, ProviderInfo info) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    _data.writeInt(userId);
                    // ProviderInfo is optional and marked by a presence int.
                    if (info != null) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (this.mRemote.transact(Stub.TRANSACTION_getContentProvider, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        // The provider comes back as a raw binder, possibly null, for the caller
                        // to wrap as it needs.
                        IBinder _result = _reply.readStrongBinder();
                        return _result;
                    }
                    IBinder contentProvider = Stub.getDefaultImpl().getContentProvider(userId, info);
                    return contentProvider;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void notifyUserSwitch(int userId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    _data.writeInt(userId);
                    // Single userId in; the call is two-way and returns after the server's marker.
                    if (this.mRemote.transact(Stub.TRANSACTION_notifyUserSwitch, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().notifyUserSwitch(userId);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int schedulePersistedJob(int userId, String packageName, int uid, String service, PersistableBundle extras) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    _data.writeInt(userId);
                    _data.writeString(packageName);
                    _data.writeInt(uid);
                    _data.writeString(service);
                    // The extras bundle is optional and written last, after the service string.
                    if (extras != null) {
                        _data.writeInt(1);
                        extras.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (this.mRemote.transact(Stub.TRANSACTION_schedulePersistedJob, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        // The int result follows the success marker directly, with no presence
                        // int.
                        int _result = _reply.readInt();
                        return _result;
                    }
                    int schedulePersistedJob = Stub.getDefaultImpl().schedulePersistedJob(userId, packageName, uid, service, extras);
                    return schedulePersistedJob;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void serviceDoneExecuting(int userId, IAltClient client, ComponentName component) throws RemoteException {
                // One-way like publishService: no reply Parcel, and recycling happens in both the
                // normal and the exception path.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    _data.writeInt(userId);
                    _data.writeStrongBinder(client != null ? client.asBinder() : null);
                    if (component != null) {
                        _data.writeInt(1);
                        component.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flag 1 makes the call one-way, so server-side exceptions are not reported
                    // back.
                    if (this.mRemote.transact(Stub.TRANSACTION_serviceDoneExecuting, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        _data.recycle();
                        return;
                    }
                    Stub.getDefaultImpl().serviceDoneExecuting(userId, client, component);
                    _data.recycle();
                } catch (Throwable th) {
                    _data.recycle();
                    throw th;
                }
            }

            @Override
            public void deleteAppData(int userId, String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    _data.writeInt(userId);
                    _data.writeString(packageName);
                    // Two-way with a userId and a package name; the caller waits for the server's
                    // reply marker.
                    if (this.mRemote.transact(Stub.TRANSACTION_deleteAppData, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().deleteAppData(userId, packageName);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void dismissKeyguard(int userId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    _data.writeInt(userId);
                    // Single userId in, empty reply expected.
                    if (this.mRemote.transact(Stub.TRANSACTION_dismissKeyguard, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().dismissKeyguard(userId);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getAppPriority(int userId, String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    _data.writeInt(userId);
                    _data.writeString(packageName);
                    if (this.mRemote.transact(Stub.TRANSACTION_getAppPriority, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        // The priority is returned as a plain int.
                        int _result = _reply.readInt();
                        return _result;
                    }
                    int appPriority = Stub.getDefaultImpl().getAppPriority(userId, packageName);
                    return appPriority;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void publishService(int userId, IAltClient client, ComponentName component) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.melvabex.sandbox.s.service.IAltActivityManager");
                    _data.writeInt(userId);
                    // userId, client binder, then an optional component, matching case 8.
                    _data.writeStrongBinder(client != null ? client.asBinder() : null);
                    if (component != null) {
                        _data.writeInt(1);
                        component.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Sent one-way; with a default implementation set and transact reporting
                    // false, the call goes to that implementation synchronously instead.
                    if (this.mRemote.transact(Stub.TRANSACTION_publishService, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        _data.recycle();
                        return;
                    }
                    Stub.getDefaultImpl().publishService(userId, client, component);
                    _data.recycle();
                } catch (Throwable th) {
                    _data.recycle();
                    throw th;
                }
            }
        }
    }
}
