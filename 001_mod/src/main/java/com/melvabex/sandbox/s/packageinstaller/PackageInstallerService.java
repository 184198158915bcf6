/*
 * Runs a process-wide package installer backend that keeps install sessions in a SparseArray keyed
 * by random session id, guarded by synchronizing on that array. Clients create a session and can
 * then open it, abandon it or change its label or icon; those calls first check that the caller's
 * id and installer package match the session's owner. Session events become messages on a single
 * PackageInstaller HandlerThread, where CallbackHandler broadcasts them to registered
 * IPackageInstallerCallback listeners whose cookie matches, and finished sessions are removed from
 * the array on that same thread. Install and status results are packed into PackageInstallInfo
 * objects for SandboxPackageService. Install and uninstall outcomes go back to callers through an
 * IntentSender carrying the standard PackageInstaller result extras.
 */
package com.melvabex.sandbox.s.packageinstaller;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.IPackageInstallObserver2;
import android.content.pm.IPackageInstallerCallback;
import android.content.pm.IPackageInstallerSession;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.SparseArray;

import com.melvabex.sandbox.s.service.AltParceledListSlice;
import com.melvabex.sandbox.s.service.BinderRegistry;
import com.melvabex.sandbox.s.service.SandboxPackageService;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import mod.loader.hook.PackageInstallCallback;
import mod.loader.hook.PackageInstallStatus;
import mod.loader.hook.VirtualPackageManager;

public class PackageInstallerService extends IAltPackageInstaller.Stub {
    private Context context;
    private volatile static PackageInstallerService instance;
    /**
     * Both handler and callbackHandler run on this thread's looper, so callback broadcasts and
     * session removals are processed one at a time in posting order.
     */
    private final HandlerThread thread;
    private final Handler handler;
    private final CallbackHandler callbackHandler;
    private final Random random = new SecureRandom();
    /**
     * Keyed by session id. Every read and write synchronizes on this array, including the removal
     * that notifySessionFinished posts.
     */
    private final SparseArray<AltPackageInstallerSession> sessions = new SparseArray<>();
    private final CallbackNotifier notifier = new CallbackNotifier();
    private SandboxPackageService service;

    private PackageInstallerService(Context context, SandboxPackageService service) {
        this.thread = new HandlerThread("PackageInstaller");
        this.thread.start();
        this.handler = new Handler(thread.getLooper());
        this.callbackHandler = new CallbackHandler(thread.getLooper());
        this.context = context;
        this.service = service;
    }

    /**
     * nextInt(Integer.MAX_VALUE - 1) yields 0..MAX_VALUE-2, and adding 1 gives 1..MAX_VALUE-1, so
     * 0 is never returned. A colliding draw is retried, and the 33rd collision in a row throws.
     * Callers must hold the sessions lock so the id stays free until it is inserted.
     */
    private int allocateSessionId() {
        int retry = 0;
        while (true) {
            int sessionId = random.nextInt(Integer.MAX_VALUE - 1) + 1;
            AltPackageInstallerSession session = this.sessions.get(sessionId);
            if (session == null) {
                return sessionId;
            }
            if (retry++ >= 32) {
                throw new IllegalStateException("Failed to allocate session ID");
            }
        }
    }

    /**
     * Uses double-checked locking on the volatile instance. The context and service arguments are
     * used only by the first call, which creates the instance; later calls return that instance
     * unchanged.
     */
    public static PackageInstallerService getInstance(Context context, SandboxPackageService service) {
        if (instance == null) {
            synchronized (PackageInstallerService.class) {
                if (instance == null) {
                    instance = new PackageInstallerService(context.getApplicationContext(), service);
                }
            }
        }
        return instance;
    }

    /**
     * Ownership requires both that the numeric id equals session.userId and that the package
     * equals installerPackageName; TextUtils.equals treats two nulls as equal.
     */
    private boolean isSessionOwner(AltPackageInstallerSession session, int uid, String packageName) {
        return session.userId == uid && TextUtils.equals(packageName, session.installerPackageName);
    }

    /**
     * A plain file at the session path is deleted so the directory can be created there; an
     * existing directory is reused as it is.
     */
    private File createSessionDirectory(int sessionId) {
        File sessionDir = new File(VirtualPackageManager.getSessionDirForId(true, sessionId));
        if (sessionDir.isFile()) {
            sessionDir.delete();
        }
        if (!sessionDir.exists()) {
            sessionDir.mkdirs();
        }
        return sessionDir;
    }

    @Override
    public int createSession(AltSessionParams params, String callingPackage, int userId, String installerPackage) throws RemoteException {
        // Only mode 1 is accepted. Any other value fails before an id is allocated or anything is
        // stored.
        if (params.mode != 1) {
            throw new IllegalArgumentException("Invalid install mode: " + params.mode);
        }
        // installFlags is overwritten with 16, replacing whatever flags the caller set.
        params.installFlags = 16;
        int sessionId;
        AltPackageInstallerSession session;
        // Id allocation, directory creation and insertion happen under one lock, so two concurrent
        // creates cannot take the same id.
        synchronized (this.sessions) {
            sessionId = allocateSessionId();
            File sessionDirectory = createSessionDirectory(sessionId);
            session = new AltPackageInstallerSession(this.notifier, this.context, this.thread.getLooper(), sessionId, userId,
                    installerPackage, callingPackage, params, sessionDirectory, false, false);
            this.sessions.put(sessionId, session);
        }
        // Posted after the lock is released, so the created event reaches listeners later, on the
        // PackageInstaller thread.
        CallbackHandler.dispatchCreated(this.callbackHandler, session.sessionId, userId, installerPackage);
        return sessionId;
    }

    @Override
    public IPackageInstallerSession openSession(int sessionId, int callerUid, String packageName) {
        synchronized (this.sessions) {
            AltPackageInstallerSession session = this.sessions.get(sessionId);
            // Unknown ids and wrong owners raise the same SecurityException, so the caller cannot
            // tell which case failed.
            if (session == null || !isSessionOwner(session, callerUid, packageName)) {
                throw new SecurityException("Caller has no access to session " + sessionId);
            }
            session.open();
            return session;
        }
    }

    @Override
    public AltSessionInfo getSessionInfo(int sessionId) {
        synchronized (this.sessions) {
            AltPackageInstallerSession session = this.sessions.get(sessionId);
            if (session != null) {
                return session.generateInfo();
            }
            return null;
        }
    }

    @Override
    public AltParceledListSlice getSessionsSlice(int userid, String pkg) {
        List<AltSessionInfo> sessionInfoList = new ArrayList<>();
        synchronized (this.sessions) {
            for (int i = 0; i < this.sessions.size(); ++i) {
                AltPackageInstallerSession session = this.sessions.valueAt(i);
                // Filters on callingPackageName, not installerPackageName, plus an exact user id
                // match.
                if (TextUtils.equals(session.callingPackageName, pkg) && session.userId == userid) {
                    sessionInfoList.add(session.generateInfo());
                }
            }
        }
        return new AltParceledListSlice(sessionInfoList);
    }

    @Override
    public AltParceledListSlice getSessionList(int userId) {
        List<AltSessionInfo> sessionInfoList = new ArrayList<>();
        synchronized (this.sessions) {
            for (int i = 0; i < this.sessions.size(); ++i) {
                AltPackageInstallerSession session = this.sessions.valueAt(i);
                // Matches on user id alone, whatever package created or owns the session.
                if (session.userId == userId) {
                    sessionInfoList.add(session.generateInfo());
                }
            }
        }
        return new AltParceledListSlice(sessionInfoList);
    }

    /**
     * Turns install results for one session into an Intent carrying the platform PackageInstaller
     * extras and sends it through the caller's IntentSender.
     */
    public static class IntentSenderResultReceiver extends PackageInstallCallback {

        private final Context context;
        private final IntentSender intentSender;
        private final int sessionId;

        public IntentSenderResultReceiver(Context context, IntentSender intentSender, int sessionId) {
            this.context = context;
            this.intentSender = intentSender;
            this.sessionId = sessionId;
        }

        @Override
        @TargetApi(21)
        public void onInstallResult(String basePackageName, int legacyStatus, String statusMessage, Bundle extras) {
            Intent intent = new Intent();
            intent.putExtra("android.content.pm.extra.SESSION_ID", this.sessionId);
            // The legacy code is mapped to a session status and a message, and the raw legacy code
            // is also sent under LEGACY_STATUS.
            intent.putExtra("android.content.pm.extra.STATUS", PackageInstallStatus.statusFromLegacy(legacyStatus));
            intent.putExtra("android.content.pm.extra.STATUS_MESSAGE", PackageInstallStatus.statusMessageFromLegacy(legacyStatus, statusMessage));
            intent.putExtra("android.content.pm.extra.LEGACY_STATUS", legacyStatus);
            // When the failure names an already existing package, that name is copied as
            // OTHER_PACKAGE_NAME. Null extras or an empty name add nothing.
            if (extras != null) {
                String existing = extras.getString("android.content.pm.extra.FAILURE_EXISTING_PACKAGE");
                if (!TextUtils.isEmpty(existing)) {
                    intent.putExtra("android.content.pm.extra.OTHER_PACKAGE_NAME", existing);
                }
            }
            // A send that fails is ignored: nothing is retried or reported.
            try {
                this.intentSender.sendIntent(this.context, 0, intent, null, null);
            } catch (IntentSender.SendIntentException e) {
            }
        }

        @Override
        @TargetApi(21)
        public void onUserActionRequired2(Intent intent) {
            Intent extrasIntent = new Intent();
            extrasIntent.putExtra("android.content.pm.extra.SESSION_ID", this.sessionId);
            // -1 is the PackageInstaller pending-user-action status. The original intent travels
            // under EXTRA_INTENT so the receiver can launch the confirmation screen.
            extrasIntent.putExtra("android.content.pm.extra.STATUS", -1);
            extrasIntent.putExtra("android.intent.extra.INTENT", intent);
            try {
                this.intentSender.sendIntent(this.context, 0, extrasIntent, null, null);
            } catch (IntentSender.SendIntentException e) {
            }
        }
    }

    @Override
    @TargetApi(21)
    public void uninstall(String packageName, IntentSender intentSender, int flags) {
        // flags is passed as the first argument to both isPackageInstalled and uninstallPackage. A
        // package that is not installed is left alone and reported as a failure; success means
        // uninstallPackage returned 0.
        boolean existing = service.isPackageInstalled(flags, packageName);
        boolean result = false;
        if (existing) {
            result = service.uninstallPackage(flags, packageName) == 0;
        }
        // With no IntentSender, the result is computed but not reported.
        if (intentSender != null) {
            Intent intent = new Intent();
            intent.putExtra("android.content.pm.extra.PACKAGE_NAME", packageName);
            intent.putExtra("android.content.pm.extra.STATUS", PackageInstallStatus.statusOf(result));
            intent.putExtra("android.content.pm.extra.STATUS_MESSAGE", PackageInstallStatus.statusMessageOf(result));
            intent.putExtra("android.content.pm.extra.LEGACY_STATUS", PackageInstallStatus.legacyStatusOf(result));
            try {
                intentSender.sendIntent(this.context, 0, intent, null, null);
            } catch (IntentSender.SendIntentException e) {
            }
        }
    }

    /**
     * Message payload for CallbackHandler. The send methods fill it as (userId, packageName,
     * sessionId, extra), so the sessionId field carries the user id and eventType carries the
     * session id. dispatchToCallback and CallbackCookie.matches read the fields in that same
     * layout.
     */
    static class SessionEvent {
        int sessionId;

        String packageName;

        int eventType;

        Object extra;

        public SessionEvent(int sessionId, String packageName, int eventType, Object extra) {
            this.sessionId = sessionId;
            this.packageName = packageName;
            this.eventType = eventType;
            this.extra = extra;
        }
    }

    private static class CallbackHandler extends Handler {
        /**
         * RemoteCallbackList drops callbacks whose process dies and keeps each callback's
         * CallbackCookie for filtering.
         */
        private final RemoteCallbackList<IPackageInstallerCallback> callbacks = new RemoteCallbackList();

        public CallbackHandler(Looper callbackLooper) {
            super(callbackLooper);
        }

        static void dispatchActiveChanged(CallbackHandler handler, int sessionId, int userId, boolean active, String packageName) {
            handler.sendActiveChanged(sessionId, userId, active, packageName);
        }

        static void dispatchBadgingChanged(CallbackHandler handler, int sessionId, int userId, String packageName) {
            handler.sendBadgingChanged(sessionId, userId, packageName);
        }

        static void dispatchCreated(CallbackHandler handler, int sessionId, int userId, String packageName) {
            handler.sendCreated(sessionId, userId, packageName);
        }

        static void dispatchProgress(CallbackHandler handler, int sessionId, int userId, float progress, String packageName) {
            handler.sendProgress(sessionId, userId, progress, packageName);
        }

        /**
         * Maps message.what 1 to 5 to created, badging, active, progress and finished, reading the
         * session id from eventType. Types 3 and 5 expect a Boolean extra and type 4 a Float; an
         * unknown type calls nothing.
         */
        private void dispatchToCallback(IPackageInstallerCallback callback, int messageType, SessionEvent event) throws RemoteException {
            int sessionid = event.eventType;
            switch (messageType) {
                case 1:
                    callback.onSessionCreated(sessionid);
                    break;
                case 2:
                    callback.onSessionBadgingChanged(sessionid);
                    break;
                case 3:
                    callback.onSessionActiveChanged(sessionid, (Boolean) event.extra);
                    break;
                case 4:
                    callback.onSessionProgressChanged(sessionid, (Float) event.extra);
                    break;
                case 5:
                    callback.onSessionFinished(sessionid, (Boolean) event.extra);
                    break;
            }
        }

        @Override
        public void handleMessage(Message message) {
            SessionEvent event = (SessionEvent) message.obj;
            // beginBroadcast must be paired with finishBroadcast. A RemoteException from one
            // listener is swallowed so the remaining listeners still get the event.
            int n = this.callbacks.beginBroadcast();
            for (int i = 0; i < n; i++) {
                IPackageInstallerCallback callback = this.callbacks.getBroadcastItem(i);
                CallbackCookie cookie = (CallbackCookie) this.callbacks.getBroadcastCookie(i);
                // A listener gets the event only if its registered user id and package equal the
                // event's. For example, a listener registered with (0, "inst") receives events
                // from sessions whose userId is 0 and whose installerPackageName is "inst".
                if (cookie.matches(event.sessionId, event.packageName)) {
                    try {
                        dispatchToCallback(callback, message.what, event);
                    } catch (RemoteException re) {
                    }
                }
            }
            this.callbacks.finishBroadcast();
        }

        public void sendFinished(int sessionId, int userId, boolean success, String packageName) {
            // Public, unlike the other senders, because CallbackNotifier.notifySessionFinished
            // calls it directly through getCallbackHandler.
            obtainMessage(5, new SessionEvent(userId, packageName, sessionId, Boolean.valueOf(success))).sendToTarget();
        }

        private void sendCreated(int sessionId, int userId, String packageName) {
            obtainMessage(1, new SessionEvent(userId, packageName, sessionId, null)).sendToTarget();
        }

        private void sendBadgingChanged(int sessionId, int userId, String packageName) {
            obtainMessage(2, new SessionEvent(userId, packageName, sessionId, null)).sendToTarget();
        }

        private void sendActiveChanged(int sessionId, int userId, boolean active, String packageName) {
            obtainMessage(3, new SessionEvent(userId, packageName, sessionId, Boolean.valueOf(active))).sendToTarget();
        }

        private void sendProgress(int sessionId, int userId, float progress, String packageName) {
            obtainMessage(4, new SessionEvent(userId, packageName, sessionId, Float.valueOf(progress))).sendToTarget();
        }

        public void registerCallback(IPackageInstallerCallback callback, int userId, String packageName) {
            // The cookie stores the user id in its sessionId field, which matches the user id
            // placed in SessionEvent.sessionId.
            callbacks.register(callback, new CallbackCookie(userId, packageName));
        }

        public void unregisterCallback(IPackageInstallerCallback callback) {
            callbacks.unregister(callback);
        }

        class CallbackCookie {
            int sessionId;

            String packageName;

            public CallbackCookie(int sessionId, String packageName) {
                this.sessionId = sessionId;
                this.packageName = packageName;
            }

            public boolean matches(int sessionId, String pkgname) {
                return this.sessionId == sessionId && TextUtils.equals(this.packageName, pkgname);
            }
        }
    }

    @Override
    public void unregisterCallback(IPackageInstallerCallback callback) {
        this.callbackHandler.unregisterCallback(callback);
    }

    @Override
    public void registerCallback(IPackageInstallerCallback callback, int userId, String installerPackageName) {
        this.callbackHandler.registerCallback(callback, userId, installerPackageName);
    }

    @Override
    public void setSessionFlags(int sessionId, int flags, String callerPackage) throws RemoteException {
        // Uses flags as the caller's id in the ownership check, then abandons the session once the
        // check passes.
        synchronized (this.sessions) {
            AltPackageInstallerSession session = this.sessions.get(sessionId);
            if (session == null || !isSessionOwner(session, flags, callerPackage)) {
                throw new SecurityException("Caller has no access to session " + sessionId);
            }
            session.abandon();
        }
    }

    @Override
    public void setSessionAppLabel(int sessionId, String label, int userId, String callerPackage) {
        synchronized (this.sessions) {
            AltPackageInstallerSession session = this.sessions.get(sessionId);
            if (session == null || !isSessionOwner(session, userId, callerPackage)) {
                throw new SecurityException("Caller has no access to session " + sessionId);
            }
            // Changes the session's params under the sessions lock, then queues a badging-changed
            // event for matching listeners.
            session.params.appLabel = label;
            this.notifier.notifySessionBadgingChanged(session);
        }
    }

    @Override
    public void updateSessionAppIcon(int sessionId, Bitmap appIcon, int userId, String callerPackage) {
        synchronized (this.sessions) {
            AltPackageInstallerSession session = this.sessions.get(sessionId);
            if (session == null || !isSessionOwner(session, userId, callerPackage)) {
                throw new SecurityException("Caller has no access to session " + sessionId);
            }
            session.params.appIcon = appIcon;
            // Each new icon sets the last-modified time to -1.
            session.params.appIconLastModified = -1L;
            this.notifier.notifySessionBadgingChanged(session);
        }
    }

    /**
     * Passed to every session when it is created. Sessions report their lifecycle through it, and
     * each report becomes a CallbackHandler message or a SandboxPackageService call.
     * notifySessionCreated and notifySessionSealed have empty bodies.
     */
    class CallbackNotifier {
        CallbackNotifier() {
        }

        public void notifySessionCreated(AltPackageInstallerSession session) {

        }

        public void notifySessionBadgingChanged(AltPackageInstallerSession session) {
            CallbackHandler.dispatchBadgingChanged(PackageInstallerService.this.callbackHandler, session.sessionId, session.userId, session.installerPackageName);
        }

        public void notifySessionProgress(AltPackageInstallerSession session, float progress) {
            CallbackHandler.dispatchProgress(PackageInstallerService.this.callbackHandler, session.sessionId, session.userId, progress, session.installerPackageName);
        }

        public void notifySessionActiveChanged(AltPackageInstallerSession session, boolean active) {
            CallbackHandler.dispatchActiveChanged(PackageInstallerService.this.callbackHandler, session.sessionId, session.userId, active, session.installerPackageName);
        }

        public void notifySessionSealed(AltPackageInstallerSession session) {

        }

        public void notifySessionFinished(final AltPackageInstallerSession session, boolean success) {
            // Queues the finished broadcast first, then posts the removal from sessions on the
            // same looper, so listeners are dispatched before the session leaves the array. Until
            // that runnable runs, getSessionInfo still finds the session.
            PackageInstallerService.getCallbackHandler(PackageInstallerService.this).sendFinished(session.sessionId, session.userId, success, session.installerPackageName);
            PackageInstallerService.getHandler(PackageInstallerService.this).post(new Runnable() {
                @Override
                public void run() {
                    synchronized (PackageInstallerService.getSessions(PackageInstallerService.this)) {
                        PackageInstallerService.getSessions(PackageInstallerService.this).remove(session.sessionId);
                    }
                }
            });
        }

        /**
         * The returnCode argument is stored in info.sessionId, and info.returnCode keeps its
         * default of 0.
         */
        public void notifyPackageStatus(int returnCode, String installedPackageName, String callerPackage) {
            PackageInstallInfo info = new PackageInstallInfo();
            info.sessionId = returnCode;
            info.installedPackageName = installedPackageName;
            info.callerPackage = callerPackage;
            PackageInstallerService.getService(PackageInstallerService.this).onPackageStatus(info);
        }

        /**
         * Arguments are stored by position: returnCode goes to sessionId, legacyStatus to
         * returnCode and statusMessage to callerPackage. The info is then passed to
         * onPackageInstalled.
         */
        public void notifyPackageInstalled(int returnCode, String candidateName, int legacyStatus, String statusMessage) {
            PackageInstallInfo info = new PackageInstallInfo();
            info.sessionId = returnCode;
            info.installedPackageName = candidateName;
            info.returnCode = legacyStatus;
            info.callerPackage = statusMessage;
            PackageInstallerService.getService(PackageInstallerService.this).onPackageInstalled(info);
        }

        /**
         * Bundles the raw observer with the session and package names for
         * SandboxPackageService.onInstallWithObserver; no wrapper is attached here.
         */
        public void notifyInstallWithObserver(int sessionId, String basePackageName, IPackageInstallObserver2 observer, String packageName, String requestingPackage) {
            PackageInstallInfo info = new PackageInstallInfo();
            info.sessionId = sessionId;
            info.installedPackageName = basePackageName;
            info.observer = observer;
            info.packageName = packageName;
            info.callerPackage = requestingPackage;
            PackageInstallerService.getService(PackageInstallerService.this).onInstallWithObserver(info);
        }
    }

    /**
     * Static accessors that let the inner CallbackNotifier reach private fields of its outer
     * instance.
     */
    static CallbackHandler getCallbackHandler(PackageInstallerService mPackageInstallerService) {
        return mPackageInstallerService.callbackHandler;
    }

    static Handler getHandler(PackageInstallerService packageInstallerService) {
        return packageInstallerService.handler;
    }

    static SandboxPackageService getService(PackageInstallerService packageInstallerService) {
        return packageInstallerService.service;
    }

    static SparseArray getSessions(PackageInstallerService packageInstallerService) {
        return packageInstallerService.sessions;
    }

    /**
     * Publishes this binder in BinderRegistry under the name packageinstaller so it can be looked
     * up by that name.
     */
    public void registerWithServiceManager() {
        BinderRegistry.getInstance().addBinder("packageinstaller", asBinder());
    }

    @Override
    public void setSessionEnabled(int id, boolean enable) {
        synchronized (this.sessions) {
            AltPackageInstallerSession session = this.sessions.get(id);
            if (session != null) {
                session.setEnabled(enable);
            }
        }
    }
}
