package com.melvabex.sandbox.host;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.IServiceConnection;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.app.WallpaperManager;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.os.PersistableBundle;
import android.os.RemoteException;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.RequiresApi;
import androidx.collection.ArrayMap;

import com.melvabex.sandbox.NativeUtils;
import com.melvabex.sandbox.c.client.AltClient;
import com.melvabex.sandbox.c.client.BroadcastReceiverDelegate;
import com.melvabex.sandbox.p.PluginHelper;
import com.melvabex.sandbox.p.PluginManagerImpl;
import com.melvabex.sandbox.r.android.app.ActivityClient_;
import com.melvabex.sandbox.r.android.app.ActivityManagerNative;
import com.melvabex.sandbox.r.android.app.ActivityManagerNativeOreo;
import com.melvabex.sandbox.r.android.app.ActivityThread;
import com.melvabex.sandbox.r.android.app.ActivityThreadN;
import com.melvabex.sandbox.r.android.app.ActivityThreadNMR1;
import com.melvabex.sandbox.r.android.app.ActivityThreadP;
import com.melvabex.sandbox.r.android.app.ActivityThreadQ;
import com.melvabex.sandbox.r.android.app.ActivityThreadS;
import com.melvabex.sandbox.r.android.app.ActivityThreadT;
import com.melvabex.sandbox.r.android.app.ContentProviderHolderOreo;
import com.melvabex.sandbox.r.android.app.ContextImpl;
import com.melvabex.sandbox.r.android.app.ContextImplDirsKitkat;
import com.melvabex.sandbox.r.android.app.ContextImplNougat;
import com.melvabex.sandbox.r.android.app.ContextImpl_Before_V;
import com.melvabex.sandbox.r.android.app.ContextImpl_S;
import com.melvabex.sandbox.r.android.app.IActivityClientController_;
import com.melvabex.sandbox.r.android.app.IActivityManager;
import com.melvabex.sandbox.r.android.app.IActivityManagerNougat;
import com.melvabex.sandbox.r.android.app.LoadedApk;
import com.melvabex.sandbox.r.android.app.LoadedApkKitkat;
import com.melvabex.sandbox.r.android.app.servertransaction.ClientTransaction;
import com.melvabex.sandbox.r.android.app.servertransaction.LaunchActivityItem;
import com.melvabex.sandbox.r.android.content.ContentProviderNative;
import com.melvabex.sandbox.r.android.content.ContentResolverJBMR2;
import com.melvabex.sandbox.r.android.content.res.CompatibilityInfo;
import com.melvabex.sandbox.r.android.graphics.HardwareRenderer;
import com.melvabex.sandbox.r.android.os.MessageL;
import com.melvabex.sandbox.r.android.provider.Settings;
import com.melvabex.sandbox.r.android.renderscript.RenderScriptCacheDir;
import com.melvabex.sandbox.r.android.security.net.config.ApplicationConfig;
import com.melvabex.sandbox.r.android.security.net.config.ManifestConfigSource;
import com.melvabex.sandbox.r.android.view.DisplayAdjustments;
import com.melvabex.sandbox.r.android.view.ThreadedRenderer;
import com.melvabex.sandbox.r.com.android.internal.R_ALT;
import com.melvabex.sandbox.r.com.android.internal.content.ReferrerIntent;
import com.melvabex.sandbox.r.dalvik.system.BaseDexClassLoader;
import com.melvabex.sandbox.r.dalvik.system.VMRuntime;
import com.melvabex.sandbox.s.service.AltActivityManager;
import com.melvabex.sandbox.s.service.AltDexOverride;
import com.melvabex.sandbox.s.service.AltNotificationRecord;
import com.melvabex.sandbox.s.service.AltPackage;
import com.melvabex.sandbox.s.service.PendingIntentData;
import com.melvabex.sandbox.s.service.PendingResultInfo;
import com.melvabex.sandbox.s.task.AltTaskStack;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.regex.Pattern;

import mod.loader.hook.AltDexHelper;
import mod.loader.hook.AndroidVersions;
import mod.loader.hook.BlacklistConfig;
import mod.loader.hook.FallbackComponentFactory;
import mod.loader.hook.IntentActionFilter;
import mod.loader.armv8a.IntentRemapper;
import mod.loader.hook.PackageConstants;
import mod.loader.hook.ProviderClientHelper;
import mod.loader.hook.SandboxBootstrap;
import mod.loader.hook.SandboxConfig;
import mod.loader.hook.SandboxServiceHolder;
import mod.loader.hook.ServiceHooks;
import mod.loader.hook.UidRemapper;
import mod.loader.hook.VirtualPackageManager;

public class SandboxManager {
    private static SandboxManager sInstance;
    private static Handler mainHandler;
    private static final String[] dataDirNames = new String[]{"cache", "databases", "files", "shared_prefs"};
    private static final String[] extraDirNames = new String[]{"cache", "files"};
    private static boolean crashed = false;
    private static final Pattern semicolonPattern = Pattern.compile(";");
    private static int launchActivityCode = AndroidVersions.isAndroidP() ?
            ActivityThreadP.H.EXECUTE_TRANSACTION.get() : ActivityThread.H.LAUNCH_ACTIVITY.get();
    private static int relaunchActivityCode = AndroidVersions.isAndroidP() ?
            ActivityThreadP.H.RELAUNCH_ACTIVITY.get() : ActivityThread.H.RELAUNCH_ACTIVITY.get();
    private AltActivityManager remoteService;
    private Object activityThread;
    private WeakHashMap<IBinder, String> tokenToPackage = new WeakHashMap<>();
    private Context hostContext;
    private String sharedUserId;
    private ActivityManager activityManager;
    private Handler handler;
    private Map<String, Application> packageApps;
    private Map<String, Parcelable> compatInfos;
    private HashMap<IInterface, ReceiverDelegate> receiverDelegates;
    private Map<IBinder, BroadcastReceiver.PendingResult> pendingResults;
    private Object syncLock;
    private boolean appBound;
    private InstrumentationProxy instrumentationHook;
    private Map<IBinder, LaunchRecord> activityRecords;
    private boolean componentReported;
    private InstrumentationProxy.ActivityCallback2 lifecycleListener = new InstrumentationProxy.ActivityCallback2() {
        @Override
        public void beforeApplicationCreate(Application app) {
        }

        @Override
        public void afterApplicationCreate(Application app) {
        }

        @SuppressLint("MissingPermission")
        @Override
        public void OnActivityCreate(Activity activity, Bundle icicle) {

            Context contextImpl = activity.getBaseContext();
            contextImpl = ContextImpl.getImpl.invoke(contextImpl);

            SandboxManager.attachPackageContext(SandboxManager.this, contextImpl, activity.getPackageName());

            ActivityInfo activityInfo = com.melvabex.sandbox.r.android.app.Activity.mActivityInfo.get(activity);
            if (activityInfo != null && activityInfo.theme != 0) {
                activity.setTheme(activityInfo.theme);
            }
            TypedArray typedArray = activity.obtainStyledAttributes(R_ALT.styleable.Window.get());

            if (typedArray != null) {
                if (typedArray.getBoolean(R_ALT.styleable.Window_windowShowWallpaper.get(), false)) {
                    activity.getWindow().setBackgroundDrawable(WallpaperManager.getInstance(activity).getDrawable());
                }
                typedArray.recycle();
            }
            if (!componentReported) {
                componentReported = true;
                SandboxManager.this.reportComponentStart(activity.getComponentName());
            }

            IBinder token = com.melvabex.sandbox.r.android.app.Activity.mToken.get(activity);

            LaunchRecord launchRecord = activityRecords.get(token);
            if (launchRecord != null) {
                launchRecord.setActivity(activity, activityInfo);
            }

            Intent intent = activity.getIntent();
            ApplicationInfo appInfo = contextImpl.getApplicationInfo();

            if (intent != null && activity.isTaskRoot()) {
                BitmapDrawable drawable = (BitmapDrawable) appInfo.loadIcon(activity.getPackageManager());
                Bitmap iconBitmap = drawable.getBitmap();
                ActivityManager.TaskDescription description = new ActivityManager.TaskDescription(null, iconBitmap);
                activity.setTaskDescription(description);
            }
        }

        @Override
        public void afterActivityCreate(Activity activity, Bundle icicle) {

        }

        @Override
        public Activity createActivity(String className, Intent intent) {
            return null;
        }

        @Override
        public void afterActivityNewIntent(Activity activity, Intent intent) {
        }

        @Override
        public void afterActivityDestroy(Activity activity) {

        }

        @Override
        public void afterActivityPause(Activity activity) {
            try {
                ViewTreeObserver.OnGlobalLayoutListener listener = layoutListeners.remove(SandboxManager.this.activityKey(activity));
                if (listener != null) {
                    activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(listener);
                }
            } catch (Throwable e) {
            }

        }

        @Override
        public void afterActivityResume(Activity activity) {
            try {
                final View decorView = activity.getWindow().getDecorView();
                final ComponentName component = activity.getComponentName();
                ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    private Rect rect = new Rect();

                    @Override
                    public void onGlobalLayout() {
                        SandboxManager.getViewBoundsOnScreen(decorView, this.rect);
                    }
                };
                decorView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
                layoutListeners.put(SandboxManager.this.activityKey(activity), listener);
            } catch (Throwable e2) {
            }
        }

        @Override
        public void afterActivityStart(Activity activity) {

        }

        @Override
        public void OnActivityPause(Activity activity) {
            SandboxManager.this.onActivityPaused(activity.getComponentName());
        }

        @Override
        public void beforeActivityNewIntent(Activity activity, Intent intent) {
        }

        @Override
        public void OnActivityDestroy(Activity activity) {
            IBinder token = com.melvabex.sandbox.r.android.app.Activity.mToken.get(activity);
            if (token != null) {
                activityRecords.remove(token);
                SandboxManager.this.onActivityDestroyed(token);
            }
        }

        @Override
        public void OnActivityResume(Activity activity) {
            SandboxManager.this.onActivityResumed(activity.getComponentName());

        }


        @Override
        public void afterActivityStop(Activity activity) {

        }
    };
    private Map<String, ViewTreeObserver.OnGlobalLayoutListener> layoutListeners;
    private MessageCallback callbackWrapper = new MessageCallback();

    public static class LaunchRecord {
        public Activity activity;
        public String appName;
        public String appTag;
        public ActivityInfo activityInfo;
        public int launchFlags = 0;
        public long launchTime = 0;
        boolean launched = false;

        public LaunchRecord(String appName, String appTag) {
            this.appName = appName;
            this.appTag = appTag;
        }

        public void setActivity(Activity activity, ActivityInfo activityInfo) {
            this.activity = activity;
            this.activityInfo = activityInfo;
        }
    }

    private class FinishActivityTask implements Runnable {
        private IBinder binder;

        public FinishActivityTask(IBinder binder) {
            this.binder = binder;
        }

        @Override
        public void run() {
            LaunchRecord launchRecord = SandboxManager.this.getActivityRecord(this.binder);
            if (launchRecord != null && launchRecord.activity != null) {
                SandboxManager.this.finishActivityRecord(this.binder, launchRecord);
            }
        }
    }

    private class ApplicationLoadTask implements Runnable {
        private String pkgName;
        private ConditionVariable ready;

        public ApplicationLoadTask(String pkgName) {
            this.pkgName = pkgName;
            this.ready = new ConditionVariable(false);
        }

        public void await() {
            this.ready.block();
        }

        @Override
        public void run() {
            SandboxManager.ensureApplicationLoaded(SandboxManager.this, this.pkgName, this.ready);
            this.ready.open();
        }
    }

    // Wraps ActivityThread.H so launch messages can be rewritten before the framework handles them.
    private class MessageCallback implements Handler.Callback {
        private Handler.Callback delegate;
        private boolean inHandler = false;

        private MessageCallback() {
        }

        public void setDelegate(Handler.Callback callback) {
            this.delegate = callback;
        }

    @Override
    public boolean handleMessage(Message message) {
        if (!inHandler) {
            inHandler = true;
            try {
                if (message.what != launchActivityCode || message.obj == null) {
                    if (message.what == relaunchActivityCode && message.obj != null) {
                        handleNewIntentMessage(SandboxManager.this, message);
                    }
                    if (delegate == null) {
                        return false;
                    }
                    return delegate.handleMessage(message);
                }
                boolean ret = false;
                if (AndroidVersions.isAndroidP()) {
                    ret = handleLaunchActivityTransactionMessage(SandboxManager.this, message);
                } else {
                    ret = handleLaunchActivityMessage(SandboxManager.this, message);
                }
                if (AndroidVersions.isAndroidQ()) {
                    handleTransactionMessage(SandboxManager.this, message);
                } else if (AndroidVersions.isAndroidS()) {
                    handleTransactionMessage(SandboxManager.this, message);
                    prepareLaunchingMessage(SandboxManager.this, message);
                }
                if (ret) {
                    return true;
                }
                if (delegate == null) {
                    return false;
                }
                return delegate.handleMessage(message);
            } finally {
                inHandler = false;
            }
        }
        return false;
    }
}

private class CrashThreadGroup extends ThreadGroup {
    public CrashThreadGroup(ThreadGroup parent) {
        super(parent, SandboxConfig.groupName);
    }

        private String stackTraceToString(Throwable thread) {
        StringWriter stringWriter = new StringWriter();
        thread.printStackTrace(new PrintWriter(stringWriter));
        return stringWriter.toString();
    }

@Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        thread.getName();
        thread.getId();
        PluginHelper.increaseCrashRecord(AltClient.getVuid(), AltClient.getProcessName());
        String stackTrace = this.stackTraceToString(throwable);
        SandboxManager.this.saveCrashLog(AltClient.getInitPackage(), stackTrace, 0);
        SandboxManager.this.finishPackageTasks(AltClient.getInitPackage());
        setCrashed(true);
        System.exit(0);
    }
}

    public static void getViewBoundsOnScreen(View view, Rect rect) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        rect.set(left, top, view.getWidth() + left, view.getHeight() + top);
    }

    private String activityKey(Activity activity) {
        return activity.getClass().getName() + String.valueOf(activity.hashCode());
    }

    @RequiresApi(26)
    public int enqueueJobWork(JobInfo uniqueWorkName, JobWorkItem existingWorkPolicy) {
        try {
            return this.remoteService.enqueueJobWork(uniqueWorkName, existingWorkPolicy);
        } catch (RemoteException e) {
            return 0;
        }
    }

    private void finishActivityRecord(IBinder binder, LaunchRecord launchRecord) {
        Activity activity = launchRecord.activity;
        while (true) {
            Activity mParent = com.melvabex.sandbox.r.android.app.Activity.mParent.get(activity);
            if (mParent == null) {
                break;
            }
            activity = mParent;
        }
        if (activity != null && !com.melvabex.sandbox.r.android.app.Activity.mFinished.get(activity)) {
            int resultCode;
            Intent resultData;
            synchronized (activity) {
                resultCode = com.melvabex.sandbox.r.android.app.Activity.mResultCode.get(activity);
                resultData = com.melvabex.sandbox.r.android.app.Activity.mResultData.get(activity);
            }
            if (AndroidVersions.isAndroidO()) {
                IActivityManagerNougat.finishActivity.invoke(ActivityManagerNativeOreo.getDefault.invoke(), binder, resultCode, resultData, 0);
            } else {
                IActivityManagerNougat.finishActivity.invoke(ActivityManagerNative.getDefault.invoke(), binder, resultCode, resultData, 0);
            }
            com.melvabex.sandbox.r.android.app.Activity.mFinished.set(activity, true);
        }
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    private int getTaskIdForActivity(IBinder binder) {
        if (AndroidVersions.isAndroidS()) {
            return getTaskIdForActivityController(binder);
        }
        IInterface activityManagerService = AndroidVersions.isAndroidO() ? ActivityManagerNativeOreo.getDefault.invoke()
                : ActivityManagerNative.getDefault.invoke();
        return IActivityManager.getTaskForActivity.invoke(activityManagerService, binder, Boolean.FALSE).intValue();
    }

    private int getTaskIdForActivityController(IBinder iBinder2) {
        Object activityClientController = ActivityClient_.getActivityClientController.invoke();
        return (int) IActivityClientController_.getTaskForActivity.invoke(activityClientController, iBinder2, false);
    }

    private void fixContextPackage(Context context, String pkgName) {
        ContextImpl.mBasePackageName.set(context, AltClient.getHostedPackage());
        ContextImplNougat.mOpPackageName.set(context, AltClient.getHostedPackage());
        ContentResolver contentResolver = context.getContentResolver();
        if (TextUtils.equals("com.google.android.gsf", context.getPackageName())) {
            ContentResolverJBMR2.mPackageName.set(contentResolver, AltClient.getHostedPackage());
        } else {
            ContentResolverJBMR2.mPackageName.set(contentResolver, pkgName);
        }
        if (AndroidVersions.isAndroidS()) {
            try {
                Object mAttributionSource = ContextImpl_S.mAttributionSource.get(context);
                Object attributionSource = UidRemapper.createAttributionSource(android.os.Process.myUid(), AltClient.getHostedPackage(), mAttributionSource);
                ContextImpl_S.mAttributionSource.set(context, attributionSource);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    private void reparentThreadGroups(ThreadGroup[] threadGroupArr, ThreadGroup threadGroup, int n) {
        ThreadGroup[] threadGroupArr2 = new ThreadGroup[threadGroupArr.length];
        int skipCount = 0;
        int index = 0;
        for (ThreadGroup threadGroup2 : threadGroupArr) {
            if (threadGroup2 == threadGroup) {
                skipCount++;
            } else {
                threadGroupArr2[index++] = threadGroup2;
            }
        }
        if (skipCount <= n) {
            n -= skipCount;
        }
        com.melvabex.sandbox.r.java.lang.ThreadGroupN.groups.set(threadGroup, threadGroupArr2);
        com.melvabex.sandbox.r.java.lang.ThreadGroupN.ngroups.set(threadGroup, n);
        for (int i = 0; i < n; i++) {
            ThreadGroup threadGroup3 = threadGroupArr2[i];
            if (threadGroup3 != null) {
                com.melvabex.sandbox.r.java.lang.ThreadGroupN.parent.set(threadGroup3, threadGroup);
            }
        }
    }

    // Moves every thread group under a crash-handling group placed directly below the root group.
    private void wrapThreadGroup() {
        ThreadGroup rootGroup;
        for (rootGroup = Thread.currentThread().getThreadGroup(); rootGroup.getParent() != null; rootGroup = rootGroup.getParent()) {
        }
        ThreadGroup crashGroup = new CrashThreadGroup(rootGroup);
        ThreadGroup[] rootChildren = com.melvabex.sandbox.r.java.lang.ThreadGroupN.groups.get(rootGroup);
        int childCount = com.melvabex.sandbox.r.java.lang.ThreadGroupN.ngroups.get(rootGroup).intValue();
        synchronized (rootChildren) {
            if (rootChildren.length > 0) {
                this.reparentThreadGroups(rootChildren, crashGroup, childCount);
                ThreadGroup[] newGroups = new ThreadGroup[4];
                newGroups[0] = crashGroup;
                com.melvabex.sandbox.r.java.lang.ThreadGroupN.groups.set(rootGroup, newGroups);
                com.melvabex.sandbox.r.java.lang.ThreadGroupN.ngroups.set(rootGroup, 1);
            }
        }
    }
        private void installProvidersOreo(Context context, Map map) {
        HashSet iInterfaceSet = new HashSet();
        for (Object clientRecord : map.values()) {
            IInterface mProvider = ActivityThread.ProviderClientRecordOreo.mProvider.get(clientRecord);
            Object mHolder = ActivityThread.ProviderClientRecordOreo.mHolder.get(clientRecord);

            ProviderInfo providerInfo = ContentProviderHolderOreo.info.get(mHolder);
            if (!(mProvider == null || providerInfo == null || providerInfo.packageName.equals(AltClient.getHostedPackage()) || iInterfaceSet.contains(mProvider) || VirtualPackageManager.getInstance().hasCachedPackage(providerInfo.packageName))) {
                IInterface localProvider = ServiceHooks.wrapProvider(context, providerInfo.authority, mProvider);
                ActivityThread.ProviderClientRecordOreo.mProvider.set(clientRecord, localProvider);
                ContentProviderHolderOreo.provider.set(mHolder, localProvider);
                iInterfaceSet.add(localProvider);
                if ("settings".equals(providerInfo.authority)) {
                    this.resetNameValueCaches();
                }
            }
        }
    }
private void resetNameValueCaches() {
    Object obj;
    if (Settings.System.Class != null) {
        obj = Settings.System.sNameValueCache.get();
        if (obj != null) {
            Settings.setNameValueCacheContentProvider(obj, null);
        }
    }
    if (Settings.Secure.Class != null) {
        obj = Settings.Secure.sNameValueCache.get();
        if (obj != null) {
            Settings.setNameValueCacheContentProvider(obj, null);
        }
    }
    if (Settings.Global.Class != null) {
        obj = Settings.Global.sNameValueCache.get();
        if (obj != null) {
            Settings.setNameValueCacheContentProvider(obj, null);
        }
    }
}

    static boolean handleNewIntentMessage(SandboxManager sandboxManager, Message message) {
        return sandboxManager.markLaunched(message);
    }

    private Application makeApplication(AltPackage altPackage, Object loadedApkRef) {
        boolean hookBackup = false;
        Object exportAppInfo = null;
        Application app = null;
        if (altPackage != null && AndroidVersions.isAndroidQ() &&
                altPackage.pluginized) {
            hookBackup = true;
            exportAppInfo = LoadedApk.mPackageName.get(loadedApkRef);
            LoadedApk.mPackageName.set(loadedApkRef, "android");
            app = LoadedApk.makeApplication.invoke(loadedApkRef, false, null);
        }
        if (hookBackup) LoadedApk.mPackageName.set(loadedApkRef, (String) exportAppInfo);
        if (app == null) {
            app = LoadedApk.makeApplication.invoke(loadedApkRef, false, null);
        }
        return app;
    }
    @TargetApi(21)
    public int enqueueJob(JobInfo jobInfo) {
        int jobId = jobInfo.getId();
        String className = jobInfo.getService().getPackageName();
        String className2 = jobInfo.getService().getClassName();
        PersistableBundle pb = jobInfo.getExtras();
        try {
            return this.remoteService.schedulePersistedJob(AltClient.getVuid(), className, jobId, className2, pb);
        } catch (RemoteException e) {
            e.printStackTrace();
            return jobId;
        }
    }

    private class ReceiverDelegate extends BroadcastReceiverDelegate {
        private WeakReference<Context> contextRef;
        private WeakReference<BroadcastReceiver> receiverRef;

        public ReceiverDelegate(Context context, BroadcastReceiver receiver) {
            this.contextRef = new WeakReference<>(context);
            this.receiverRef = new WeakReference<>(receiver);
        }

        @Override
        protected BroadcastReceiver createDelegate(Context context) {
            return this.receiverRef.get();
        }

        @Override
        protected Context createContext() {
            return this.contextRef.get();
        }

        @Override
        protected Intent transformIntent(Intent intent) {
            Context context = this.contextRef.get();
            BroadcastReceiver receiver = this.receiverRef.get();
            if (context == null || receiver == null) {
                return intent;
            }
            intent = SandboxManager.this.unwrapIntent(context.getPackageName(), intent);
            if (intent == null) {
                return intent;
            }
            intent = IntentRemapper.unpackIntentExtras(intent, receiver.getClass().getClassLoader());
            if (intent.getAction() != null && IntentActionFilter.isBlocked(intent.getAction())) {
                return null;
            }
            if (isBlockedBroadcast(intent, context.getPackageName())) {
                return null;
            }
            String mAction = intent.getAction();
            if (!TextUtils.equals(mAction, "android.intent.action.DOWNLOAD_COMPLETE")) {
                return intent;
            }
            try {
                return SandboxServiceHolder.getInstance().getDownloadService().resolveIntent(AltClient.getVuid(), intent, new ComponentName(context.getPackageName(), receiver.getClass().getName()));
            } catch (RemoteException e) {
                return intent;
            }
        }

        public boolean isBlockedBroadcast(Intent intent, String currentPackage) {


            String mAction = intent.getAction();
            if (TextUtils.isEmpty(mAction)) {
                return false;
            }
            if (TextUtils.equals("android.intent.action.PACKAGE_FULLY_REMOVED", mAction) || TextUtils.equals("android.intent.action.PACKAGE_REMOVED", mAction) || TextUtils.equals("android.intent.action.PACKAGE_ADDED", mAction) || TextUtils.equals("android.intent.action.PACKAGE_REPLACED", mAction) || TextUtils.equals("android.intent.action.PACKAGE_RESTARTED", mAction)) {
                if (intent.getData() == null) {
                    return false;
                }
                String packageName = intent.getData().getSchemeSpecificPart();
                if (TextUtils.equals(packageName, currentPackage)) {
                    return true;
                }
                if (VirtualPackageManager.getInstance().hasCachedPackage(packageName) && intent.hasExtra("android.intent.extra.UID")) {
                    int uid = VirtualPackageManager.getCapabilities().isAllowedPackage(packageName) ? android.os.Process.myUid() : 90000;
                    intent.putExtra("android.intent.extra.UID", uid);
                }
            } else if (TextUtils.equals("android.intent.action.PACKAGE_CHANGED", mAction) || TextUtils.equals("android.intent.action.PACKAGE_DATA_CLEARED", mAction)) {
                if (intent.getData() == null) {
                    return false;
                }
                String packageName = intent.getData().getSchemeSpecificPart();
                if (packageName == null) {
                    return false;
                }
                if (VirtualPackageManager.getInstance().hasCachedPackage(packageName)) {
                    return true;
                }
            }
            return false;
        }
    }

    class ProxyApplication extends Application {
    Application delegateApp;
    HashSet<ActivityLifecycleCallbacks> lifecycleCallbacks;

    public ProxyApplication(Context context) {
        this.lifecycleCallbacks = new HashSet<>();
        try {
            Method mRealAttachBaseContext = Application.class.getDeclaredMethod("attach", new Class[]{Context.class});
            mRealAttachBaseContext.setAccessible(true);
            mRealAttachBaseContext.invoke(this, new Object[]{context});
        } catch (Exception e) {
        }
    }

    public void setDelegateApplication(Application delegateApplication) {
        if (delegateApplication == null) return;
        synchronized (this.lifecycleCallbacks) {
            this.delegateApp = delegateApplication;
            Iterator it = this.lifecycleCallbacks.iterator();
            while (it.hasNext()) {
                this.delegateApp.registerActivityLifecycleCallbacks((ActivityLifecycleCallbacks) it.next());
            }
        }
    }

    @Override
    public ClassLoader getClassLoader() {
        ClassLoader classLoader = null;
        try {
            classLoader = super.getClassLoader();
        } catch (Exception e) {
        }
        if (classLoader == null) {
            return ClassLoader.getSystemClassLoader();
        }
        return classLoader;
    }

    @Override
    public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
        synchronized (this.lifecycleCallbacks) {
            this.lifecycleCallbacks.add(callback);
            if (this.delegateApp != null) {
                this.delegateApp.registerActivityLifecycleCallbacks(callback);
            } else {
                super.registerActivityLifecycleCallbacks(callback);
            }
        }
    }
}


    private Bitmap buildShortcutIcon(Drawable icon, Context context) {
        int badgeResId = getRemoteUid();
        float density = context.getResources().getDisplayMetrics().density;
        int inset = (int) ((5.0f * density) + 0.5f);
        int shortcutSize = (int) ((density * 70.0f) + 0.5f);
        Bitmap combinedIcon = Bitmap.createBitmap(shortcutSize, shortcutSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(combinedIcon);
        if (badgeResId != 0) {
            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), badgeResId), shortcutSize,
                    shortcutSize, false), new Rect(0, 0, shortcutSize, shortcutSize), new Rect(0, 0, shortcutSize, shortcutSize), null);
        } else {
            inset = 0;
        }
        int far = shortcutSize - inset;
        icon.setBounds(inset, inset, far, far);
        icon.draw(canvas);
        return combinedIcon;
    }

    private static void registerShutdownHook() {
        Runtime.getRuntime().addShutdownHook(new ShutdownHookThread());
    }

    private static void hookInstrumentation(Object thread) {
        Instrumentation oldInstr = ActivityThread.mInstrumentation.get(thread);
        if (!(InstrumentationProxy.getInstance() != null && oldInstr == InstrumentationProxy.getInstance())) {
            InstrumentationProxy.install(oldInstr);
            ActivityThread.mInstrumentation.set(thread, InstrumentationProxy.getInstance());
        }
    }

    private boolean prepareLaunchingActivity(Message msg) {
        Object clientRecordRef = msg.obj;
        IBinder token = ClientTransaction.mActivityToken.get(clientRecordRef);
        boolean prepareResult = false;
        Map objL = null;

        try {
            objL = ActivityThreadS.mLaunchingActivities.get(ActivityThread.currentActivityThread.invoke());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (objL == null) {
            return prepareResult;

        }
        Object tmpClientRecordRef = objL.get(token);
        Intent intent = ActivityThread.ActivityClientRecord.intent.get(tmpClientRecordRef);
        if (intent != null) {
            IntentRemapper.DecodedIntent stub = IntentRemapper.decodeActivityIntent(intent);
            if (stub != null) {
                ActivityInfo info = (ActivityInfo) stub.componentInfo;
                Context ctxApp = null;
                synchronized (this.packageApps) {
                    ctxApp = this.packageApps.get(info.packageName);
                    if (ctxApp == null) {
                        return true;
                    }
                }
                ClassLoader classLoader = ctxApp.getClassLoader() != null ? ctxApp.getClassLoader() : ctxApp.getClass().getClassLoader();
                try {
                    String className = info.targetActivity != null ? info.targetActivity : info.name;
                    classLoader.loadClass(className);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                ActivityThread.ActivityClientRecord.intent.set(tmpClientRecordRef, IntentRemapper.unpackIntentExtras(stub.intent, classLoader));
                ActivityThread.ActivityClientRecord.activityInfo.set(tmpClientRecordRef, info);
                synchronized (this.packageApps) {
                    ctxApp = createPackageContextFor(info.packageName);
                }
                if (ctxApp != null) {
                    Object packageInfo = ContextImpl.mPackageInfo.get(ctxApp);
                    ActivityThread.ActivityClientRecord.packageInfo.set(tmpClientRecordRef, packageInfo);
                }
            }
        }
        objL.put(token, tmpClientRecordRef);
        return prepareResult;
    }

    private boolean markLaunched(Message msg) {
        boolean launchedFlag = false;
        Object ref = msg.obj;
        IBinder binder = ActivityThread.ActivityClientRecord.token.get(ref);
        if (binder == null) {
            return launchedFlag;
        }
        synchronized (this.activityRecords) {
            LaunchRecord launcherRecord = this.activityRecords.get(binder);
            if (launcherRecord != null) {
                launcherRecord.launched = true;
            }
        }
        return false;
    }

    private boolean handleLaunchActivity(Message message) {
        Object objL = message.obj;
        Intent intent = ActivityThread.ActivityClientRecord.intent.get(objL);
        if (intent != null) {
            IntentRemapper.DecodedIntent decodedIntent = IntentRemapper.decodeActivityIntent(intent);
            if (decodedIntent != null) {
                if (!TextUtils.equals(decodedIntent.componentInfo.processName, AltClient.getProcessName()) || decodedIntent.uid != AltClient.getVuid()) {
                    return false;
                } else {
                    ActivityInfo activityInfo = (ActivityInfo) decodedIntent.componentInfo;
                    IBinder activity = ActivityThread.ActivityClientRecord.token.get(objL);
                    if (activity != null) {
                        synchronized (this.activityRecords) {
                            if (!this.activityRecords.containsKey(activity)) {
                                LaunchRecord record = new LaunchRecord(decodedIntent.callerPackage, decodedIntent.callerActivity);
                                this.activityRecords.put(activity, record);
                                this.recordActivityLaunch(activity, new ComponentName(activityInfo.packageName, activityInfo.name), activityInfo.flags, activityInfo.launchMode, AltTaskStack.getTaskAffinity(activityInfo), decodedIntent.affinity, getTaskIdForActivity(activity), decodedIntent.taskRoot, decodedIntent.clearTarget, activityInfo.getThemeResource(), decodedIntent.callerTaskId);
                            }
                        }
                    }
                    Context context;
                    synchronized (this.packageApps) {
                        context = (Context) this.packageApps.get(activityInfo.packageName);
                        if (context == null) {
                            ActivityThread.mH.get(this.activityThread).sendMessageAtFrontOfQueue(Message.obtain(message));
                            this.ensureApplication(activityInfo.packageName);
                            return true;
                        }
                    }
                    ClassLoader clazzLoader = context.getClassLoader() != null ? context.getClassLoader() : context.getClass().getClassLoader();
                    try {
                        String targetClass = activityInfo.targetActivity != null ? activityInfo.targetActivity : activityInfo.name;
                        clazzLoader.loadClass(targetClass);
                    } catch (ClassNotFoundException e) {
                        AltPackage altPackage = VirtualPackageManager.getInstance().getAltPackage(activityInfo.packageName);
                        if (altPackage != null && altPackage.installed) {
                            activityInfo.name = "com.mock.MockActivity";
                        }
                    }
                    ActivityThread.ActivityClientRecord.intent.set(objL, IntentRemapper.unpackIntentExtras(decodedIntent.intent, context.getClassLoader()));
                    ActivityThread.ActivityClientRecord.activityInfo.set(objL, activityInfo);

                    int orientation = ((ActivityInfo) decodedIntent.componentInfo).screenOrientation;
                    IBinder token = ActivityThread.ActivityClientRecord.token.get(objL);
                    if (!(orientation == -1 || ActivityThread.ActivityClientRecord.token.get(objL) == null)) {
                        if (AndroidVersions.isAndroidO()) {
                            IActivityManager.setRequestedOrientation.invoke(
                                    ActivityManagerNativeOreo.getDefault.invoke(),
                                    activity,
                                    Integer.valueOf(orientation));
                        } else {
                            IActivityManager.setRequestedOrientation.invoke(
                                    ActivityManagerNative.getDefault.invoke(),
                                    activity,
                                    Integer.valueOf(orientation));
                        }
                    }

                }
            }
        }
        return false;
    }

    private boolean handleLaunchActivityTransaction(Message message) {
        boolean handleStatus = false;
        Object objClientTransaction = message.obj;
        List<Object> callbacks = ClientTransaction.mActivityCallbacks.get(objClientTransaction);
        if (callbacks != null && callbacks.size() > 0) {
            Object callback = callbacks.get(0);
            Intent callbackIntent = LaunchActivityItem.mIntent.get(callback);
            if (callbackIntent != null) {
                IntentRemapper.DecodedIntent stub = IntentRemapper.decodeActivityIntent(callbackIntent);
                if (stub != null) {
                    if (!TextUtils.equals(stub.componentInfo.processName, AltClient.getProcessName()) || stub.uid != AltClient.getVuid()) {
                        return false;
                    }
                    ActivityInfo info = (ActivityInfo) stub.componentInfo;
                    IBinder activity = ClientTransaction.mActivityToken.get(objClientTransaction);
                    if (activity != null) {
                        synchronized (this.activityRecords) {
                            if (!this.activityRecords.containsKey(activity)) {
                                LaunchRecord record = new LaunchRecord(stub.callerPackage, stub.callerActivity);
                                this.activityRecords.put(activity, record);
                                recordActivityLaunch(activity, new ComponentName(info.packageName, info.name), info.flags, info.launchMode, AltTaskStack.getTaskAffinity(info), stub.affinity, getTaskIdForActivity(activity), stub.taskRoot, stub.clearTarget, info.getThemeResource(), stub.callerTaskId);
                            }
                        }
                    }
                    Context objPackageInfo;
                    synchronized (this.packageApps) {
                        objPackageInfo = this.packageApps.get(info.packageName);
                        if (objPackageInfo == null) {
                            ActivityThread.mH.get(this.activityThread).sendMessageAtFrontOfQueue(Message.obtain(message));
                            this.ensureApplication(info.packageName);
                            return true;
                        }
                    }
                    ClassLoader classLoader;
                    if (objPackageInfo.getClassLoader() != null) {
                        classLoader = objPackageInfo.getClassLoader();
                    } else {
                        classLoader = objPackageInfo.getClass().getClassLoader();
                    }
                    try {
                        String className;
                        if (info.targetActivity != null) {
                            className = info.targetActivity;
                        } else {
                            className = info.name;
                        }
                        classLoader.loadClass(className);
                    } catch (ClassNotFoundException e) {
                        AltPackage mApp = VirtualPackageManager.getInstance().getAltPackage(info.packageName);
                        if (mApp != null && mApp.installed) {
                            stub.intent.setComponent(new ComponentName(info.packageName, "com.mock.MockActivity"));
                            if (info.targetActivity != null) {
                                info.name = info.targetActivity;
                                info.targetActivity = null;
                            }
                        }
                    }
                    LaunchActivityItem.mIntent.set(callback, IntentRemapper.unpackIntentExtras(stub.intent, classLoader));
                    LaunchActivityItem.mInfo.set(callback, info);
                    int orientation = ((ActivityInfo) stub.componentInfo).screenOrientation;
                    Object iBinder = ClientTransaction.mActivityToken.get(objClientTransaction);
                    if (!(orientation == -1 || iBinder == null)) {
                        IActivityManager.setRequestedOrientation.invoke(ActivityManagerNativeOreo.getDefault.invoke(), activity, Integer.valueOf(orientation));
                    }
                }
            }
        }
        return handleStatus;
    }

    private static class NewIntentTask implements Runnable {
        private IBinder binder;
        private Intent newIntent;
        private Object activityThread;

        public NewIntentTask(IBinder binder, Intent newIntent, Object activityThread) {
            this.binder = binder;
            this.newIntent = newIntent;
            this.activityThread = activityThread;
        }

    @Override
    public void run() {
        LaunchRecord launchRecord = (LaunchRecord) SandboxManager.getActivityRecords(getInstance()).get(binder);
        IntentRemapper.unpackIntentExtras(newIntent, launchRecord.activity.getClassLoader());
        List<Intent> intentList = new ArrayList<>();
        intentList.add(newIntent);
        if (AndroidVersions.isAndroidQ()) {
            Object objR = ActivityThreadT.mActivities.get(activityThread).get(binder);
            if (objR == null) {
                return;
            }
            ActivityThreadT.handleNewIntent.invoke(activityThread, objR, intentList);
        } else if (AndroidVersions.isAndroidS()) {
            Object objR = ActivityThreadS.mActivities.get(activityThread).get(binder);
            if (objR == null) {
                return;
            }
            ActivityThreadS.handleNewIntent.invoke(activityThread, objR, intentList);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ActivityThreadQ.handleNewIntent.invoke(activityThread, binder, intentList);
        } else {
            try {
                ActivityThreadN.performNewIntents.invoke(activityThread, binder, intentList);
            } catch (Exception e) {
                try {
                    ActivityThreadNMR1.performNewIntents.invoke(activityThread, binder, intentList, true);
                } catch (Exception e2) {
                    throw e2;
                }
            }
        }
    }
}

private static class ShutdownHookThread extends Thread {
    @Override
    public synchronized void start() {
        if (!AltClient.isForceStopping()) {
            if (AltClient.getInstance() != null) {
                AltClient.getProcessName();
            }
            getInstance().setUserState(AltClient.getVuid(), AltClient.getVpid(), AltClient.getInitPackage());
        }
        super.start();
    }
}

static boolean handleLaunchActivityMessage(SandboxManager rmgr, Message msg) {
    return rmgr.handleLaunchActivity(msg);
}

static boolean handleLaunchActivityTransactionMessage(SandboxManager rmgr, Message msg) {
    return rmgr.handleLaunchActivityTransaction(msg);
}

static Application ensureApplicationLoaded(SandboxManager rmgr, String pkgName, ConditionVariable lock) {
    return rmgr.loadPackageApplication(pkgName, lock);
}

public Application loadServiceApplication(ServiceInfo serviceInfo, String pkgName) {
    Application application = loadPackageApplication(pkgName, null);
    if (AndroidVersions.isAndroidT()) {
        return application;
    }
    if (!(application == null || serviceInfo == null)) {
        Object compatibilityInfo = compatInfos.get(pkgName);
        if (compatibilityInfo != null) {
            Object packageInfo;
            if (AndroidVersions.isAndroidT()) {
                packageInfo = ActivityThreadT.getPackageInfoNoCheck.invoke(activityThread, serviceInfo.applicationInfo);
            } else if (AndroidVersions.isAndroidQ()) {
                packageInfo = ActivityThreadT.getPackageInfoNoCheck.invoke(activityThread, serviceInfo.applicationInfo, compatibilityInfo, false);
            } else {
                packageInfo = ActivityThread.getPackageInfoNoCheck.invoke(activityThread, serviceInfo.applicationInfo, compatibilityInfo);
            }
            if (packageInfo != null) {
                Application newApp = makeApplication(VirtualPackageManager.getInstance().getAltPackage(pkgName), packageInfo);
                if (newApp != null) {
                    application = newApp;
                }
            }
        }
    }
    return application;
}

public static SandboxManager getInstance() {
    return SandboxManager.sInstance;
}

public static void init(Context hostContext, AltActivityManager remoteService) {
    if (getInstance() == null) {
        registerShutdownHook();
        NativeUtils.nativeRunCrashHandler();

        Object oActivityThread = AltClient.getActivityThread();

        if (oActivityThread == null) {
            oActivityThread = ActivityThread.currentActivityThread.invoke();
        }

        hookInstrumentation(oActivityThread);
        sInstance = new SandboxManager(hostContext, remoteService, oActivityThread);
        getInstance().wrapThreadGroup();
        mainHandler = ActivityThread.getHandler.invoke(oActivityThread);
        Object oAppBindData = ActivityThread.mBoundApplication.get(oActivityThread);
        ActivityThread.AppBindData.processName.set(oAppBindData, AltClient.getProcessName());
    }
}

private SandboxManager(Context hostContext, AltActivityManager remoteService, Object activityThread) {
    this.remoteService = remoteService;
    this.syncLock = new Object();
    this.hostContext = hostContext;
    this.activityManager = (ActivityManager) hostContext.getSystemService("activity");
    this.packageApps = new HashMap<>();
    this.compatInfos = new HashMap<>();
    this.receiverDelegates = new HashMap<>();
    this.activityThread = activityThread;
    this.instrumentationHook = InstrumentationProxy.getInstance();
    this.handler = new Handler(Looper.getMainLooper());
    this.appBound = false;
    this.pendingResults = new HashMap<>();
    this.activityRecords = new HashMap<>();
    this.componentReported = false;
    this.layoutListeners = new ArrayMap<>();
    this.instrumentationHook.addCallback(this.lifecycleListener);
    this.installHandlerCallback();
}

public String getSharedUserId() {
    if (this.sharedUserId == null) {
        String userId = AltClient.getInitPackage();
        try {
            PackageInfo packageInfo = this.hostContext.getPackageManager().getPackageInfo(userId, 0);
            if (!TextUtils.isEmpty(packageInfo.sharedUserId)) {
                userId = packageInfo.sharedUserId;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        this.sharedUserId = userId;
    }
    return this.sharedUserId;
}

public static Bitmap createIconBitmap(Drawable icon, Context context) {
    Bitmap bitmap;
    Canvas canvas;
    Rect oldBounds;
    int sourceWidth;
    int sourceHeight;
    int textureWidth;
    int textureHeight;
    int textureLeft;
    int textureTop;
    PaintDrawable painter;
    BitmapDrawable bd;
    float ratio;
    int tmp = (int) context.getResources().getDimension(android.R.dimen.app_icon_size);
    if (icon instanceof PaintDrawable) {
        painter = (PaintDrawable) icon;
        painter.setIntrinsicWidth(tmp);
        painter.setIntrinsicHeight(tmp);
    } else if (icon instanceof BitmapDrawable) {
        bd = (BitmapDrawable) icon;
        if (bd.getBitmap().getDensity() == 0) {
            bd.setTargetDensity(context.getResources().getDisplayMetrics());
        }
    }
    sourceWidth = icon.getIntrinsicWidth();
    sourceHeight = icon.getIntrinsicHeight();
    if (sourceWidth <= 0 || sourceHeight <= 0) {
        textureWidth = tmp;
        textureHeight = tmp;
    } else if (tmp < sourceWidth || tmp < sourceHeight) {
        ratio = ((float) sourceWidth) / ((float) sourceHeight);
        if (sourceWidth > sourceHeight) {
            textureWidth = tmp;
            textureHeight = (int) (((float) tmp) / ratio);
        } else if (sourceHeight > sourceWidth) {
            textureWidth = (int) (((float) tmp) * ratio);
            textureHeight = tmp;
        } else {
            textureWidth = tmp;
            textureHeight = tmp;
        }
    } else if (sourceWidth >= tmp || sourceHeight >= tmp) {
        textureWidth = tmp;
        textureHeight = tmp;
    } else {
        textureWidth = sourceWidth;
        textureHeight = sourceHeight;
    }
    bitmap = Bitmap.createBitmap(tmp, tmp, Bitmap.Config.ARGB_8888);
    canvas = new Canvas();
    canvas.setBitmap(bitmap);
    textureLeft = (tmp - textureWidth) / 2;
    textureTop = (tmp - textureHeight) / 2;
    oldBounds = new Rect();
    oldBounds.set(icon.getBounds());
    icon.setBounds(textureLeft, textureTop, textureLeft + textureWidth, textureTop + textureHeight);
    icon.draw(canvas);
    icon.setBounds(oldBounds);
    canvas.setBitmap(null);
    return bitmap;
}

private void allowNetworkOnMainThread() {
    StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(StrictMode.getThreadPolicy()).permitNetwork().build());
}

public Service createService(ServiceInfo sinfo, ComponentName componentName, IBinder serviceRecord) {
    Application app = loadServiceApplication(sinfo, componentName.getPackageName());
    if (app == null) {
        return null;
    }
    Service service;
    try {
        Context context;
        ClassLoader loader = app.getClassLoader() != null ? app.getClassLoader() : app.getClass().getClassLoader();
        try {
            service = (Service) loader.loadClass(componentName.getClassName()).newInstance();
        } catch (ClassNotFoundException e) {
            AltPackage altPackage = VirtualPackageManager.getInstance().getAltPackage(app.getPackageName());
            if (altPackage == null || !altPackage.installed) {
                throw e;
            }
            service = FallbackComponentFactory.createFallbackService();
        }
        if (serviceRecord instanceof LocalServiceManager.ServiceRecord) {
            LocalServiceManager.ServiceRecord srm = (LocalServiceManager.ServiceRecord) serviceRecord;
            if (srm != null) {
                srm.attachService(service);
            }
        }
        context = this.hostContext.createPackageContext(componentName.getPackageName(), 3);
        context = ContextImpl.getImpl.invoke(context);
        fixContextPackage(context, componentName.getPackageName());
        ContextImpl.setOuterContext.invoke(context, service);

        if (AndroidVersions.isAndroidO()) {
            com.melvabex.sandbox.r.android.app.Service.attach.invoke(service, context, this.activityThread, componentName.getClassName(), serviceRecord, app, ActivityManagerNativeOreo.getDefault.invoke());
        } else {
            com.melvabex.sandbox.r.android.app.Service.attach.invoke(service, context, this.activityThread, componentName.getClassName(), serviceRecord, app, ActivityManagerNative.getDefault.invoke());
        }
    } catch (Exception e3) {
        e3.printStackTrace();
        return null;
    }
    service.onCreate();
    return service;
}

public boolean installHandlerCallback() {
    Handler activityThreadHandler = ActivityThread.mH.get(this.activityThread);
    Object cb = com.melvabex.sandbox.r.android.os.Handler.mCallback.get(activityThreadHandler);
    if (cb == this.callbackWrapper) {
        return false;
    }
    this.callbackWrapper.setDelegate((Handler.Callback) cb);
    com.melvabex.sandbox.r.android.os.Handler.mCallback.set(activityThreadHandler, this.callbackWrapper);
    return true;
}

public int checkPermission(String permission, int uid, int gid) {
    try {
        if ("com.android.vending.BILLING".equals(permission)) {
            return -1;
        }
        if ("android.permission.SEND_SMS".equals(permission)) {
            return 0;
        }
        return this.remoteService.getUidProcessState(AltClient.getVuid(), permission, uid, gid);
    } catch (Exception e) {
        return 0;
    }
}

public int resolveProvider(String authority, String name, boolean stable, String clientPkg) {
    try {
        int result = this.remoteService.checkPermissionForPackage(AltClient.getVuid(), authority, name, stable, clientPkg);
        if (result == -4) {
            AltClient.getInstance().invalidateState();
            AltClient.getInstance().recoverState();
        }
        return result;
    } catch (RemoteException e) {
        return -1;
    }
}

public void postFinishActivity(IBinder hostActivityToken) {
    getMainHandler().post(new FinishActivityTask(hostActivityToken));
}

public void scheduleNewIntent(String packageName, IBinder binder, Intent newIntent) {
    final Intent wrappedIntent = ReferrerIntent.ctor.newInstance(newIntent, packageName);
    getMainHandler().post(new NewIntentTask(binder, wrappedIntent, this.activityThread));
}

public void setComponentEnabled(ComponentName component, boolean enabled) {
    try {
        this.remoteService.setActivityEnabled(AltClient.getVuid(), component, enabled);
    } catch (RemoteException e) {
        e.printStackTrace();
    }
}

public PendingIntent createPendingIntent(String pkgName, int requestCode, String type, PendingIntent pendingIntent) {
    try {
        return this.remoteService.getIntentSender(AltClient.getVuid(), pkgName, requestCode, type, pendingIntent);
    } catch (RemoteException e) {
        e.printStackTrace();
        return null;
    }
}

public void setComponentEnabledSetting(ComponentName component, int newState) {
    try {
        this.remoteService.setServiceForeground(component, newState);
    } catch (Exception e) {
    }
}

public void notifyProcessEvent(int value) {
    try {
        this.remoteService.killAppProcess(value);
    } catch (Exception e) {
    }
}

public Intent[] startActivities(IBinder token, Intent[] intents, ActivityInfo[] infos, Bundle options) {
    try {
        return this.remoteService.prepareActivityIntents(AltClient.getVuid(), AltClient.getInstance(), token, intents, infos, options);
    } catch (RemoteException e) {
        e.printStackTrace();
        return null;
    }
}

public boolean isComponentEnabled(String processName, ComponentName component, int flags) {
    try {
        return this.remoteService.stopService(AltClient.getVuid(), processName, component, flags);
    } catch (RemoteException e) {
        e.printStackTrace();
        return false;
    }
}

public String getPackageForPid(int pid, String selfPackageName) {
    try {
        if (!TextUtils.isEmpty(selfPackageName)) {
            return this.remoteService.getCallerPackage(AltClient.getVuid(), pid, selfPackageName);
        }
    } catch (RemoteException e) {
        e.printStackTrace();
    }
    return null;
}

public int getBinderUid(IBinder binder) {
    try {
        return this.remoteService.getTaskIdForToken(binder);
    } catch (RemoteException e) {
        e.printStackTrace();
        return -1;
    }
}

public boolean startActivitiesInProcess(IBinder resultTo, Intent[] intents, Bundle options) {
    LaunchRecord record = getActivityRecord(resultTo);
    if (record == null || record.activity == null) {
        return false;
    }
    try {
        for (Intent setExtrasClassLoader : intents) {
            setExtrasClassLoader.setExtrasClassLoader(record.activity.getClassLoader());
        }
        record.activity.startActivities(intents, options);
        return true;
    } catch (Exception e) {
        return false;
    }
}

public boolean startActivityInProcess(IBinder resultTo, Intent intent, Bundle options) {
    LaunchRecord record = getActivityRecord(resultTo);
    if (record != null) {
        Context activityContext = record.activity;
        if (activityContext != null) {
            try {
                intent.setExtrasClassLoader(activityContext.getClassLoader());
                record.activity.startActivity(intent, options);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }
    return false;
}

public LaunchRecord getActivityRecord(IBinder binder) {
    if (binder == null) {
        return null;
    }
    synchronized (this.activityRecords) {
        return this.activityRecords.get(binder);
    }
}

private Context createPackageContextFor(String packageName) {
    try {
        return this.hostContext.getApplicationContext().createPackageContext(packageName, 3);
    } catch (PackageManager.NameNotFoundException e) {
        return null;
    }
}

public Intent startActivityLocal(IBinder resultTo, Intent intent, ActivityInfo activityInfo, Bundle options, int requestCode) {
    LaunchRecord record = requestCode < 0 ? getActivityRecord(resultTo) : null;
    try {
        return this.remoteService.startActivity(AltClient.getVuid(), AltClient.getInstance(), resultTo,
                record != null ? record.appName : null, record != null ? record.appTag : null, intent,
                activityInfo, options, requestCode);
    } catch (RemoteException e) {
        e.printStackTrace();
        return null;
    }
}

public int getActivityUid(int taskId, IBinder binder, int flags, boolean useCallingId) {
    try {
        return this.remoteService.getUidForActivity(taskId, binder, flags, useCallingId);
    } catch (RemoteException e) {
        e.printStackTrace();
        return -1;
    }
}

public void updateActivityState(IBinder token, String component, int state) {
    try {
        this.remoteService.updateTokenPackage(token, component, state);
    } catch (RemoteException e) {
        e.printStackTrace();
    }
}

@SuppressLint("WrongConstant")
private Application loadPackageApplication(String pkgName, ConditionVariable lock) {
    StringBuilder contextDescription = new StringBuilder();
    List<ProviderInfo> binderProviders = null;
    Application application;
    synchronized (this.packageApps) {
        Class<?> class_ContextImpl = ContextImpl.Class;
        if (BlacklistConfig.blockedPackages.contains(pkgName) && PluginHelper.getGMSMode(AltClient.getVuid(), pkgName) != PluginHelper.GMSMODE.defaultGMS) {
            return null;
        }
        Application app = this.packageApps.get(pkgName);
        if (app != null) {
            return app;
        }
        Context ctx = createPackageContextFor(pkgName);
        if (ctx == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                Object mConfigSource = ManifestConfigSource.ctor.newInstance(ctx);
                Object mApplicationConfig = ApplicationConfig.ctor.newInstance(mConfigSource);
                ApplicationConfig.setDefaultInstance.invoke(null, mApplicationConfig);
            } catch (Exception e2) {
            }
        }
        for (File oApk : VirtualPackageManager.listExtraApks(pkgName)) {
            oApk.setReadOnly();
        }
        AltPackage altPackage = VirtualPackageManager.getInstance().getAltPackage(pkgName);
        applyTargetSdkWorkaround(ctx.getApplicationInfo());
        Object info = ContextImpl.mPackageInfo.get(ctx);
        if (info == null) {
            return null;
        }
        boolean needsVirtualRouting = altPackage.pluginized && PluginHelper.isModLoadLater(AltClient.getVuid(), AltClient.getInitPackage());
        List<AltDexOverride> mDexOverrides = VirtualPackageManager.getInstance().getDexOverrides(pkgName);
        File mOverlayPath = PluginHelper.getPluginOverride(AltClient.getVuid(), AltClient.getInitPackage());
        if (mOverlayPath != null && mOverlayPath.exists()) {
            AltDexHelper.registerAltDexOverride(ctx, mDexOverrides, mOverlayPath.getAbsolutePath());
        }
        NativeUtils.installDexOverrides(mDexOverrides);
        ApplicationInfo appInfo = LoadedApk.mApplicationInfo.get(info);
        contextDescription.append("\n\t-->original nativeLibraryDir = ").append(appInfo.nativeLibraryDir);
        String originalLibraryDir = appInfo.nativeLibraryDir;
        VirtualPackageManager.fixApplicationInfo(AltClient.getVuid(), appInfo, altPackage);
        contextDescription.append("\n\t-->fixed nativeLibraryDir = ").append(appInfo.nativeLibraryDir);
        String mDefaultClassName = appInfo.className;
        if (altPackage.installed) {
            appInfo.className = "com.mock.MockApplication";
        } else if (needsVirtualRouting) {
            String baseRes = VirtualPackageManager.getBaseApkPath(appInfo.packageName);
            this.hostContext.getPackageResourcePath().replace(this.hostContext.getPackageName(), pkgName);
            String mDefaultSourceDir = String.format("/data/app/%s-1/base.apk", new Object[]{appInfo.packageName});
            appInfo.publicSourceDir = mDefaultSourceDir;
            appInfo.sourceDir = mDefaultSourceDir;
            LoadedApk.mAppDir.set(info, mDefaultSourceDir);
            LoadedApk.mResDir.set(info, mDefaultSourceDir);
            NativeUtils.nativeIORedirect(mDefaultSourceDir, baseRes);
            contextDescription.append("\n\t-->harden redirect :").append(mDefaultSourceDir).append(" --> ").append(baseRes);
        }
        applyVmTargetSdk(appInfo.targetSdkVersion);
        String fullPath = VirtualPackageManager.getUserDataDir(AltClient.getVuid(), pkgName);
        String mExternalPath = VirtualPackageManager.getExternalUserDir(AltClient.getVuid(), pkgName);
        new File(fullPath).mkdirs();
        new File(mExternalPath).mkdirs();
        for (String name : dataDirNames) {
            new File(fullPath, name).mkdirs();
            contextDescription.append("\n\t-->mkdirs : ").append(new File(fullPath, name));
        }
        for (String name : extraDirNames) {
            new File(mExternalPath, name).mkdirs();
            contextDescription.append("\n\t-->mkdirs : ").append(new File(mExternalPath, name));
        }
        int mSdkVersion = Build.VERSION.SDK_INT;
        String protectedData = VirtualPackageManager.getProtectedDataPath(AltClient.getVuid(), pkgName);
        new File(protectedData).mkdirs();
        contextDescription.append("\n\t-->mkdirs : ").append(protectedData);
        if (mSdkVersion >= 28) {
            try {
                NativeUtils.hookSetHiddenApiExemptions(Class.forName("dalvik.system.VMRuntime").getDeclaredMethod("setHiddenApiExemptions", new Class[]{String[].class}));
                contextDescription.append("\n\t-->setHiddenApiExemptions");
            } catch (Exception e5) {
            }
        }
        if (!this.appBound) {
            Object oAppBindData = ActivityThread.mBoundApplication.get(this.activityThread);
            ApplicationInfo pluginInfo = ctx.getApplicationInfo();
            ActivityThread.AppBindData.appInfo.set(oAppBindData, ctx.getApplicationInfo());
            ActivityThread.AppBindData.info.set(oAppBindData, info);

            List<ProviderInfo> queriedProviders = ctx.getPackageManager().queryContentProviders(AltClient.getProcessName(), pluginInfo.uid, 2048);
            if (!(queriedProviders == null || queriedProviders.isEmpty())) {
                binderProviders = new ArrayList<>();
                for (ProviderInfo info2 : queriedProviders) {
                    if (TextUtils.equals(pkgName, info2.packageName) || VirtualPackageManager.getInstance().isPackageInstalled(pkgName, info2.packageName)) {
                        binderProviders.add(info2);
                    }
                }
                ActivityThread.AppBindData.providers.set(oAppBindData, binderProviders);
            }
            int vuid = AltClient.getRemoteUid();
            try {
                Method getUid = Binder.class.getDeclaredMethod("getCallingUid", new Class[0]);
                Method getPid = Binder.class.getDeclaredMethod("getCallingPid", new Class[0]);
                if (VirtualPackageManager.getCapabilities().isEnabled()) {
                    String[] mExtraPackages = new String[0];
                    if (!(VirtualPackageManager.getCapabilities().extraPackages == null || VirtualPackageManager.getCapabilities().extraPackages.size() <= 0)) {
                        mExtraPackages = new String[VirtualPackageManager.getCapabilities().extraPackages.size()];
                        VirtualPackageManager.getCapabilities().extraPackages.toArray(mExtraPackages);
                    }
                    NativeUtils.startForgeUid(vuid, getUid, Build.VERSION.SDK_INT, SandboxConfig.forgeKey, "127.0.0.1", VirtualPackageManager.getCapabilities().forgeToken, mExtraPackages, getPid);
                } else if (vuid > 0) {
                    NativeUtils.startNormalizeUid(vuid, getUid, Build.VERSION.SDK_INT);
                }
            } catch (Exception e6) {
            }
            // Tells the native layer which of the Process signal methods is the native one.
            try {
                if ((android.os.Process.class.getDeclaredMethod("sendSignal", new Class[]{Integer.TYPE, Integer.TYPE}).getModifiers() & 256) != 0) {
                    NativeUtils.nativeProcessMethods(false);
                } else if ((android.os.Process.class.getDeclaredMethod("sendSignalNative", new Class[]{Integer.TYPE, Integer.TYPE}).getModifiers() & 256) != 0) {
                    NativeUtils.nativeProcessMethods(true);
                }
            } catch (Exception e7) {
            }
            NativeUtils.setupSandbox(ctx, altPackage.internalLib);
            File codeCacheDir = ctx.getCodeCacheDir();
            if (ctx.getCacheDir() != null) {
                System.setProperty("java.io.tmpdir", ctx.getCacheDir().getAbsolutePath());
            }
            if (AndroidVersions.isAndroidN()) {
                HardwareRenderer.setupDiskCache.invoke(codeCacheDir);
            } else {
                ThreadedRenderer.setupDiskCache.invoke(codeCacheDir);
            }
            RenderScriptCacheDir.setupDiskCache.invoke(codeCacheDir);
        }
        File extraFiles = new File(VirtualPackageManager.getExternalUserDir(AltClient.getVuid(), pkgName), "files");
        File extraCaches = new File(VirtualPackageManager.getExternalUserDir(AltClient.getVuid(), pkgName), "cache");
        if(!AndroidVersions.isAndroidR()) {
            synchronized (ContextImpl_Before_V.mSync.get(ctx)) {
                if (ContextImplDirsKitkat.Class != null) {
                    ContextImplDirsKitkat.mExternalFilesDirs.set(ctx, new File[]{extraFiles});
                    ContextImplDirsKitkat.mExternalCacheDirs.set(ctx, new File[]{extraCaches});
                }
            }
        }
        if (appInfo.targetSdkVersion <= 9) {
            allowNetworkOnMainThread();
        }
        Parcelable compatibilityInfo = this.compatInfos.get(pkgName);
        if (compatibilityInfo == null) {
            boolean mCompatibility = PluginHelper.getDisplayCompatibility(AltClient.getVuid(), AltClient.getInitPackage());
            Configuration globalConfig = this.hostContext.getResources().getConfiguration();
            compatibilityInfo = (Parcelable) CompatibilityInfo.ctor.newInstance(appInfo, Integer.valueOf(globalConfig.screenLayout), Integer.valueOf(globalConfig.smallestScreenWidthDp), Boolean.valueOf(mCompatibility));
            this.compatInfos.put(pkgName, compatibilityInfo);
            contextDescription.append("\n\t-->compatInfo:flag=").append(appInfo.flags).append(" smallestScreenWidthDp=").append(globalConfig.smallestScreenWidthDp);
            contextDescription.append(" largestWidthLimitDp=").append(appInfo.largestWidthLimitDp);
            contextDescription.append(" requiresSmallestWidthDp=").append(appInfo.requiresSmallestWidthDp).append(" compatibleWidthLimitDp").append(appInfo.compatibleWidthLimitDp);
        }
        Object da = LoadedApkKitkat.mDisplayAdjustments.get(info);
        DisplayAdjustments.setCompatibilityInfo.invoke(da, compatibilityInfo);
        PluginManagerImpl.prepare(info, appInfo, originalLibraryDir);
        if (!(this.appBound || !PackageConstants.isBilibiliPackage(pkgName))) {
            ActivityThread.mInitialApplication.set(this.activityThread, null);
        }

        ProxyApplication proxyApp=null;
        if (!PluginHelper.isModLoadLater(AltClient.getVuid(), AltClient.getInitPackage())) {
            proxyApp = new ProxyApplication(ctx);
            PluginManagerImpl.initWithApplicationBridge(info, proxyApp);
        }
        addLegacyHttpJar(ctx, altPackage);
        application = makeApplication(altPackage, info);
        if (altPackage.installed) {
            appInfo.className = mDefaultClassName;
        }
        if (application == null) {
            Context hostContext = createPackageContextFor(AltClient.getHostedPackage());
            info = ContextImpl.mPackageInfo.get(hostContext);
            application = makeApplication(altPackage, info);
        }
        if (application == null) {
            return null;
        }
        if (proxyApp != null) {
            proxyApp.setDelegateApplication(application);
        } else {
            PluginManagerImpl.initWithApplication(info, application);
        }
        if (!this.appBound) {
            this.appBound = true;
            ActivityThread.mInitialApplication.set(this.activityThread, application);
        }
        this.packageApps.put(pkgName, application);
        Context base = application.getBaseContext();
        fixContextPackage(base, pkgName);
        List<File> mInstralledPackages = new ArrayList<>();
        mInstralledPackages.addAll(VirtualPackageManager.listExtraApks(pkgName));
        mInstralledPackages.addAll(VirtualPackageManager.listSplitApks(pkgName));
        for (File oApk : mInstralledPackages) {
            if (oApk.exists() && oApk.isFile() && oApk.getName().endsWith(".apk")) {
                contextDescription.append("\n\t-->extra assets:").append(oApk);
                try {
                    AssetManager assets = base.getAssets();
                    Method addAssetPath = assets.getClass().getDeclaredMethod("addAssetPath", new Class[]{String.class});
                    addAssetPath.setAccessible(true);
                    addAssetPath.invoke(assets, new Object[]{oApk.getAbsolutePath()});
                } catch (Exception e8) {
                }
            }
        }
    }
    try {
        Object bindData = ActivityThread.mBoundApplication.get(this.activityThread);
        List<ProviderInfo> providerList2 = ActivityThread.AppBindData.providers.get(bindData);
        int i4 = providerList2.size() - 1;
        while (i4 >= 0) {
            ProviderInfo mProvider = providerList2.get(i4);
            boolean needRemove = TextUtils.equals("com.google.android.gms", mProvider.packageName)
                    ? PluginHelper.isNoGMSFramework(AltClient.getVuid(), pkgName)
                    : !TextUtils.equals(pkgName, mProvider.packageName);
            if (needRemove) {
                providerList2.remove(i4);
                mProvider.toString();
            }
            i4--;
        }
        if(AndroidVersions.isAndroidQ()) {
            PackageInfo pi = application.getPackageManager().getPackageInfo(application.getApplicationInfo().packageName,
                    PackageManager.GET_PROVIDERS);
            if (pi != null) {
                ProviderInfo[] providers = pi.providers;
                if (providers != null && providers.length > 0) {

                    for (ProviderInfo pr: providers) {
                        providerList2.add(pr);
                        contextDescription.append("\n\t-->providerList.add --> ").append(pr);
                    }
                }
            }
        }
        providerList2.addAll(VirtualPackageManager.getInstance().queryProviders(AltClient.getProcessName(), 2048));
        contextDescription.append("\n\t-->providerList = ").append(providerList2);
        String vPackageName = application.getPackageName();
        if (PluginHelper.isProviderDisabled(AltClient.getVuid(), vPackageName)) {
            providerList2.clear();
        }
        if (!providerList2.isEmpty()) {
            if (!TextUtils.equals(application.getPackageName(), "com.google.android.webview")) {
                for (ProviderInfo pi2 : providerList2) {
                    try {
                        ActivityThread.invokeInstallProvider(this.activityThread, application, pi2);
                        contextDescription.append("\n\t-->invokeInstallProvider : ").append(pi2);
                    } catch (Throwable e12) {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("Failed Install Provider : ").append(pi2.toString());
                    }
                }
            }
            if (AndroidVersions.isAndroidS() && "com.twitter.android".equals(pkgName)) {
                hookProviders(application.getBaseContext(), providerList2);
                contextDescription.append("\n\thookClientSelfProvider : ").append(providerList2);
            }
            VirtualPackageManager.getInstance().updateProviders(AltClient.getVuid(), providerList2);
        } else if (binderProviders != null && !binderProviders.isEmpty()) {
            VirtualPackageManager.getInstance().updateProviders(AltClient.getVuid(), binderProviders);
        }
    } catch (Throwable e10) {
        try {
            PackageInfo pi = application.getPackageManager().getPackageInfo(application.getApplicationInfo().packageName,
                    PackageManager.GET_PROVIDERS);
            if (pi != null) {
                ProviderInfo[] providers = pi.providers;
                if (providers != null && providers.length > 0) {
                    for (ProviderInfo pr : providers) {
                        if (TextUtils.equals(pkgName, pr.packageName) ||
                                VirtualPackageManager.getInstance().isPackageInstalled(pkgName, pr.packageName)) {
                            try {
                                ActivityThread.invokeInstallProvider(this.activityThread, application, pr);
                            } catch (Throwable e11) {
                            }
                        }
                    }
                    VirtualPackageManager.getInstance().updateProviders(AltClient.getVuid(), Arrays.asList(pi.providers));
                }
            }
        } catch (Throwable e3) {
        }
    }
    if (lock != null) {
        lock.open();
    }
    hookInstrumentation(this.activityThread);
    this.instrumentationHook.callApplicationOnCreate(application);
    installHandlerCallback();
    application.getPackageName();
    return application;
}

private void applyTargetSdkWorkaround(ApplicationInfo info) {
    if (info != null) {
        int targetSdkVersion = info.targetSdkVersion;
        if (targetSdkVersion < 21) {
            MessageL.updateCheckRecycle.invoke(targetSdkVersion);
        }
    }
}

private void applyVmTargetSdk(int targetSdk) {
    VMRuntime.setTargetSdkVersion.invoke(VMRuntime.getRuntime.invoke(), targetSdk);
}

public void dispatchReceiver(final ComponentName component, final PendingResultInfo resultInfo, final Intent intent) {
    this.handler.post(new Runnable() {
        @Override
        public void run() {
            Application application = ensureApplication(component.getPackageName());
            if (application == null) {
                return;
            }
            Context app = ContextImpl.getReceiverRestrictedContext.invoke(application.getBaseContext());
            BroadcastReceiver.PendingResult result = resultInfo.toPendingResult();
            try {
                ClassLoader loader;
                if (application.getClassLoader() != null) {
                    loader = application.getClassLoader();
                } else {
                    loader = application.getClass().getClassLoader();
                }
                Intent reIntent = IntentRemapper.unpackIntentExtras(intent, loader);
                reIntent.setExtrasClassLoader(loader);
                BroadcastReceiver receiver;
                AltPackage vApp;
                try {
                    receiver = (BroadcastReceiver) loader.loadClass(component.getClassName()).newInstance();
                } catch (ClassNotFoundException e2) {
                    vApp = VirtualPackageManager.getInstance().getAltPackage(application.getPackageName());
                    if (vApp == null || !vApp.installed) {
                        throw e2;
                    }
                    receiver = FallbackComponentFactory.createFallbackReceiver();
                }
                com.melvabex.sandbox.r.android.content.BroadcastReceiver.setPendingResult.invoke(receiver, result);
                synchronized (getPendingResults(SandboxManager.this)) {
                    getPendingResults(SandboxManager.this).put(resultInfo.token, result);

                }
                receiver.onReceive(app, reIntent);
                BroadcastReceiver.PendingResult pending = com.melvabex.sandbox.r.android.content.BroadcastReceiver.getPendingResult.invoke(receiver);
                if (pending != null) {
                    synchronized (getPendingResults(SandboxManager.this)) {
                        getPendingResults(SandboxManager.this).remove(resultInfo.token);
                    }
                    SandboxManager.this.sendPendingResult(new PendingResultInfo(pending));
                }
            } catch (Throwable e3) {
                e3.printStackTrace();
                SandboxManager.this.sendPendingResult(resultInfo);
            }
        }
    });
}

public boolean checkAppInstalled(int vuid, String pkgName) {
    try {
        return this.remoteService.isAppRunning(vuid, pkgName);
    } catch (RemoteException e) {
        e.printStackTrace();
        return false;
    }
}

public int getProcessState(int pid) {
    Context context = ActivityThread.mInitialApplication.get(this.activityThread);
    if (context != null) {
        try {
            return this.remoteService.getPackageFlags(AltClient.getVuid(), context.getPackageName(), pid);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    return pid;
}

public void cancelAllJobs() {
    Context context = ActivityThread.mInitialApplication.get(this.activityThread);
    if (context != null) {
        try {
            this.remoteService.deleteAppData(AltClient.getVuid(), context.getPackageName());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}

public void reportAccountEvent(long appUsageTime, String pkg, String className) {
    try {
        this.remoteService.reportUsageTime(AltClient.getVuid(), appUsageTime, pkg, className);
    } catch (RemoteException e) {
        e.printStackTrace();
    }
}

public void clearJobs() {
    try {
        this.remoteService.resetAppState();
    } catch (RemoteException e) {
    }
}

public void clearHostState() {
    try {
        this.remoteService.removeUserTasks(AltClient.getVuid());
    } catch (RemoteException e) {
    }
}

public void stopServiceForeground(int pid) {
    try {
        this.remoteService.removeProcess(pid);
    } catch (RemoteException e) {
    }
}

public void resetUserState() {
    try {
        this.remoteService.removeProcess(AltClient.getVuid());
    } catch (RemoteException e) {
    }
}

public void clearPackageData(String pkgName) {
    try {
        this.remoteService.clearPackageData(AltClient.getVuid(), pkgName);
    } catch (RemoteException e) {
        e.printStackTrace();
    }
}

public void finishPackageTasks(String pkgName) {
    for (ActivityManager.AppTask task : this.activityManager.getAppTasks()) {
        ActivityManager.RecentTaskInfo info = task.getTaskInfo();
        if (info == null || info.baseIntent == null) {
            continue;
        }
        IntentRemapper.DecodedIntent intent = IntentRemapper.decodeActivityIntent(info.baseIntent);
        if (intent == null) {
            continue;
        }
        ComponentName componentName = intent.component;
        if (componentName != null && TextUtils.equals(componentName.getPackageName(), pkgName)) {
            task.finishAndRemoveTask();
            break;
        }
    }
}

public void sendActivityResult(IBinder token, String pkg, int requestCode, int resultCode, Intent data) {
    LaunchRecord record = getActivityRecord(token);
    if (record != null && record.activity != null) {
        ActivityThread.sendActivityResult.invoke(this.activityThread, token, pkg, requestCode, resultCode, data);
    }
}

public String[] getPackagesForUid(int uid) {
    try {
        return this.remoteService.getPackagesForUid(uid);
    } catch (RemoteException e) {
        e.printStackTrace();
        return null;
    }
}

// Adds the legacy Apache HTTP jar to the class loader of pluginized packages.
private void addLegacyHttpJar(Context context, AltPackage app) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && app.pluginized) {
        try {
            Object loadedApk = ContextImpl.mPackageInfo.get(context);
            if (loadedApk == null) {
                return;
            }
            String appDir = LoadedApk.mAppDir.get(loadedApk);
            if (TextUtils.isEmpty(appDir)) {
                return;
            }
            if (!appDir.startsWith("/data/data")) {
                return;
            }
            if (PluginHelper.isUnityCheckMode(AltClient.getVuid(), AltClient.getInitPackage())) {
                LoadedApk.mAppDir.set(loadedApk, appDir.replaceFirst("/data/data/", "/data/app/"));
            }
            File mFolder = new File("/system/framework/");
            if (!mFolder.exists()) {
                return;
            }
            for (File oJar : mFolder.listFiles()) {
                if (oJar.getName().contains("org.apache.http.legacy") && oJar.getName().endsWith(".jar")) {
                    oJar.setReadOnly();
                    ClassLoader classLoader = context.getClassLoader();
                    BaseDexClassLoader.addDexPath.invoke(classLoader, oJar.getAbsolutePath());
                    return;
                }
            }
            return;
        } catch (Exception e2) {
        }
    }

}

private void hookProviders(Context context, List<ProviderInfo> providers) {
    try {
        Map providersMap = ActivityThread.mProviderMap.get(this.activityThread);
        HashSet iInterfaceSet = new HashSet();
        for (Object clientRecord : providersMap.values()) {
            IInterface mProvider = ActivityThread.ProviderClientRecordOreo.mProvider.get(clientRecord);
            Object mHolder = ActivityThread.ProviderClientRecordOreo.mHolder.get(clientRecord);
            ProviderInfo providerInfo = ContentProviderHolderOreo.info.get(mHolder);
            if (!(mProvider == null || providerInfo == null || providerInfo.packageName.equals(AltClient.getHostedPackage()) || iInterfaceSet.contains(mProvider))) {
                IInterface localProvider = ServiceHooks.wrapProviderByName(context, providerInfo.authority, providerInfo.packageName, mProvider);
                ActivityThread.ProviderClientRecordOreo.mProvider.set(clientRecord, localProvider);
                ContentProviderHolderOreo.provider.set(mHolder, localProvider);
                iInterfaceSet.add(localProvider);
            }
        }
    } catch (Exception e) {
    }
}

public void installProviders(Context context) {
    Map providerMap = ActivityThread.mProviderMap.get(this.activityThread);
    if (providerMap != null) {
        synchronized (providerMap) {
            if (AndroidVersions.isAndroidO() || AndroidVersions.isAndroidP()) {
                installProvidersOreo(context, providerMap);
            } else {
                installProviders(context, providerMap);
            }
        }
    }
}

private void installProviders(Context context, Map map) {
    HashSet iInterfaceSet = new HashSet();
    for (Object clientRecord : map.values()) {
        IInterface mProvider = ActivityThread.ProviderClientRecordJB.mProvider.get(clientRecord);
        Object mHolder = ActivityThread.ProviderClientRecordJB.mHolder.get(clientRecord);
        ProviderInfo providerInfo = IActivityManager.ContentProviderHolder.info.get(mHolder);
        if (mProvider != null && providerInfo != null && !providerInfo.packageName.equals(AltClient.getHostedPackage()) && !iInterfaceSet.contains(mProvider)  && !VirtualPackageManager.getInstance().hasCachedPackage(providerInfo.packageName)) {
            IInterface localProvider = ServiceHooks.wrapProvider(context, providerInfo.authority, mProvider);
            ActivityThread.ProviderClientRecordJB.mProvider.set(clientRecord, localProvider);
            IActivityManager.ContentProviderHolder.provider.set(mHolder, localProvider);
            iInterfaceSet.add(localProvider);
            if ("settings".equals(providerInfo.authority)) {
                resetNameValueCaches();
            }
        }
    }
}

public IBinder getProviderBinder(ProviderInfo info) {
    boolean loaded = false;
    synchronized (this.packageApps) {
        if (this.packageApps.containsKey(info.packageName)) {
            loaded = true;
        }
    }
    if (!loaded) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            ensureApplication(info.packageName);
        } else {
            ApplicationLoadTask mApplicationLoadTask = new ApplicationLoadTask(info.packageName);
            this.handler.post(mApplicationLoadTask);
            mApplicationLoadTask.await();
        }
    }
    String[] authors = semicolonPattern.split(info.authority);
    String authority;
    if (authors == null || authors.length == 0) {
        authority = info.authority;
    } else {
        authority = authors[0];
    }
    IInterface iInterface = null;
    ContentProviderClient providerClient = ProviderClientHelper.acquireClientByAuthority(this.hostContext, authority);
    if (providerClient != null) {
        iInterface = com.melvabex.sandbox.r.android.content.ContentProviderClient.mContentProvider.get(providerClient);
        providerClient.release();
    }
    return iInterface != null ? iInterface.asBinder() : null;
}

public void scheduleJob(JobInfo job) {
    try {
        this.remoteService.scheduleJob(job);
    } catch (RemoteException e) {
    }
}

public AltNotificationRecord getNotificationRecord(String pkgName, int flags, String statusAlign) {
    try {
        return this.remoteService.getNotificationRecord(AltClient.getVuid(), pkgName, flags, statusAlign);
    } catch (RemoteException e) {
        e.printStackTrace();
        return null;
    }
}

public void updateNotification(int id, String statusAlign, String pkg) {
    try {
        if (!TextUtils.isEmpty(statusAlign)) {
            this.remoteService.revokeUriPermission(AltClient.getVuid(), id, statusAlign, pkg);
        }
    } catch (RemoteException e) {
        e.printStackTrace();
    }
}

public void cancelNotification(int id, String pkg) {
    try {
        if (!TextUtils.isEmpty(pkg)) {
            this.remoteService.setPackageSuspended(AltClient.getVuid(), id, pkg);
        }
    } catch (RemoteException e) {
        e.printStackTrace();
    }
}

public AltNotificationRecord postNotification(String pkg, int id, String statusAlign, Notification notification, ComponentName component, IBinder token) {
    try {
        return this.remoteService.enqueueNotification(AltClient.getVuid(), pkg, id, statusAlign, notification, component, token);
    } catch (RemoteException e) {
        e.printStackTrace();
        return null;
    }
}

public void saveCrashLog(String pkgName, String stackTrace, int type) {
    try {
        this.remoteService.updatePackageRecord(AltClient.getVuid(), pkgName, stackTrace, type);
    } catch (RemoteException e) {
        e.printStackTrace();
    }
}

public int getPackageUid(String pkgName) {
    try {
        return this.remoteService.getPackageUid(pkgName);
    } catch (RemoteException e) {
        e.printStackTrace();
        return 0;
    }
}

public void setUserState(int stateUserId, int state, String pkgName) {
    try {
        this.remoteService.forceStopPackage(stateUserId, state, pkgName);
    } catch (RemoteException e) {
    }
}

public void handlePackageEvent(int type, String className, String pkgName, int stateUserId) {
    try {
        this.remoteService.grantUriPermission(type, className, pkgName, stateUserId);
    } catch (RemoteException e) {
    }
}

public Intent prepareShortcutIntent(Intent intent) {
    if (!"android.intent.action.CREATE_SHORTCUT".equals(intent.getAction())
            && !"com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction())
            && !"com.android.launcher.action.UNINSTALL_SHORTCUT".equals(intent.getAction())) {
        return null;
    }
    Bitmap icon = (Bitmap) intent.getParcelableExtra("android.intent.extra.shortcut.ICON");
    Intent.ShortcutIconResource iconResource = (Intent.ShortcutIconResource) intent.getParcelableExtra("android.intent.extra.shortcut.ICON_RESOURCE");
    if (icon == null && iconResource == null) {
        return null;
    }
    if (intent.getStringExtra("android.intent.extra.shortcut.NAME") == null) {
        return null;
    }
    Intent shortcutTarget = (Intent) intent.getParcelableExtra("android.intent.extra.shortcut.INTENT");
    if (shortcutTarget == null) {
        return null;
    }
    if (iconResource != null) {
        if (icon == null) {
            try {
                Resources resources = this.hostContext.getPackageManager()
                        .getResourcesForApplication(iconResource.packageName);
                intent.putExtra("android.intent.extra.shortcut.ICON",
                        buildShortcutIcon(resources.getDrawable(resources.getIdentifier(iconResource.resourceName,
                                null, null)), this.hostContext));
                intent.removeExtra("android.intent.extra.shortcut.ICON_RESOURCE");
            } catch (Exception e) {
            }
        } else {
            intent.removeExtra("android.intent.extra.shortcut.ICON_RESOURCE");
        }
    }
    intent.putExtra("android.intent.extra.shortcut.INTENT",
            IntentRemapper.buildRedirectIntent(AltClient.getVuid(), shortcutTarget));
    return intent;
}

public boolean registerReceiverDelegate(IInterface receiver, IntentFilter filter) {
    synchronized (this.syncLock) {
        if (this.receiverDelegates.containsKey(receiver)) {
            IBinder binder = null;
            if (receiver instanceof IBinder) {
                binder = (IBinder) receiver;
            } else if (receiver instanceof IInterface) {
                binder = receiver.asBinder();
            }
            if (binder == null) {
                return true;
            }
            registerReceiverRemote(binder, filter);
            return true;
        }
        List<Object> loadedApks = new ArrayList<>();
        for (WeakReference reference : ActivityThread.mPackages.get(this.activityThread).values()) {
            Object loadedApk = reference.get();
            if (loadedApk != null) {
                loadedApks.add(loadedApk);
            }
        }
        for (Object loadedApk2 : loadedApks) {
            Map receivers = (Map) LoadedApk.mReceivers.get(loadedApk2);
            synchronized (receivers) {
                for (Map.Entry entry : (Set<Map.Entry>) receivers.entrySet()) {
                    Context ctx = (Context) entry.getKey();
                    for (Map.Entry entry2 : (Set<Map.Entry>) ((Map) entry.getValue()).entrySet()) {
                        BroadcastReceiver originalReceiver = (BroadcastReceiver) entry2.getKey();
                        Object receiverDispatcher = entry2.getValue();
                        Object mreceiver;
                        if(AndroidVersions.isAndroidS()) {
                            mreceiver = LoadedApk.ReceiverDispatcher_S.getIIntentReceiver.invoke(receiverDispatcher);
                        } else {
                            mreceiver = LoadedApk.ReceiverDispatcher.getIIntentReceiver.invoke(receiverDispatcher);
                        }

                        if (receiver == mreceiver) {
                            if (originalReceiver.getClass().getClassLoader() == ClassLoader.getSystemClassLoader()) {
                                return false;
                            }
                            ReceiverDelegate delegate = new ReceiverDelegate(ctx, originalReceiver);
                            LoadedApk.ReceiverDispatcher.mReceiver.set(receiverDispatcher, delegate);
                            IBinder binder;
                            if (receiver instanceof IBinder) {
                                this.receiverDelegates.put(receiver, delegate);
                                binder = (IBinder) receiver;
                            } else if (!(receiver instanceof IInterface)) {
                                return true;
                            } else {
                                this.receiverDelegates.put((IInterface) receiver.asBinder(), delegate);
                                binder = receiver.asBinder();
                            }
                            registerReceiverRemote(binder, filter);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
}

public void registerReceiverRemote(IBinder receiver, IntentFilter filter) {
    try {
        this.remoteService.registerReceiver(AltClient.getVuid(), AltClient.getInstance(), receiver, filter);
    } catch (RemoteException e) {
        e.printStackTrace();
    }
}

public List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
    List<ActivityManager.RunningAppProcessInfo> result = null;
    try {
        result = this.remoteService.getTaskList(AltClient.getVuid()).getList();
    } catch (RemoteException e) {
        e.printStackTrace();
    }
    if (result == null) {
        result = new ArrayList<>();
    }
    for (ActivityManager.RunningAppProcessInfo info : result) {
        if (info.uid == android.os.Process.myUid() && !VirtualPackageManager.getCapabilities().hasAllowedPackage(info.pkgList)) {
            info.uid = 90000;
        }
    }
    return result;
}

public void bindServiceConnection(IServiceConnection connection, int pid, ComponentName component) {
    try {
        this.remoteService.bindServiceToken(AltClient.getVuid(), AltClient.getInstance(), connection.asBinder(), pid, component);
    } catch (RemoteException e) {
        e.printStackTrace();
    }
}

public void unbindServiceConnection(IServiceConnection connection) {
    try {
        this.remoteService.activityPaused(AltClient.getVuid(), AltClient.getInstance(), connection.asBinder());
    } catch (RemoteException e) {
        e.printStackTrace();
    }
}

public void unbindServiceRemote(IBinder token) {
    try {
        this.remoteService.activityResumed(AltClient.getVuid(), AltClient.getInstance(), token);
    } catch (RemoteException e) {
        e.printStackTrace();
    }
}

public void unregisterReceiver(IInterface receiver) {
    synchronized (this.syncLock) {
        this.receiverDelegates.remove(receiver);
    }
    unbindServiceRemote(receiver.asBinder());
}

public Application getInitialApplication() {
    return ActivityThread.mInitialApplication.get(this.activityThread);
}

public void cancelJobsByIds(long... jobIds) {
    try {
        this.remoteService.updateBatteryStats(jobIds);
    } catch (RemoteException e) {
        e.printStackTrace();
    }
}

public int getPendingIntentCreator(PendingIntent pendingIntent) {
    IBinder createToken = PendingIntentData.toBinder(pendingIntent);
    if (createToken != null) {
        return getBinderUid(createToken);
    }
    return -1;
}

public List<ActivityManager.RecentTaskInfo> getRecentTasks(int maxNum, int flags) {
    try {
        return this.remoteService.getTasksByUid(AltClient.getVuid(), maxNum, flags).getList();
    } catch (RemoteException e) {
        e.printStackTrace();
        return new ArrayList<>();
    }
}

public List<ActivityManager.RunningServiceInfo> getRunningServices(int maxNum) {
    List<ActivityManager.RunningServiceInfo> result = null;
    try {
        result = this.remoteService.getRecentTasks(AltClient.getVuid(), maxNum).getList();
    } catch (RemoteException e) {
        e.printStackTrace();
    }
    if (result == null) {
        result = new ArrayList<>();
    }
    for (ActivityManager.RunningServiceInfo info : result) {
        if (info.uid == android.os.Process.myUid() && !VirtualPackageManager.getCapabilities().isAllowedPackage(info.service.getPackageName())) {
            info.uid = 90000;
        }
    }
    return result;
}

public List<ActivityManager.RunningTaskInfo> getRunningTasks(int maxNum) {
    try {
        return this.remoteService.getRunningServices(AltClient.getVuid(), maxNum).getList();
    } catch (RemoteException e) {
        e.printStackTrace();
        return new ArrayList<>();
    }
}

public int queryPackageState(int pid, String pkgName, String className, String query) {
    try {
        if (pid == AltClient.getVpid()) {
            return LocalServiceManager.getInstance().queryPackageState(query);
        }
        return this.remoteService.checkUriPermission(AltClient.getVuid(), pkgName, className, query);
    } catch (RemoteException e) {
        e.printStackTrace();
        return 0;
    }
}

public List<JobInfo> getPendingJobs() {
    Context context = ActivityThread.mInitialApplication.get(this.activityThread);
    if (context != null) {
        try {
            return this.remoteService.getPendingJobs(AltClient.getVuid(), context.getPackageName());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    return new ArrayList<>();
}

public JobInfo getPendingJob(int jobId) {
    Context context = ActivityThread.mInitialApplication.get(this.activityThread);
    if (context == null) {
        return null;
    }
    try {
        return this.remoteService.getPendingJob(AltClient.getVuid(), context.getPackageName(), jobId);
    } catch (RemoteException e) {
        e.printStackTrace();
        return null;
    }
}

public Application ensureApplication(String pkgName) {
    return loadPackageApplication(pkgName, null);
}

public boolean isPluginProcess() {
    return false;
}

public Intent unwrapIntent(String targetPackage, Intent intent) {
    IntentRemapper.RoutedIntent stub = IntentRemapper.decodeRoutedIntent(intent);
    if (stub != null) {
        if (stub.uid != AltClient.getVuid()) {
            return null;
        }
        if (stub.creator != null && !stub.creator.equals(targetPackage)) {
            return null;
        }
        intent = stub.intent;
    }
    return intent;
}

public IInterface getProviderInterface(ProviderInfo info) {
    try {
        IBinder binder = this.remoteService.getContentProvider(AltClient.getVuid(), info);
        return ContentProviderNative.asInterface.invoke(binder);
    } catch (RemoteException e) {
        e.printStackTrace();
        return null;
    }
}

public void onActivityDestroyed(IBinder binder) {
    try {
        this.remoteService.activityDestroyed(binder);
    } catch (RemoteException e) {
        e.printStackTrace();
    }
}

public void releaseToken(IBinder binder) {
    try {
        this.remoteService.releaseActivityRecord(binder);
    } catch (RemoteException e) {
        e.printStackTrace();
    }
}

public void onActivityResumed(ComponentName component) {
    try {
        this.remoteService.serviceDoneExecuting(AltClient.getVuid(), AltClient.getInstance(), component);
    } catch (RemoteException e) {
        e.printStackTrace();
    }
}

public void onActivityPaused(ComponentName component) {
    try {
        this.remoteService.publishService(AltClient.getVuid(), AltClient.getInstance(), component);
    } catch (RemoteException e) {
        e.printStackTrace();
    }
}

public void recordActivityLaunch(IBinder binder, ComponentName component, int flags, int launchMode, String affinity, String affinity2, int taskId, Intent intent, int launchFlags, int targetSdkVersion, int clearTarget) {
    try {
        this.remoteService.attachApplicationThread(AltClient.getVuid(), AltClient.getInstance(), binder, component, flags, launchMode, affinity, affinity2, taskId, intent, launchFlags, targetSdkVersion, clearTarget);
    } catch (RemoteException e) {
        e.printStackTrace();
    }
}

public String getTokenPackage(IBinder token) {
    try {
        synchronized (this.tokenToPackage) {
            if (this.tokenToPackage.containsKey(token)) {
                return this.tokenToPackage.get(token);
            }
        }
        return this.remoteService.getActivityClassName(token);
    } catch (RemoteException e) {
        e.printStackTrace();
        return null;
    }
}

public boolean canResolveIntent(Intent intent) {
    try {
        return this.remoteService.canStartIntent(AltClient.getVuid(), intent);
    } catch (RemoteException e) {
        e.printStackTrace();
        return false;
    }
}

public int getRemoteUid() {
    try {
        return this.remoteService.getCurrentUserId();
    } catch (RemoteException e) {
        e.printStackTrace();
        return 0;
    }
}

public boolean finishBroadcast(IBinder token) {
    BroadcastReceiver.PendingResult result;
    synchronized (this.pendingResults) {
        result = this.pendingResults.remove(token);
    }
    if (result == null) {
        return false;
    }
    sendPendingResult(new PendingResultInfo(result));
    return true;
}

public void sendPendingResult(PendingResultInfo info) {
    try {
        this.remoteService.setReceiverResult(AltClient.getVuid(), AltClient.getInstance(), info);
    } catch (RemoteException e) {
        e.printStackTrace();
    }
}

public void reportComponentStart(ComponentName component) {
    try {
        this.remoteService.setProcessState(AltClient.getVuid(), AltClient.getVpid(), component.getPackageName(), component.getClassName());
    } catch (RemoteException e) {
        e.printStackTrace();
    }
}

static void finishActivity(SandboxManager sandboxManager, IBinder record2, LaunchRecord activityInfo) {
    sandboxManager.finishActivityRecord(record2, activityInfo);
}

static String getActivityKey(SandboxManager sandboxManager, Activity activity) {
    return sandboxManager.activityKey(activity);
}

static boolean isComponentReported(SandboxManager sandboxManager) {
    return sandboxManager.componentReported;
}

static Map getActivityRecords(SandboxManager sandboxManager) {
    return sandboxManager.activityRecords;
}

static Map getLayoutListeners(SandboxManager sandboxManager) {
    return sandboxManager.layoutListeners;
}

static void attachPackageContext(SandboxManager sandboxManager, Context context, String pkgName){
    sandboxManager.fixContextPackage(context, pkgName);
}

static void handleTransactionMessage(SandboxManager sandboxManager, Message message) {
    sandboxManager.handleTransactionCallbacks(message);
}

static boolean prepareLaunchingMessage(SandboxManager sandboxManager, Message message) {
    return sandboxManager.prepareLaunchingActivity(message);
}

static Map getPendingResults(SandboxManager sandboxManager) {
    return sandboxManager.pendingResults;
}

static int getLaunchActivityCode() {
    return launchActivityCode;
}
static int getRelaunchActivityCode() {
    return relaunchActivityCode;
}

static void setCrashed(boolean bCrashed) {
    crashed = bCrashed;
}

static void setComponentReported(SandboxManager sandboxManager, boolean bReported) {
    sandboxManager.componentReported = bReported;
}

private void handleTransactionCallbacks(Message msg) {
    Exception e;
    try {
        Object clientRef = msg.obj;
        List callbacks = ClientTransaction.mActivityCallbacks.get(clientRef);
        for (int i = 0; i < callbacks.size(); i++) {
            if (LaunchActivityItem.Class.isInstance(callbacks.get(i))) {
                ServiceHooks.hookActivityClientController(SandboxBootstrap.getApplication());
            }
        }
    } catch (Exception e2) {
        e = e2;
        e.printStackTrace();
    }
}
}
