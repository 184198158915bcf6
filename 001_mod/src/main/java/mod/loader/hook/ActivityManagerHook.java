package mod.loader.hook;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.app.AlarmManager;
import android.app.Application;
import android.app.IServiceConnection;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;

import com.melvabex.sandbox.NativeUtils;
import com.melvabex.sandbox.ArgLogger;
import com.melvabex.sandbox.host.LocalServiceManager;
import com.melvabex.sandbox.host.SandboxManager;
import com.melvabex.sandbox.c.client.AltClient;
import com.melvabex.sandbox.g.proxy.DummyService;
import com.melvabex.sandbox.p.PluginHelper;
import com.melvabex.sandbox.r.android.app.BroadcastOptions_;
import com.melvabex.sandbox.r.android.app.ContentProviderHolderOreo;
import com.melvabex.sandbox.r.android.app.IActivityManager;
import com.melvabex.sandbox.r.android.app.IAppTask_;
import com.melvabex.sandbox.r.android.app.PendingIntent_S;
import com.melvabex.sandbox.r.android.content.ParceledListSliceJellyBeanMR2;
import com.melvabex.sandbox.r.android.content.pm.UserInfo;
import com.melvabex.sandbox.r.android.os.UserHandle;
import com.melvabex.sandbox.r.com.android.internal.R_ALT;
import com.melvabex.sandbox.r.com.android.internal.R_ALT_O;
import com.melvabex.sandbox.s.acc.AddAccountSettings;
import com.melvabex.sandbox.s.acc.ChooseTypeAndAccountActivity;
import com.melvabex.sandbox.s.proxy.ChooserActivity;

import mod.loader.armv8a.IntentRemapper;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivityManagerHook extends BinderHookHandler {
    public static String renamedLabel = null;
    public static final String labelSuffix = SandboxConfig.labelSuffix;
    private static HashMap<ComponentName, IBinder> proxyServiceMap = new HashMap<>();
    private WeakHashMap<IBinder, String> tokenToPackage = new WeakHashMap<>();

    protected ActivityManagerHook(Context context, IInterface base) {
        super(context, base, Context.ACTIVITY_SERVICE);
    }

    private static boolean isInternalComponent(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            return false;
        }
        if (!IntentRemapper.isHostProcess(component.getPackageName())) {
            return false;
        }
        return IntentRemapper.parseActivitySlot(component.getClassName()) >= 0;
    }

    private static ResolveInfo pickEnabledResolve(List<ResolveInfo> list) {
        if (list == null || list.size() == 0) {
            return null;
        }

        ResolveInfo fallback = list.get(0);
        for (int i = 0; i < list.size(); i++) {
            ResolveInfo resolveInfo = list.get(i);
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            if (activityInfo != null && activityInfo.isEnabled()) {
                fallback = resolveInfo;
                break;
            }
            ServiceInfo serviceInfo = resolveInfo.serviceInfo;
            if (serviceInfo != null && serviceInfo.isEnabled()) {
                fallback = resolveInfo;
                break;
            }
        }
        return fallback;
    }

    @TargetApi(26)
    private boolean isTransparentWindow(IBinder token, int requestedOrientation, int targetSdk) {
        SandboxManager.LaunchRecord record = SandboxManager.getInstance().getActivityRecord(token);
        if (record == null || record.activity == null)
            return false;

        boolean isTranslucentOrFloating = hasOverlayFlags(requestedOrientation);

        TypedArray typedArray = record.activity.getWindow().getWindowStyle();
        boolean isWindowIsTranslucentOrFloating = typedArray != null ? isWindowTransparent(typedArray) : false;
        return isTranslucentOrFloating && isWindowIsTranslucentOrFloating && targetSdk > Build.VERSION_CODES.O;
    }

    @TargetApi(26)
    private boolean hasOverlayFlags(int requestedOrientation) {
        switch (requestedOrientation) {
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT:
                return true;
        }

        switch (requestedOrientation) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE:
                return true;
        }

        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LOCKED) {
            return true;
        }

        return false;
    }

    private boolean isWindowTransparent(TypedArray typedArray) {
        boolean isTranslucent = typedArray.getBoolean(R_ALT.styleable.Window_windowIsTranslucent.get(), false);
        boolean isLegacyDismiss = Build.VERSION.SDK_INT < Build.VERSION_CODES.R
                && !typedArray.hasValue(R_ALT.styleable.Window_windowIsTranslucent.get())
                && typedArray.getBoolean(R_ALT_O.styleable.Window_windowSwipeToDismiss.get(), false);

        return typedArray.getBoolean(R_ALT.styleable.Window_windowIsFloating.get(), false)
                || isTranslucent
                || isLegacyDismiss;
    }

    private static void rewriteSendFileUri(Intent intent) {
        boolean isShareIntent = false;
        // 如果是分享action，且带有文件uri
        if (intent != null) {
            if (TextUtils.equals(intent.getAction(), Intent.ACTION_SEND)
                    && intent.getType() != null) {

                for (String mimeType : SandboxConfig.shareMimeTypes) {
                    if (intent.getType().toLowerCase().startsWith(mimeType)) {
                        isShareIntent = true;
                        break;
                    }
                }
            }
        }

        if (isShareIntent) {
            Parcelable rawUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (rawUri instanceof Uri) {
                String realPath = resolveRealPath((Uri) rawUri);

                if (realPath != null) {
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(realPath)));
                    IntentRemapper.markFromInner(intent);
                }
            }
        }
    }

    private static String resolveRealPath(Uri uri) {
        if (uri != null && "file".equals(uri.getScheme())) {
            String rawPath = uri.getPath();
            if (rawPath != null) {
                return NativeUtils.n(rawPath);
            }
        }

        return null;
    }

    private static void rewriteImageCaptureUri(Intent intent) {
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
            Uri fileUri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            String newPath = resolveRealPath(fileUri);
            if (newPath != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(newPath)));
            }
            ClipData oldClipData = intent.getClipData();
            if (oldClipData != null && oldClipData.getItemCount() > 0
                    && oldClipData.getDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_URILIST)) {
                ClipData.Item[] items = new ClipData.Item[oldClipData.getItemCount()];
                for (int i = 0; i < oldClipData.getItemCount(); i++) {
                    ClipData.Item item = oldClipData.getItemAt(i);
                    String newP = resolveRealPath(item.getUri());
                    if (newP != null) {
                        items[i] = new ClipData.Item(item.getText(), item.getHtmlText(), item.getIntent(),
                                Uri.fromFile(new File(newP)));
                    } else {
                        items[i] = item;
                    }
                }
                ClipData newClipData = new ClipData(oldClipData.getDescription(), items[0]);

                for (int j = 1; j < oldClipData.getItemCount(); j++) {
                    newClipData.addItem(items[j]);
                }
                intent.setClipData(newClipData);
            }
        }
    }

    private static void rewriteDataUri(Intent intent) {
        Uri fileUri = intent.getData(); // file://xxx  或 其他http/https协议
        String newPath = resolveRealPath(fileUri);
        if (newPath != null && !TextUtils.equals(newPath, fileUri.getPath())) {
            intent.setDataAndType(Uri.fromFile(new File(newPath)), intent.getType());
        }
    }

    @Override
    protected void registerHandlers() {
        renamedLabel = PluginHelper.getRenamedLabel(AltClient.getVuid(), AltClient.getInitPackage());
        methodHandlers.put("startActivity", new StartActivityHook());
        methodHandlers.put("startActivityAsUser", new StartActivityAsUserHook());
        methodHandlers.put("startActivityAsCaller", new StartActivityAsCallerHook());
        methodHandlers.put("startActivityAndWait", new StartActivityAndWaitHook());
        methodHandlers.put("startActivityWithConfig", new StartActivityWithConfigHook());
        methodHandlers.put("startActivityIntentSender", new StartActivityIntentSenderHook());
        methodHandlers.put("startVoiceActivity", new StartVoiceActivityHook());
        methodHandlers.put("startNextMatchingActivity", new StartNextMatchingActivityHook());
        methodHandlers.put("startActivityFromRecents", new StartActivityFromRecentsHook());
        methodHandlers.put("finishActivity", new FinishActivityHook());
        methodHandlers.put("registerReceiver", new RegisterReceiverHook());
        methodHandlers.put("unregisterReceiver", new UnregisterReceiverHook());
        methodHandlers.put("finishReceiver", new FinishReceiverHook());
        methodHandlers.put("broadcastIntent", new BroadcastIntentHook());
        methodHandlers.put("unbroadcastIntent", new UnbroadcastIntentHook());
        methodHandlers.put("getCallingPackage", new GetCallingPackageHook());
        methodHandlers.put("getCallingActivity", new GetCallingActivityHook());
        methodHandlers.put("getAppTasks", new GetAppTasksHook());
        methodHandlers.put("addAppTask", new AddAppTaskHook());
        methodHandlers.put("getTasks", new GetTasksHook());
        methodHandlers.put("getRecentTasks", new GetRecentTasksHook());
        methodHandlers.put("getServices", new GetServicesHook());
        methodHandlers.put("getProcessesInErrorState", new GetProcessesInErrorStateHook());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            methodHandlers.put("getContentProvider", new GetContentProviderHook(2, 1));
            methodHandlers.put("getContentProviderExternal", new GetContentProviderExternalHook(0, 1));
        } else {
            methodHandlers.put("getContentProvider", new GetContentProviderHook(1, -1));
            methodHandlers.put("getContentProviderExternal", new GetContentProviderExternalHook(0, -1));
        }
        methodHandlers.put("removeContentProvider", new RemoveContentProviderHook());
        methodHandlers.put("removeContentProviderExternal", new RemoveContentProviderExternalHook());
        methodHandlers.put("publishContentProviders", new PublishContentProvidersHook());
        methodHandlers.put("getRunningServiceControlPanel", new GetRunningServiceControlPanelHook());
        methodHandlers.put("startService", new StartServiceHook());
        methodHandlers.put("stopService", new StopServiceHook());
        methodHandlers.put("stopServiceToken", new StopServiceTokenHook());
        methodHandlers.put("setServiceForeground", new SetServiceForegroundHook());
        methodHandlers.put("bindService", new BindServiceHook());
        methodHandlers.put("unbindService", new UnbindServiceHook());
        methodHandlers.put("publishService", new PublishServiceHook());
        methodHandlers.put("unbindFinished", new UnbindFinishedHook());
        methodHandlers.put("peekService", new PeekServiceHook());
        methodHandlers.put("bindBackupAgent", new BindBackupAgentHook());
        methodHandlers.put("backupAgentCreated", new BackupAgentCreatedHook());
        methodHandlers.put("unbindBackupAgent", new UnbindBackupAgentHook());
        methodHandlers.put("killApplicationProcess", new KillApplicationProcessHook());
        methodHandlers.put("startInstrumentation", new StartInstrumentationHook());
        methodHandlers.put("getActivityClassForToken", new GetActivityClassForTokenHook());
        methodHandlers.put("getPackageForToken", new GetPackageForTokenHook());
        methodHandlers.put("getIntentSender", new GetIntentSenderHook(0, 1, 5, 6, 7));
        methodHandlers.put("clearApplicationUserData", new ClearApplicationUserDataHook());
        methodHandlers.put("handleIncomingUser", new HandleIncomingUserHook());
        methodHandlers.put("grantUriPermission", new GrantUriPermissionHook());
        methodHandlers.put("getPersistedUriPermissions", new GetPersistedUriPermissionsHook());
        methodHandlers.put("killBackgroundProcesses", new KillBackgroundProcessesHook());
        methodHandlers.put("forceStopPackage", new ForceStopPackageHook());
        methodHandlers.put("getRunningAppProcesses", new GetRunningAppProcessesHook());
        methodHandlers.put("getRunningExternalApplications", new GetRunningExternalApplicationsHook());
        methodHandlers.put("getMyMemoryState", new GetMyMemoryStateHook());
        methodHandlers.put("crashApplication", new CrashApplicationHook());
        methodHandlers.put("grantUriPermissionFromOwner", new GrantUriPermissionFromOwnerHook());
        methodHandlers.put("checkGrantUriPermission", new CheckGrantUriPermissionHook());
        methodHandlers.put("startActivities", new StartActivitiesHook());
        methodHandlers.put("getPackageScreenCompatMode", new GetPackageScreenCompatModeHook());
        methodHandlers.put("setPackageScreenCompatMode", new SetPackageScreenCompatModeHook());
        methodHandlers.put("getPackageAskScreenCompat", new GetPackageAskScreenCompatHook());
        methodHandlers.put("setPackageAskScreenCompat", new SetPackageAskScreenCompatHook());
        methodHandlers.put("navigateUpTo", new NavigateUpToHook());
        methodHandlers.put("serviceDoneExecuting", new ServiceDoneExecutingHook());
        methodHandlers.put("setTaskDescription", new SetTaskDescriptionHook());
        methodHandlers.put("getPackageForIntentSender", new GetPackageForIntentSenderHook());
        methodHandlers.put("getIntentForIntentSender", new GetIntentForIntentSenderHook());
        methodHandlers.put("checkPermission", new CheckPermissionHook());
        methodHandlers.put("checkPermissionWithToken", new CheckPermissionHook());
        methodHandlers.put("updateConfiguration", new UpdateConfigurationHook());
        methodHandlers.put("isUserRunning", new IsUserRunningHook());
        methodHandlers.put("getCurrentUser", new GetCurrentUserHook());
        methodHandlers.put("setAppLockedVerifying", new SetAppLockedVerifyingHook());
        methodHandlers.put("handleApplicationCrash", new HandleApplicationCrashHook());
        methodHandlers.put("addPackageDependency", new AddPackageDependencyHook());
        methodHandlers.put("moveActivityTaskToBack", new MoveActivityTaskToBackHook());
        methodHandlers.put("shouldUpRecreateTask", new ShouldUpRecreateTaskHook());
        methodHandlers.put("getPackageProcessState", new GetPackageProcessStateHook());
        methodHandlers.put("registerUidObserver", new RegisterUidObserverHook());
        methodHandlers.put("unregisterUidObserver", new UnregisterUidObserverHook());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            methodHandlers.put("setProcessImportant", new SetProcessImportantHook());
        }
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            methodHandlers.put("setRequestedOrientation", new SetRequestedOrientationHook());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            methodHandlers.put("bindIsolatedService", new BindIsolatedServiceHook());
        }
        if (AndroidVersions.supportsSourceToken() && AndroidVersions.supportsCancelCurrentCheck()) {
            methodHandlers.put("getIntentSenderWithSourceToken", new GetIntentSenderWithSourceTokenHook(0, 1, 6, 7, 8));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            methodHandlers.put("registerReceiverWithFeature", new RegisterReceiverWithFeatureHook(3, 4, 5, 4));
            methodHandlers.put("getIntentSenderWithFeature", new GetIntentSenderWithSourceTokenHook(0, 1, 6, 7, 8));
            methodHandlers.put("getHistoricalProcessExitReasons", MethodHook.emptyHook());
            methodHandlers.put("broadcastIntentWithFeature", new BroadcastIntentWithFeatureHook());
        }
        if (AndroidVersions.isS()) {
            methodHandlers.put("getCurrentUserId", new GetCurrentUserIdHook());
            methodHandlers.put("registerReceiverWithFeature", new RegisterReceiverWithFeatureHook(4, 5, -1, 5));
            methodHandlers.put("isBackgroundRestricted", new AddSubscriptionHook(0));
            methodHandlers.put("setActivityLocusContext", new MethodHook.ResultHook(null));
        }
        if (AndroidVersions.isT()) {
            methodHandlers.put("bindServiceInstance", new BindIsolatedServiceHook());
        }
        if (AndroidVersions.isU()) {
            methodHandlers.put("getUidProcessCapabilities", new AddSubscriptionHook(1));
        }
    }

    static WeakHashMap tokenMapOf(ActivityManagerHook hook) {
        return hook.tokenToPackage;
    }

    static boolean isTransparentRequest(ActivityManagerHook hook, IBinder token, int orientation, int sdk) {
        return hook.isTransparentWindow(token, orientation, sdk);
    }

    static HashMap getProxyServiceMap() {
        return proxyServiceMap;
    }

    static ResolveInfo pickResolveInfo(List resolveInfos) {
        return pickEnabledResolve(resolveInfos);
    }

    static boolean isInternalIntent(Intent intent) {
        return isInternalComponent(intent);
    }

    static void rewriteSendIntent(Intent intent) {
        rewriteSendFileUri(intent);
    }

    static void rewriteImageCaptureIntent(Intent intent) {
        rewriteImageCaptureUri(intent);
    }

    static void rewriteDataUriIntent(Intent intent) {
        rewriteDataUri(intent);
    }

    protected static class StartActivityHook extends MethodHook {
        private ThreadLocal<IBinder> pendingBinder = new ThreadLocal<>();
        private ThreadLocal<ActivityInfo> pendingActivityInfo = new ThreadLocal<>();

        public StartActivityHook() {
        }

        private void applyStartAnimation(Object[] args) {
            if (args == null) {
                return;
            }
            if (args[args.length - 1] instanceof Bundle) {
                return;
            }
            IBinder binder = pendingBinder.get();
            ActivityInfo activityInfo = pendingActivityInfo.get();
            if (binder == null || activityInfo == null) {
                return;
            }
            SandboxManager.LaunchRecord record = SandboxManager.getInstance().getActivityRecord(binder);
            if (record == null || record.activity == null) {
                return;
            }
            if (!TextUtils.equals(activityInfo.packageName, record.activity.getPackageName())) {
                return;
            }
            if (activityInfo.getThemeResource() > 0) {
                TypedValue tv = new TypedValue();
                Resources.Theme theme = record.activity.getResources().newTheme();
                theme.applyStyle(activityInfo.getThemeResource(), true);
                if (theme.resolveAttribute(android.R.attr.windowAnimationStyle, tv, true)) {
                    TypedArray typedArray = theme.obtainStyledAttributes(tv.data,
                            new int[]{android.R.attr.activityOpenEnterAnimation, android.R.attr.activityOpenExitAnimation});
                    record.activity.overridePendingTransition(typedArray.getResourceId(0, 0), typedArray.getResourceId(1, 0));
                    typedArray.recycle();
                }
            }
        }

        @Override
        protected Object afterInvoke(Object thisObject, Method method, Object[] args, Object result, Context context) {
            applyStartAnimation(args);
            return super.afterInvoke(thisObject, method, args, result, context);
        }

        @Override
        protected boolean beforeInvoke(Object thisObject, Method method, Object[] args, Context context) {
            pendingBinder.set(null);
            pendingActivityInfo.set(null);

            if (AltClient.isForceStopping()) {
                return blockStart();
            }
            if (PluginHelper.isJustCrashed(AltClient.getVuid(), AltClient.getInitPackage(), 2)) {
                return blockStart();
            }
            ArgLogger.dumpArgs(method, args);
            return handleStartActivity(args, context);
        }

        protected boolean handleStartActivity(Object[] args, Context context) {
            ResolveInfo resolveInfo;
            int intentIdx;
            int requestCodeIdx = -1;
            String resultWho = null;
            int requestCode = -1;

            intentIdx = BinderHookHandler.indexOfInstance(args, Intent.class, 0);
            if (intentIdx <= 0 || args.length <= intentIdx + 1
                    || (args[intentIdx - 1] != null && !(args[intentIdx - 1] instanceof String))
                    || (args[intentIdx + 1] != null && !(args[intentIdx + 1] instanceof String))) {
                return false;
            }

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                if (intentIdx > 2 && args[intentIdx - 2] != null && args[intentIdx - 2] instanceof String) {
                    args[intentIdx - 2] = context.getPackageName();
                } else {
                    args[intentIdx - 1] = context.getPackageName();
                }
            } else {
                args[intentIdx - 1] = context.getPackageName();
            }

            int iBinderIdx = BinderHookHandler.indexOfInstance(args, IBinder.class, 1);
            IBinder caller = null;
            if (iBinderIdx >= 0 && args.length > iBinderIdx + 2
                    && (args[iBinderIdx + 1] == null || args[iBinderIdx + 1] instanceof String)
                    && args[iBinderIdx + 2] instanceof Integer) {
                caller = (IBinder) args[iBinderIdx];
                resultWho = (String) args[iBinderIdx + 1];
                requestCode = (Integer) args[iBinderIdx + 2];
                requestCodeIdx = iBinderIdx + 2;
            }

            Intent intent = (Intent) args[intentIdx];
            Intent newIntent = new Intent(intent);

            if (ActivityManagerHook.isInternalIntent(newIntent)) {
                return false;
            }
            if (TextUtils.equals(newIntent.getAction(), Intent.ACTION_VIEW)
                    && TextUtils.equals(newIntent.getType(), "application/vnd.android.package-archive")
                    && PluginHelper.isBlockInstallAction(AltClient.getVuid(), AltClient.getInitPackage())) {
                setResult(0);
                return true;
            }
            if (IntentActionFilter.isBlockedActivity(newIntent)) {
                setResult(0);
                return true;
            }

            if (args[intentIdx + 1] != null) {
                newIntent.setDataAndType(newIntent.getData(), (String) args[intentIdx + 1]);
            }

            if (ChooseTypeAndAccountActivity.isChooseAccountIntent(newIntent)) {
                newIntent = IntentRemapper.buildProxyIntent(newIntent,
                        ChooseTypeAndAccountActivity.class.getName(), caller);
                args[intentIdx] = newIntent;
                return false;
            } else if (ChooserActivity.isChooserIntent(newIntent)) {
                ChooserHelper.grantShareAccess(AltClient.getVuid(), context, newIntent);
                newIntent = IntentRemapper.buildProxyIntent(newIntent,
                        ChooserActivity.class.getName(), caller);
                args[intentIdx] = newIntent;
                return false;
            } else if (AddAccountSettings.isAddAccountIntent(newIntent)) {
                args[intentIdx] = IntentRemapper.buildProxyIntent(newIntent,
                        AddAccountSettings.class.getName(), caller);
            }

            List<ResolveInfo> rList = context.getPackageManager().queryIntentActivities(newIntent, PackageManager.MATCH_DISABLED_COMPONENTS);
            resolveInfo = ActivityManagerHook.pickResolveInfo(rList);
            if (resolveInfo == null && newIntent.getComponent() != null && AndroidVersions.isT()) {
                resolveInfo = resolveActivityInfo(context, newIntent, 513);
                if (resolveInfo == null) {
                    Intent explicitIntent = new Intent().setComponent(newIntent.getComponent());
                    resolveInfo = ActivityManagerHook.pickResolveInfo(
                            context.getPackageManager().queryIntentActivities(explicitIntent, PackageManager.MATCH_DISABLED_COMPONENTS));
                }
            }

            if (resolveInfo != null && resolveInfo.activityInfo != null) {
                if (VirtualPackageManager.getInstance().hasCachedPackage(resolveInfo.activityInfo.packageName)) {
                    if (resolveInfo.activityInfo.isEnabled()) {
                        VirtualPackageManager.resolveTargetActivity(context, newIntent, resolveInfo);
                        if (newIntent.getComponent() == null) {
                            ActivityInfo rInfo = resolveInfo.activityInfo;
                            newIntent.setComponent(new ComponentName(rInfo.packageName, rInfo.name));
                        }

                        pendingBinder.set(caller);
                        pendingActivityInfo.set(resolveInfo.activityInfo);
                        // 针对taskaffinity有FlagActivityNewTask必须设置resultTo为空
                        Bundle options = null;
                        int index = BinderHookHandler.indexOfInstance(args, Bundle.class, 1);
                        if (index >= 0) {
                            options = (Bundle) args[index];
                        }

                        if (requestCode >= 0
                                && (newIntent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
                            if (caller != null) {
                                SandboxManager.getInstance().sendActivityResult(
                                        caller,
                                        resultWho, requestCode,
                                        0, null
                                );
                            }

                            requestCode = -1;
                        }
                        newIntent = SandboxManager.getInstance().startActivityLocal(caller, newIntent, resolveInfo.activityInfo,
                                options, requestCode);
                        if (newIntent == null && requestCode >= 0 && caller != null) {
                            SandboxManager.getInstance().sendActivityResult(
                                    caller,
                                    resultWho, requestCode,
                                    0, null
                            );
                        }
                        if (newIntent != null) {
                            args[intentIdx] = newIntent;
                            if (requestCodeIdx > -1) {
                                args[requestCodeIdx] = requestCode;
                            }
                            return false;
                        }
                    }

                    applyStartAnimation(args);
                    setResult(0);
                    return true;
                }

                if (IntentRemapper.isHostProcess(resolveInfo.activityInfo.packageName)) {
                    return blockStart();
                }

                Intent externalIntent = new Intent(newIntent);

                ActivityManagerHook.rewriteImageCaptureIntent(externalIntent);
                ActivityManagerHook.rewriteSendIntent(externalIntent);
                ChooserHelper.adjustForPackage(resolveInfo.activityInfo.packageName, externalIntent);
                ChooserHelper.grantShareAccess(AltClient.getVuid(), context, externalIntent);
                args[intentIdx] = externalIntent;
            }

            return false;
        }

        protected ResolveInfo resolveActivityInfo(Context context, Intent intent, int filterStyle) {
            ComponentName component = intent.getComponent();
            if (component == null) {
                return null;
            }
            String packageName = component.getPackageName();

            ResolveInfo resolveInfo = null;
            try {
                PackageInfo installedPackageInfo = context.getPackageManager().getPackageInfo(
                        packageName, filterStyle);
                ActivityInfo activity = null;
                for (ActivityInfo activityInfo : installedPackageInfo.activities) {
                    if (activityInfo.name.equals(component.getClassName())) {
                        activity = activityInfo;
                    }
                }
                if (activity != null) {
                    resolveInfo = new ResolveInfo();
                    resolveInfo.activityInfo = activity;
                }
            } catch (Exception e) {
            }
            return resolveInfo;
        }

        protected boolean blockStart() {
            setResult(-1);
            return true;
        }
    }

    private static class StartActivityAsUserHook extends StartActivityHook {
    }

    public static class StartActivityAsCallerHook extends StartActivityHook {
    }

    public static class StartActivityAndWaitHook extends StartActivityHook {
    }

    public static class StartActivityWithConfigHook extends StartActivityHook {
    }

    public static class StartActivityIntentSenderHook extends MethodHook {

        @Override
        protected boolean beforeInvoke(Object thisObject, Method method, Object[] args, Context context) {
            int intentIdx = 2;
            int beginIdx = 4;
            int resultToWhoIdx = 9;
            if (AndroidVersions.isO()) {
                intentIdx = 3;
                beginIdx = 5;
                resultToWhoIdx = 10;
            }

            if (args != null && args.length > 4
                    && (args[intentIdx] == null || args[intentIdx] instanceof Intent)
                    && (args[beginIdx] instanceof IBinder)) {
                IBinder caller = (IBinder) args[beginIdx];

                Intent fillInIntent = (Intent) args[intentIdx];
                if (fillInIntent == null) {
                    fillInIntent = new Intent();
                    args[intentIdx] = fillInIntent;
                }
                Bundle bOptions = null;
                if (args.length >= 10) {
                    if (args[resultToWhoIdx] == null) {
                        SandboxManager.LaunchRecord record = SandboxManager.getInstance().getActivityRecord(caller);
                        if (record != null && record.activity != null) {
                            TypedValue tv = new TypedValue();
                            if (record.activity.getTheme().resolveAttribute(android.R.attr.windowAnimationStyle, tv, true)) {
                                TypedArray typedArray = record.activity.getTheme().obtainStyledAttributes(tv.data,
                                        new int[]{android.R.attr.activityOpenEnterAnimation, android.R.attr.activityOpenExitAnimation});

                                args[resultToWhoIdx] = ActivityOptions.makeCustomAnimation(SandboxManager.getInstance().getInitialApplication().getBaseContext(),
                                        typedArray.getResourceId(0, 0), typedArray.getResourceId(1, 0)).toBundle();
                                typedArray.recycle();
                            }
                        }
                    }
                    Object options = args[resultToWhoIdx];
                    if (options instanceof Bundle) {
                        bOptions = (Bundle) options;
                    }
                }

                IntentRemapper.packExtras(fillInIntent, caller, bOptions);
            }

            return super.beforeInvoke(thisObject, method, args, context);
        }
    }

    public static class StartVoiceActivityHook extends StartActivityHook {
        @Override
        protected boolean beforeInvoke(Object thisObject, Method method, Object[] args, Context context) {
            if (args != null && args.length > 0 && args[0] instanceof String) {
                args[0] = context.getPackageName();
            }
            return false;
        }
    }

    public static class StartNextMatchingActivityHook extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object thisObject, Method method, Object[] args, Context context) {
            setResult(false);
            return true;
        }
    }

    public static class StartActivityFromRecentsHook extends MethodHook {
    }

    public static class FinishActivityHook extends MethodHook {

        private void applyFinishAnimation(IBinder token) {
            if (token != null) {
                SandboxManager manager = SandboxManager.getInstance();
                SandboxManager.LaunchRecord record = manager.getActivityRecord(token);
                if (record == null || record.activity == null) {
                    return;
                }
                int themeResource = manager.getActivityUid(record.activity.getTaskId(), token, -1, true);
                if (themeResource > 0) {
                    TypedValue tv = new TypedValue();
                    Resources.Theme theme = record.activity.getResources().newTheme();
                    theme.applyStyle(themeResource, true);
                    if (theme.resolveAttribute(android.R.attr.windowAnimationStyle, tv, true)) {
                        TypedArray typedArray = theme.obtainStyledAttributes(tv.data,
                                new int[]{android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation});
                        record.activity.overridePendingTransition(typedArray.getResourceId(0, 0), typedArray.getResourceId(1, 0));
                        typedArray.recycle();
                    }
                }
            }
        }

        @Override
        protected Object afterInvoke(Object thisObject, Method method, Object[] args, Object result, Context context) {
            if (args != null && args.length > 0) {
                if (args[0] instanceof IBinder) {
                    applyFinishAnimation((IBinder) args[0]);
                }
            }

            return super.afterInvoke(thisObject, method, args, result, context);
        }

        @Override
        protected boolean beforeInvoke(Object thisObject, Method method, Object[] args, Context context) {
            if (args != null && args.length > 0 && args[0] instanceof IBinder) {
                SandboxManager.getInstance().releaseToken((IBinder) args[0]);
            }
            return false;
        }
    }


    private static class RegisterReceiverHook extends MethodHook {
        private String receiverPackage;

        @Override
        protected Object afterInvoke(Object thisObject, Method method, Object[] args, Object result, Context context) {
            if (result instanceof Intent) {
                result = SandboxManager.getInstance().unwrapIntent(receiverPackage, (Intent) result);
            }
            return super.afterInvoke(thisObject, method, args, result, context);
        }

        @Override
        protected boolean beforeInvoke(Object thisObject, Method method, Object[] args, Context context) {
            IInterface receiver = null;
            IntentFilter filter = null;
            if (args != null && args.length > 4) {
                receiverPackage = (String) args[1];
                args[1] = context.getPackageName();
                receiver = (IInterface) args[2];
                filter = (IntentFilter) args[3];
                args[4] = null;
            }
            if (receiver != null) {
                SandboxManager.getInstance().registerReceiverDelegate(receiver, filter);
                if (filter.countActions() > 0) {
                    IntentFilter newIntentFilter = VirtualPackageManager.getInstance().queryIntentFilter(filter);
                    if (newIntentFilter != null) {
                        args[3] = newIntentFilter;
                    }
                }
            }
            return false;
        }
    }

    private static class UnregisterReceiverHook extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object thisObject, Method method, Object[] args, Context context) {
            if (args != null && args.length > 0 && args[0] instanceof IInterface) {
                SandboxManager.getInstance().unregisterReceiver((IInterface) args[0]);
            }
            return super.beforeInvoke(thisObject, method, args, context);
        }
    }

    private static class FinishReceiverHook extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object thisObject, Method method, Object[] args, Context context) {
            if (args != null && args.length > 0 && args[0] instanceof IBinder) {
                IBinder token = (IBinder) args[0];
                if (SandboxManager.getInstance().finishBroadcast(token)) {
                    setResult(null);
                    return true;
                }
            }
            return super.beforeInvoke(thisObject, method, args, context);
        }
    }

    private static class BroadcastIntentHook extends BroadcastDurationHook {
        @Override
        protected boolean beforeInvoke(Object thisObject, Method method, Object[] args, Context context) {
            if (AltClient.isForceStopping()) {
                setResult(0);
                return true;
            }
            if (args != null && args.length > 7 && args[1] instanceof Intent
                    && (args[2] == null || args[2] instanceof String)) {
                Intent intent = (Intent) args[1];
                String resolvedType = (String) args[2];
                IInterface responseReciever = (IInterface) args[3];
                if (resolvedType != null) {
                    intent.setDataAndType(intent.getData(), resolvedType);
                }
                ActivityManagerHook.rewriteDataUriIntent(intent);

                if (args[7] instanceof String || args[7] instanceof String[]) {
                    args[7] = null;
                }

                if (args[args.length - 1] instanceof Integer) {
                    args[args.length - 1] = 0;
                }
                if (DeepLinkChecker.handleIntent(intent)) {
                    setResult(0);
                    return true;
                }
                Intent newIntent = SandboxManager.getInstance().prepareShortcutIntent(intent);
                if (newIntent != null) {
                    if (!SandboxConfig.forwardShortcutBroadcasts) {
                        setResult(0);
                        return true;
                    } else {
                        args[1] = newIntent;
                    }
                } else {
                    ComponentName component = intent.getComponent();
                    String packageName = intent.getPackage();
                    if (component != null) {
                        if (VirtualPackageManager.getInstance().hasCachedPackage(component.getPackageName())) {
                            if (intent.getSelector() != null) {
                                intent.setPackage(component.getPackageName());
                            }
                            args[1] = IntentRemapper.buildReceiverIntentForCurrentUser(component, intent);
                        }
                    } else {
                        if (packageName != null) {
                            if (VirtualPackageManager.getInstance().hasCachedPackage(packageName)) {
                                args[1] = IntentRemapper.buildIntentForPackage(packageName, intent);
                            }
                        } else {
                            if (SandboxManager.getInstance().canResolveIntent(intent)) {
                                args[1] = IntentRemapper.buildIntentForPackage(packageName, intent);
                            } else if (intent.getAction() != null) {
                                if (IntentActionFilter.isBlockedBroadcast(intent.getAction())) {
                                    setResult(0);
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
            applyTemporaryAllowlist(args);
            return false;
        }
    }

    private static class UnbroadcastIntentHook extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object thisObject, Method method, Object[] args, Context context) {
            if (args != null && args.length > 1 && args[1] instanceof Intent) {
                Intent intent = (Intent) args[1];
                ActivityManagerHook.rewriteDataUriIntent(intent);
                Intent newIntent = SandboxManager.getInstance().prepareShortcutIntent(intent);
                if (args[args.length - 1] instanceof Integer) {
                    args[args.length - 1] = 0;
                }
                if (newIntent != null) {
                    args[1] = newIntent;
                } else {
                    ComponentName component = intent.getComponent();
                    String packageName = intent.getPackage();
                    if (component != null) {
                        if (VirtualPackageManager.getInstance().hasCachedPackage(component.getPackageName())) {
                            args[1] = IntentRemapper.buildReceiverIntentForCurrentUser(component, intent);
                        }
                    } else {
                        if (packageName != null) {
                            if (VirtualPackageManager.getInstance().hasCachedPackage(packageName)) {
                                args[1] = IntentRemapper.buildIntentForPackage(packageName, intent);
                            }
                        } else {
                            if (SandboxManager.getInstance().canResolveIntent(intent)) {
                                args[1] = IntentRemapper.buildIntentForPackage(packageName, intent);
                            }
                        }
                    }
                }
            }
            return false;
        }
    }

    public static class GetCallingPackageHook extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object thisObject, Method method, Object[] args, Context context) {
            int breakpoint = args.length;
            if (args.length > 0 && args[0] instanceof IBinder) {
                SandboxManager.LaunchRecord record = SandboxManager.getInstance().getActivityRecord((IBinder) args[0]);
                if (record != null) {
                    setResult(record.appName);
                    return true;
                }
            }
            return super.beforeInvoke(thisObject, method, args, context);
        }
    }

    public static class GetCallingActivityHook extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object thisObject, Method method, Object[] args, Context context) {
            if (args != null && args.length > 0 && args[0] instanceof IBinder) {
                SandboxManager.LaunchRecord record = SandboxManager.getInstance().getActivityRecord((IBinder) args[0]);
                if (record != null && record.appName != null && record.appTag != null) {
                    setResult(new ComponentName(record.appName, record.appTag));
                    return true;
                }
            }
            return super.beforeInvoke(thisObject, method, args, context);
        }
    }

    protected static class GetAppTasksHook extends MethodHook {
        @Override
        protected Object afterInvoke(Object thisObject, Method method, Object[] args, Object result, Context context) {
            if (!(result instanceof List)) {
                return result;
            }
            List resultList = (List) result;
            if (resultList == null || resultList.size() == 0) {
                return result;
            }
            if (resultList.get(0) instanceof IInterface) {
                List<IInterface> modelList = new ArrayList<>();
                for (IInterface task : ((List<IInterface>) result)) {
                    modelList.add((IInterface) Proxy.newProxyInstance(thisObject.getClass().getClassLoader(),
                            new Class[]{IAppTask_.Class},
                            new AppTaskProxy(context, task)));
                }
                return modelList;
            } else if (resultList.get(0) instanceof IBinder) {
                List<IBinder> modelList = new ArrayList<>();
                for (IBinder task : ((List<IBinder>) result)) {
                    modelList.add((IBinder) Proxy.newProxyInstance(task.getClass().getClassLoader(),
                            new Class[]{IBinder.class},
                            new BinderProxyHandler(context, task)));
                }
                return modelList;
            }
            return result;
        }

        @Override
        protected boolean beforeInvoke(Object thisObject, Method method, Object[] args, Context context) {
            if (args != null && args.length > 0 && args[0] instanceof String) {
                args[0] = AltClient.getHostedPackage();
                return false;
            }
            return super.beforeInvoke(thisObject, method, args, context);
        }
    }

    public static class AddAppTaskHook extends MethodHook {
    }

    public static class GetTasksHook extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object thisObject, Method method, Object[] args, Context context) {
            if (args != null && args.length > 0 && args[0] instanceof Integer) {
                int refCount = (int) args[0];
                setResult(SandboxManager.getInstance().getRunningTasks(refCount));
                return true;
            }
            return super.beforeInvoke(thisObject, method, args, context);
        }
    }

    public static class GetRecentTasksHook extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object thisObject, Method method, Object[] args, Context context) {
            if (args != null && args.length > 1 && args[0] instanceof Integer && args[1] instanceof Integer) {
                int maxNum = (int) args[0];
                int flags = (int) args[1];
                List<ActivityManager.RecentTaskInfo> taskInfoList = SandboxManager.getInstance().getRecentTasks(maxNum, flags);
                setResult(ParceledListSliceJellyBeanMR2.ctor.newInstance(taskInfoList));
                return true;
            }
            return super.beforeInvoke(thisObject, method, args, context);
        }
    }

    private static class GetServicesHook extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object thisObject, Method method, Object[] args, Context context) {
            if (args != null && args.length > 1 && args[0] instanceof Integer
                    && args[1] instanceof Integer) {
                int maxNum = (int) args[0];
                int flags = (int) args[1];
                setResult(SandboxManager.getInstance().getRunningServices(maxNum));
                return true;
            }
            return super.beforeInvoke(thisObject, method, args, context);
        }
    }

    private static class GetProcessesInErrorStateHook extends MethodHook {
    }

    private static class GetContentProviderHook extends MethodHook {
        private int callerArgIndex;
        private int userArgIndex;
        private ProviderInfo providerInfo;
        private String authority;

        public GetContentProviderHook(int callerArgIndex, int userArgIndex) {
            this.callerArgIndex = callerArgIndex;
            this.userArgIndex = userArgIndex;
        }

        private Object resolveProviderHolder(Object thisObject, Method method, Object[] args,
                                             Object result, Context context) {
            IInterface provider = ContentProviderHolderOreo.provider.get(result);
            if (providerInfo != null && result != null) {
                if (provider != null) {
                    String address = AltClient.getInitPackage();
                    IInterface delegateProvider = SandboxManager.getInstance().getProviderInterface(providerInfo);
                    if (delegateProvider != null) {
                        provider = ServiceHooks.wrapProviderUncached(context, address, delegateProvider);
                        ContentProviderHolderOreo.provider.set(result, provider);
                        ContentProviderHolderOreo.info.set(result, providerInfo);
                    }
                } else {
                    ContentProviderHolderOreo.info.set(result, providerInfo);
                }
            } else if (provider != null) {
                provider = ServiceHooks.wrapProvider(context, authority, provider);
                ContentProviderHolderOreo.provider.set(result, provider);
            }

            return super.afterInvoke(thisObject, method, args, result, context);
        }

        @Override
        protected Object afterInvoke(Object thisObject, Method method, Object[] args, Object result, Context context) {
            if (AndroidVersions.isO()) {
                return resolveProviderHolder(thisObject, method, args, result, context);
            }
            IInterface provider = IActivityManager.ContentProviderHolder.provider.get(result);
            if (providerInfo != null && result != null) {
                if (provider != null) {
                    String address = AltClient.getInitPackage();
                    IInterface delegateProvider = SandboxManager.getInstance().getProviderInterface(providerInfo);
                    if (delegateProvider != null) {
                        provider = ServiceHooks.wrapProviderUncached(context, address, delegateProvider);
                        IActivityManager.ContentProviderHolder.provider.set(result, provider);
                        IActivityManager.ContentProviderHolder.info.set(result, providerInfo);
                    }
                } else {
                    IActivityManager.ContentProviderHolder.info.set(result, providerInfo);
                }
            } else if (provider != null) {
                provider = ServiceHooks.wrapProvider(context, authority, provider);
                IActivityManager.ContentProviderHolder.provider.set(result, provider);
            }
            return super.afterInvoke(thisObject, method, args, result, context);
        }

        @Override
        protected boolean beforeInvoke(Object thisObject, Method method, Object[] args, Context context) {
            providerInfo = null;
            authority = null;
            if (AltClient.isForceStopping()) {
                setResult(null);
                return true;
            }
            if (args != null && args.length > 1) {
                if (args[callerArgIndex] != null && args[callerArgIndex] instanceof String) {
                    authority = (String) args[callerArgIndex];
                    if (userArgIndex > 0) {
                        args[userArgIndex] = AltClient.getHostedPackage();
                    }

                    if (TextUtils.equals(authority, SandboxConfig.proxyProviderAuthority)) {
                        return false;
                    }

                    if (IntentActionFilter.isBlockedAuthority(authority)) {
                        setResult(null);
                        return true;
                    }

                    ProviderInfo info = context.getPackageManager().resolveContentProvider(authority, PackageManager.MATCH_DISABLED_COMPONENTS);
                    if (info != null) {
                        if (BlacklistConfig.gmsPackages.contains(info.packageName) && PluginHelper.isNoGMSFramework(AltClient.getVuid(), AltClient.getInitPackage())) {
                            setResult(null);
                            return true;
                        }
                        if (VirtualPackageManager.getInstance().hasCachedPackage(info.packageName)) {
                            if (!info.isEnabled()) {
                                setResult(null);
                                return true;
                            }
                            int provider = SandboxManager.getInstance().resolveProvider(info.packageName, info.processName,
                                    true, IntentRemapper.describeProvider(info));
                            if (provider < 0) {
                                setResult(null);
                                return true;
                            }
                            providerInfo = info;
                            args[callerArgIndex] = IntentRemapper.getProviderAuthority(provider);
                        } else if (IntentRemapper.isHostProcess(info.packageName)) {
                            if (TextUtils.isEmpty(info.authority)) {
                                setResult(null);
                                return true;
                            }
                            if (!info.authority.startsWith(AltClient.getHostedPackage()) &&
                                    !info.authority.startsWith(AltClient.getCorePackage()) &&
                                    !info.authority.startsWith(info.packageName)) {
                                setResult(null);
                                return true;
                            }
                        } else {
                            if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi") && args.length >= 5
                                    && args[4] instanceof Long) {
                                args[4] = 1;
                            }

                            if (TextUtils.equals("call_log", authority)
                                    || TextUtils.equals("sms", authority)
                                    || TextUtils.equals("mms", authority)
                                    || TextUtils.equals("mms-sms", authority)
                                    || TextUtils.equals("mms-setting", authority)
                                    || TextUtils.equals("sms-recog", authority)) {
                                args[callerArgIndex] = SandboxConfig.HOST_PACKAGE + ".provider_delegate";
                            }
                        }
                    }
                }
            }
            return false;
        }
    }

    private static class GetContentProviderExternalHook extends GetContentProviderHook {

        public GetContentProviderExternalHook(int callerArgIndex, int userArgIndex) {
            super(callerArgIndex, userArgIndex);
        }
    }

    private static class RemoveContentProviderHook extends MethodHook {
    }

    private static class RemoveContentProviderExternalHook extends MethodHook {
    }

    private static class PublishContentProvidersHook extends MethodHook {
    }

    private static class GetRunningServiceControlPanelHook extends MethodHook {
    }

    private static class StartServiceHook extends ServiceStartHook {
        @Override
        protected Intent buildServiceIntent(int uid, Intent newIntent, ServiceInfo serviceInfo) {
            return IntentRemapper.buildStartServiceProxyForCurrentUser(uid, newIntent, serviceInfo);
        }

        @Override
        protected boolean isBindCall() {
            return false;
        }

        @Override
        protected boolean denyService() {
            setResult(null);
            return true;
        }
    }

    private static class StopServiceHook extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object thisObject, Method method, Object[] args, Context context) {
            if (args != null && args.length > 2 && args[1] instanceof Intent
                    && (args[2] == null || args[2] instanceof String)) {
                Intent intent = (Intent) args[1];

                if (args[2] != null && args[2] instanceof String) {
                    intent.setDataAndType(intent.getData(), (String) args[2]);
                }
                ActivityManagerHook.rewriteDataUriIntent(intent);

                List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentServices(intent, PackageManager.MATCH_DISABLED_COMPONENTS);
                ResolveInfo resolveInfo = ActivityManagerHook.pickResolveInfo(resolveInfoList);
                if (resolveInfo == null && intent.getComponent() != null && AndroidVersions.isT()) {
                    List<ResolveInfo> resolveInfoList2 = context.getPackageManager().queryIntentServices(
                            new Intent().setComponent(intent.getComponent()), PackageManager.MATCH_DISABLED_COMPONENTS);
                    resolveInfo = ActivityManagerHook.pickResolveInfo(resolveInfoList2);
                }
                if (resolveInfo != null && resolveInfo.serviceInfo != null) {
                    if (VirtualPackageManager.getInstance().hasCachedPackage(resolveInfo.serviceInfo.packageName)) {
                        boolean killed = false;
                        if (resolveInfo.serviceInfo.isEnabled()) {
                            killed = SandboxManager.getInstance().isComponentEnabled(resolveInfo.serviceInfo.processName,
                                    new ComponentName(resolveInfo.serviceInfo.packageName, resolveInfo.serviceInfo.name), -1);
                        }
                        setResult(killed ? 1 : 0);
                        return true;
                    } else if (IntentRemapper.isHostProcess(resolveInfo.serviceInfo.packageName)) {
                        setResult(-1);
                        return true;
                    }
                }

            }
            return super.beforeInvoke(thisObject, method, args, context);
        }
    }


    private static class StopServiceTokenHook extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object thisObject, Method method, Object[] args, Context context) {
            if (args != null && args.length > 2 && args[0] instanceof ComponentName
                    && args[1] instanceof LocalServiceManager.ServiceRecord && args[2] instanceof Integer) {
                ComponentName componentName = (ComponentName) args[0];
                LocalServiceManager.ServiceRecord stub = (LocalServiceManager.ServiceRecord) args[1];
                int startId = (Integer) args[2];
                List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentServices(new Intent().setComponent(componentName), PackageManager.MATCH_DISABLED_COMPONENTS);
                ResolveInfo resolveInfo = ActivityManagerHook.pickResolveInfo(resolveInfoList);
                if (resolveInfo != null && resolveInfo.serviceInfo != null) {
                    if (VirtualPackageManager.getInstance().hasCachedPackage(componentName.getPackageName())) {
                        boolean killed = false;
                        if (resolveInfo.serviceInfo.isEnabled()) {
                            killed = SandboxManager.getInstance().isComponentEnabled(resolveInfo.serviceInfo.processName,
                                    componentName, startId);
                        }
                        setResult(killed);
                        return true;
                    } else if (IntentRemapper.isHostProcess(resolveInfo.serviceInfo.packageName) && !AltClient.isForceStopping()) {
                        setResult(false);
                        return true;
                    }
                }
            }
            return super.beforeInvoke(thisObject, method, args, context);
        }
    }

    private static class SetServiceForegroundHook extends MethodHook {
        private boolean hasCustomContentView(Notification notification) {
            boolean hasCustomContentView = notification.contentView != null ||
                    notification.extras.getBoolean("android.rebuild.contentView");
            if (!hasCustomContentView) {
                if (notification.extras.getParcelable("android.appInfo") != null) {
                    hasCustomContentView = true;
                }
            }
            return hasCustomContentView;
        }

        @Override
        protected boolean beforeInvoke(Object thisObject, Method method, Object[] args, Context context) {
            if (args != null && args.length > 4
                    && args[0] instanceof ComponentName && args[1] instanceof LocalServiceManager.ServiceRecord
                    && args[2] instanceof Integer && (args[3] == null || args[3] instanceof Notification)
                    && args[4] instanceof Boolean) {
                ComponentName componentName = (ComponentName) args[0];
                int id = (Integer) args[2];
                Notification notification = (Notification) args[3];
                boolean removeNotify = (Boolean) args[4];

                if (TextUtils.equals(componentName.getPackageName(), AltClient.getHostedPackage())) {
                    return false;
                }

                boolean enableCheck = id != 0 && notification != null && hasCustomContentView(notification) && notification.icon != 0;
                if (notification != null) {
                    if (SandboxConfig.useNotificationRebuild) {
                        notification = BitmapUtils.processNotificationLite(context, componentName.getPackageName(), notification, true);
                    } else {
                        notification = BitmapUtils.processNotificationAndPublic(context, componentName.getPackageName(), id, null, notification, true);
                    }
                }
                LocalServiceManager.getInstance().scheduleStart(componentName, enableCheck, id, notification, removeNotify);
                setResult(null);
                return true;
            }
            return super.beforeInvoke(thisObject, method, args, context);
        }
    }

    private static class BindServiceHook extends ServiceStartHook {

        @Override
        protected Intent buildServiceIntent(int uid, Intent newIntent, ServiceInfo serviceInfo) {
            if (!ActivityManagerHook.getProxyServiceMap().containsKey(newIntent.getComponent())) {
                return IntentRemapper.buildServiceProxyForCurrentUser(uid, newIntent, serviceInfo,
                        SandboxManager.getInstance().queryPackageState(uid, serviceInfo.packageName, serviceInfo.processName, serviceInfo.name));
            }

            ComponentName name = newIntent.getComponent();
            return new Intent().setComponent(new ComponentName(AltClient.getHostedPackage(), DummyService.class.getName()));
        }

        @Override
        protected boolean isBindCall() {
            return true;
        }

        @Override
        protected boolean denyService() {
            setResult(0);
            return true;
        }
    }

    private static class UnbindServiceHook extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object thisObject, Method method, Object[] args, Context context) {
            if (args != null && args.length > 0 && args[0] instanceof IServiceConnection) {
                IServiceConnection connection = (IServiceConnection) args[0];
                if (connection != null) {
                    args[0] = LocalServiceManager.getInstance().removeProxy(connection);
                    SandboxManager.getInstance().unbindServiceConnection((IServiceConnection) args[0]);
                }
            }
            return super.beforeInvoke(thisObject, method, args, context);
        }
    }

    private static class PublishServiceHook extends MethodHook {

    }

    private static class UnbindFinishedHook extends MethodHook {

    }

    private static class PeekServiceHook extends ServiceStartHook {

        @Override
        protected Intent buildServiceIntent(int uid, Intent newIntent, ServiceInfo serviceInfo) {
            return IntentRemapper.buildServiceProxyForCurrentUser(uid, newIntent, serviceInfo,
                    SandboxManager.getInstance().queryPackageState(uid, serviceInfo.packageName, serviceInfo.processName, serviceInfo.name));
        }

        @Override
        protected boolean isBindCall() {
            return false;
        }

        @Override
        protected boolean denyService() {
            setResult(null);
            return true;
        }
    }

    private static class BindBackupAgentHook extends MethodHook {
    }

    private static class BackupAgentCreatedHook extends MethodHook {
    }

    private static class UnbindBackupAgentHook extends MethodHook {
    }

    private static class KillApplicationProcessHook extends MethodHook {
    }

    private static class StartInstrumentationHook extends MethodHook {
    }

    public static class GetActivityClassForTokenHook extends MethodHook {
    }

    public static class GetPackageForTokenHook extends MethodHook {
    }

    public static class GetIntentSenderHook extends MethodHook {
        private String pendingPackage;
        private AlarmManager alarmManager;
        private int senderType;
        private int typeIndex;
        private int packageIndex;
        private int intentsIndex;
        private int resolvedTypesIndex;
        private int flagsIndex;

        GetIntentSenderHook(int typeIndex, int packageIndex, int intentsIndex, int resolvedTypesIndex, int flagsIndex) {
            this.typeIndex = typeIndex;
            this.packageIndex = packageIndex;
            this.intentsIndex = intentsIndex;
            this.resolvedTypesIndex = resolvedTypesIndex;
            this.flagsIndex = flagsIndex;
        }

        private void cancelAlarm(Context context, PendingIntent pi) {
            if (alarmManager == null) {
                alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            }
            if (alarmManager != null) {
                alarmManager.cancel(pi);
            }
        }

        private PendingIntent createPendingIntent(Object thisObject, Method method, Object[] args) {
            IInterface result = null;
            try {
                result = (IInterface) method.invoke(thisObject, args);
            } catch (IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
            if (result == null) {
                return null;
            }
            Parcel out = Parcel.obtain();
            try {
                out.writeStrongBinder(result.asBinder());
                out.setDataPosition(0);
                return PendingIntent.CREATOR.createFromParcel(out);
            } finally {
                out.recycle();
            }
        }

        @Override
        protected Object afterInvoke(Object thisObject, Method method, Object[] args, Object result, Context context) {
            if (result instanceof IInterface && pendingPackage != null) {
                IBinder token = ((IInterface) result).asBinder();
                SandboxManager.getInstance().updateActivityState(token, pendingPackage, this.senderType);
            }
            return super.afterInvoke(thisObject, method, args, result, context);
        }

        @Override
        protected boolean beforeInvoke(Object thisObject, Method method, Object[] args, Context context) {
            pendingPackage = null;

            if (args != null && args.length > 7) {
                if (args[typeIndex] instanceof Integer
                        && args[packageIndex] instanceof String
                        && args[intentsIndex] instanceof Intent[]
                        && (args[resolvedTypesIndex] == null || args[resolvedTypesIndex] instanceof String[])
                        && args[flagsIndex] instanceof Integer) {
                    senderType = (Integer) args[typeIndex];
                    Intent[] intents = (Intent[]) args[intentsIndex];
                    String[] resolvedTypes = (String[]) args[resolvedTypesIndex];
                    int flags = (int) args[flagsIndex];

                    pendingPackage = (String) args[packageIndex];
                    args[packageIndex] = context.getPackageName();
                    if (intents.length > 0) {
                        Intent intent = intents[intents.length - 1];
                        if (resolvedTypes != null && resolvedTypes.length >= intents.length) {
                            intent.setDataAndType(intent.getData(), resolvedTypes[intents.length - 1]);
                        }

                        flags &= ~0x58;

                        Intent newIntent = IntentRemapper.wrapWithSelectorForCurrentUser(senderType, intent, pendingPackage);
                        args[intentsIndex] = new Intent[]{newIntent};
                        args[resolvedTypesIndex] = new String[]{null};

                        // FLAG_UPDATE_CURRENT is turned into FLAG_CANCEL_CURRENT, dropping FLAG_NO_CREATE as well
                        if ((flags & PendingIntent.FLAG_UPDATE_CURRENT) != 0) {
                            flags &= 0xd7ffffff;
                            flags |= PendingIntent.FLAG_CANCEL_CURRENT;
                        }
                        if ((flags & PendingIntent.FLAG_IMMUTABLE) != 0) {
                            flags &= ~(PendingIntent.FLAG_IMMUTABLE); // 0xfbffffff;
                        }
                        if (AndroidVersions.isS()) {
                            flags |= PendingIntent_S.FLAG_MUTABLE.get();
                        }

                        if ((flags & PendingIntent.FLAG_CANCEL_CURRENT) != 0 && AndroidVersions.supportsCancelCurrentCheck()) {
                            // look up an existing sender and cancel its alarms before it gets replaced
                            args[flagsIndex] = PendingIntent.FLAG_NO_CREATE;
                            PendingIntent pi = createPendingIntent(thisObject, method, args);
                            if (pi != null) {
                                cancelAlarm(context, pi);
                            }
                        }

                        args[flagsIndex] = flags;
                    }
                }
            }
            return super.beforeInvoke(thisObject, method, args, context);
        }
    }

    private static class ClearApplicationUserDataHook extends MethodHook {
    }

    private static class HandleIncomingUserHook extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object thisObject, Method method, Object[] args, Context context) {
            if (args != null && args.length > 6 && args[6] instanceof String) {
                args[6] = context.getPackageName();
            }
            return super.beforeInvoke(thisObject, method, args, context);
        }
    }

    private static class GrantUriPermissionHook extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object thisObject, Method method, Object[] args, Context context) {
            setResult(null);
            return true;
        }
    }

    private static class GetPersistedUriPermissionsHook extends MethodHook {

        @Override
        protected boolean beforeInvoke(Object thisObject, Method method, Object[] args, Context context) {
            if (args != null && args.length > 0 && args[0] instanceof String) {
                args[0] = context.getPackageName();
            }
            return super.beforeInvoke(thisObject, method, args, context);
        }
    }


    private static class KillBackgroundProcessesHook extends MethodHook {
    }

    private static class ForceStopPackageHook extends MethodHook {
    }

    private static class GetRunningAppProcessesHook extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object thisObject, Method method, Object[] args, Context context) {
            setResult(SandboxManager.getInstance().getRunningAppProcesses());
            return true;
        }
    }

    private static class GetRunningExternalApplicationsHook extends MethodHook {
    }

    private static class GetMyMemoryStateHook extends MethodHook {
    }

    private static class CrashApplicationHook extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object thisObject, Method method, Object[] args, Context context) {
            if (args != null && args.length > 2 && args[2] instanceof String) {
                args[2] = context.getPackageName();
            }
            return super.beforeInvoke(thisObject, method, args, context);
        }
    }

    private static class GrantUriPermissionFromOwnerHook extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object thisObject, Method method, Object[] args, Context context) {
            if (args != null && args.length > 2
                    && args[2] instanceof String) {
                String granteePackage = (String) args[2];
                if (!VirtualPackageManager.getInstance().hasCachedPackage(granteePackage)) {
                    return super.beforeInvoke(thisObject, method, args, context);
                }
                args[2] = context.getPackageName();
            }
            return super.beforeInvoke(thisObject, method, args, context);
        }
    }

    private static class CheckGrantUriPermissionHook extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object thisObject, Method method, Object[] args, Context context) {
            if (args != null && args.length > 1
                    && args[1] instanceof String) {
                String granteePackage = (String) args[1];
                if (!VirtualPackageManager.getInstance().hasCachedPackage(granteePackage)) {
                    return super.beforeInvoke(thisObject, method, args, context);
                }
                args[1] = context.getPackageName();
            }
            return super.beforeInvoke(thisObject, method, args, context);
        }
    }

    public static class StartActivitiesHook extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object thisObject, Method method, Object[] args, Context context) {
            if (AltClient.isForceStopping()) {
                setResult(0);
                return true;
            }

            int intentIdx = BinderHookHandler.indexOfInstance(args, Intent[].class, 0);
            if (intentIdx < 0) {
                return false;
            }
            if (args.length <= intentIdx + 1) {
                return false;
            }
            Intent[] oldIntents = (Intent[]) args[intentIdx];
            String[] oldResolvedTypes = (String[]) args[intentIdx + 1];
            if (oldIntents != null && oldIntents.length > 0 && isInternalIntent(oldIntents[0])) {
                return false;
            }

            int iBinderIdx = BinderHookHandler.indexOfInstance(args, IBinder.class, 1);
            IBinder caller = null;
            if (iBinderIdx >= 0) {
                caller = (IBinder) args[iBinderIdx];
            }
            int bundleIndex = BinderHookHandler.indexOfInstance(args, Bundle.class, 1);
            Bundle options = null;
            if (bundleIndex >= 0) {
                options = (Bundle) args[bundleIndex];
            }

            List<Intent> newIntents = new ArrayList<>();
            List<ActivityInfo> resolveInfos = new ArrayList<>();

            Intent[] intents = oldIntents;
            String[] resolvedTypes = oldResolvedTypes;

            for (int j = 0; j < intents.length; j++) {
                if (isInternalIntent(intents[j])) {
                    continue;
                }
                if (resolvedTypes != null && resolvedTypes[j] != null) {
                    intents[j].setDataAndType(intents[j].getData(), resolvedTypes[j]);
                }
                rewriteDataUriIntent(intents[j]);
                ResolveInfo resolveInfo;
                List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(intents[j], PackageManager.MATCH_DISABLED_COMPONENTS);
                resolveInfo = ActivityManagerHook.pickResolveInfo(resolveInfoList);
                if (resolveInfo == null && intents[j].getComponent() != null && AndroidVersions.isT()) {
                    List<ResolveInfo> resolveInfoList2 = context.getPackageManager().queryIntentActivities(
                            new Intent().setComponent(intents[j].getComponent()), PackageManager.MATCH_DISABLED_COMPONENTS);
                    resolveInfo = ActivityManagerHook.pickResolveInfo(resolveInfoList2);
                }
                if (resolveInfo != null && resolveInfo.activityInfo != null) {
                    if (VirtualPackageManager.getInstance().hasCachedPackage(resolveInfo.activityInfo.packageName)) {
                        if (resolveInfo.activityInfo.isEnabled()) {
                            VirtualPackageManager.resolveTargetActivity(context, intents[j], resolveInfo);
                            if (intents[j].getComponent() == null) {
                                ActivityInfo activityInfo = resolveInfo.activityInfo;
                                ComponentName component = new ComponentName(activityInfo.packageName, activityInfo.name);
                                intents[j].setComponent(component);
                            }
                            newIntents.add(intents[j]);
                            resolveInfos.add(resolveInfo.activityInfo);
                        }
                        continue;
                    }
                    if (IntentRemapper.isHostProcess(resolveInfo.activityInfo.packageName)) {
                        continue;
                    }
                    newIntents.add(intents[j]);
                    resolveInfos.add(resolveInfo.activityInfo);
                }
            }

            if (newIntents.size() > 0) {
                Intent[] newIntentsArray = SandboxManager.getInstance().startActivities(caller, newIntents.toArray(new Intent[0]),
                        resolveInfos.toArray(new ActivityInfo[0]), options);
                if (newIntentsArray != null) {
                    String[] newTypes = new String[newIntentsArray.length];
                    for (int k = 0; k < newIntentsArray.length; k++) {
                        newTypes[k] = newIntentsArray[k].getType();
                    }
                    args[intentIdx] = newIntentsArray;
                    args[intentIdx + 1] = newTypes;
                    return false;
                }
            }
            setResult(0);
            return true;
        }
    }

    public static class GetPackageScreenCompatModeHook extends MethodHook {
    }

    public static class SetPackageScreenCompatModeHook extends MethodHook {
    }

    public static class GetPackageAskScreenCompatHook extends MethodHook {
    }

    public static class SetPackageAskScreenCompatHook extends MethodHook {
    }

    public static class NavigateUpToHook extends MethodHook {

        @Override
        protected boolean beforeInvoke(Object thisObject, Method method, Object[] args, Context packageContext) {
            if (AltClient.isForceStopping()) {
                return blockNavigate();
            }

            int intentIdx = -1;

            intentIdx = BinderHookHandler.indexOfInstance(args, Intent.class, 0);
            if (intentIdx >= 0 && args.length > intentIdx) {
                Intent intent = (Intent) args[intentIdx];
                if (isInternalIntent(intent)) {
                    return false;
                }
                rewriteDataUriIntent(intent);
                ResolveInfo resolveInfo;
                List<ResolveInfo> resolveInfoList = packageContext.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DISABLED_COMPONENTS);
                resolveInfo = ActivityManagerHook.pickResolveInfo(resolveInfoList);
                if (resolveInfo == null && intent.getComponent() != null && AndroidVersions.isT()) {
                    List<ResolveInfo> resolveInfoList2 = packageContext.getPackageManager().queryIntentActivities(
                            new Intent().setComponent(intent.getComponent()), PackageManager.MATCH_DISABLED_COMPONENTS);
                    resolveInfo = ActivityManagerHook.pickResolveInfo(resolveInfoList2);
                }
                if (resolveInfo != null && resolveInfo.activityInfo != null) {
                    if (VirtualPackageManager.getInstance().hasCachedPackage(resolveInfo.activityInfo.packageName)) {
                        if (resolveInfo.activityInfo.isEnabled()) {
                            VirtualPackageManager.resolveTargetActivity(packageContext, intent, resolveInfo);
                            if (intent.getComponent() == null) {
                                ActivityInfo activityInfo = resolveInfo.activityInfo;
                                ComponentName component = new ComponentName(activityInfo.packageName, activityInfo.name);
                                intent.setComponent(component);
                            }

                            int iBinderIdx = BinderHookHandler.indexOfInstance(args, IBinder.class, 1);
                            IBinder caller = null;
                            if (iBinderIdx >= 0) {
                                caller = (IBinder) args[iBinderIdx];
                            }
                            intent = SandboxManager.getInstance().startActivityLocal(caller, intent, resolveInfo.activityInfo,
                                    null, -1);
                            if (intent != null) {
                                args[intentIdx] = intent;
                                return false;
                            }
                            setResult(true);
                            return true;
                        } else {
                            return blockNavigate();
                        }
                    } else if (IntentRemapper.isHostProcess(resolveInfo.activityInfo.packageName)) {
                        return blockNavigate();
                    }
                }
            }
            return false;
        }

        protected boolean blockNavigate() {
            setResult(false);
            return true;
        }
    }

    private static class ServiceDoneExecutingHook extends MethodHook {
    }

    @TargetApi(21)
    public static class SetTaskDescriptionHook extends MethodHook {

        @Override
        protected boolean beforeInvoke(Object thisObject, Method method, Object[] args, Context context) {
            if (args != null && args.length > 1 && args[0] instanceof IBinder
                    && args[1] instanceof ActivityManager.TaskDescription) {
                IBinder binder = (IBinder) args[0];
                ActivityManager.TaskDescription source = (ActivityManager.TaskDescription) args[1];
                String label = source.getLabel();
                Bitmap icon = source.getIcon();

                if (TextUtils.isEmpty(label) || !(label.endsWith(labelSuffix) && icon != null)) {
                    Application app = SandboxManager.getInstance().getInitialApplication();
                    if (app != null) {
                        if (label == null) {
                            label = app.getApplicationInfo().loadLabel(app.getPackageManager()) + labelSuffix;
                        } else if (!label.endsWith(labelSuffix)) {
                            label += labelSuffix;
                        }
                        if (icon == null) {
                            Drawable origin = null;
                            try {
                                origin = app.getApplicationInfo().loadIcon(app.getPackageManager());
                            } catch (Exception e) {
                                try {
                                    origin = app.getDrawable(android.R.drawable.sym_def_app_icon);
                                } catch (Exception ex) {
                                }
                            }
                            if (origin != null) {
                                if (origin instanceof BitmapDrawable) {
                                    icon = ((BitmapDrawable) origin).getBitmap();
                                } else {
                                    icon = SandboxManager.createIconBitmap(origin, app.getBaseContext());
                                }
                            }
                        }

                        label = TextUtils.isEmpty(renamedLabel) ? label : renamedLabel;
                        args[1] = new ActivityManager.TaskDescription(label, icon, source.getPrimaryColor());
                    }
                }
            }
            return super.beforeInvoke(thisObject, method, args, context);
        }
    }


    private static abstract class ServiceStartHook extends MethodHook {
        private ServiceInfo resolvedService = null;
        protected boolean bindFlag = false;

        @Override
        protected Object afterInvoke(Object thisObject, Method method, Object[] args, Object result, Context context) {
            if (result instanceof ComponentName && resolvedService != null) {
                return new ComponentName(resolvedService.packageName, resolvedService.name);
            }
            return result;
        }

        @Override
        protected boolean beforeInvoke(Object thisObject, Method method, Object[] args, Context context) {
            resolvedService = null;
            if (AltClient.isForceStopping()) {
                return denyService();
            }
            ArgLogger.dumpArgs(method, args);
            if (args != null) {
                int intentIdx = BinderHookHandler.indexOfInstance(args, Intent.class, 0);
                int typeIdx = intentIdx + 1;
                int connectionIdx = intentIdx + 2;
                int flagIdx = intentIdx + 3;
                int serviceFlags = 0;
                if (args[flagIdx] instanceof Integer) {
                    serviceFlags = (int) args[flagIdx];
                } else if (args[flagIdx] instanceof Long) {
                    serviceFlags = ((Long) args[flagIdx]).intValue();
                }
                if (args.length > intentIdx + (isBindCall() ? 2 : 1)
                        && (args[typeIdx] == null || args[typeIdx] instanceof String)) {
                    if (!isBindCall() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            && args.length >= 6
                            && args[3] instanceof Boolean) {
                        args[3] = false;
                    }
                    Intent intent = (Intent) args[intentIdx];
                    String serviceStr = intent.getPackage();

                    if (intent.getComponent() != null && TextUtils.equals(
                            intent.getComponent().getPackageName(), "com.google.android.webview")
                            && PluginHelper.isNoGoogleWebview(AltClient.getVuid(), AltClient.getInitPackage())) {
                        serviceStr = intent.getPackage();
                        return denyService();
                    }

                    if (BlacklistConfig.gmsPackages.contains(intent.getPackage())
                            && PluginHelper.isNoGMSFramework(AltClient.getVuid(), AltClient.getInitPackage())) {
                        serviceStr = intent.getPackage();
                        return denyService();
                    }

                    if (PluginHelper.isServiceBlackListMode(AltClient.getVuid(), AltClient.getInitPackage())) {
                        for (String black : PluginHelper.getServiceBlackList(AltClient.getVuid(), AltClient.getInitPackage())) {
                            if (TextUtils.isEmpty(black.trim())) {
                                continue;
                            }
                            Pattern pst = Pattern.compile(Pattern.quote(black.trim()));
                            Matcher m = pst.matcher(intent.toString());
                            if (m.find()) {
                                return denyService();
                            }
                        }
                    }


                    if (TextUtils.equals("com.samsung.android.videolist", AltClient.getInitPackage()) ||
                            TextUtils.equals("com.samsung.android.video", AltClient.getInitPackage())) {
                        if (IntentActionFilter.isBlockedComponent(intent.getComponent())) {
                            return denyService();
                        }
                    }
                    int packageIdx;
                    if (bindFlag) {
                        args[6] = null;
                        packageIdx = 7;
                    } else {
                        packageIdx = 6;
                    }
                    if (isBindCall() && args.length >= 8 && args[packageIdx] instanceof String
                            && !TextUtils.equals(AltClient.getHostedPackage(), (String) args[packageIdx])) {
                        String preAddress = (String) args[packageIdx];
                        args[packageIdx] = AltClient.getHostedPackage();
                        args[packageIdx] = AltClient.getHostedPackage();
                    }
                    String type = (String) args[typeIdx];
                    if (type != null) {
                        intent.setDataAndType(intent.getData(), type);
                    }
                    ActivityManagerHook.rewriteDataUriIntent(intent);

                    IServiceConnection iServiceConnection = null;
                    if (isBindCall()) {
                        iServiceConnection = (IServiceConnection) args[connectionIdx];
                        if (iServiceConnection != null) {
                            args[connectionIdx] = LocalServiceManager.getInstance().wrapConnection(iServiceConnection);
                        }
                    }

                    IBinder binder = LocalServiceManager.getInstance().resolveBinder(intent);
                    serviceStr = intent.getPackage();

                    if (binder != null) {
                        ComponentName componentName = new ComponentName(AltClient.getHostedPackage(), DummyService.class.getName());
                        intent.setComponent(componentName);
                        intent.putExtra("ComponentName", componentName);
                        intent.setPackage(AltClient.getHostedPackage());
                        if (args[connectionIdx] instanceof IServiceConnection) {
                            LocalServiceManager.getInstance().setProxyBinder((IServiceConnection) args[connectionIdx], binder);
                            SandboxManager.getInstance().bindServiceConnection((IServiceConnection) args[connectionIdx], AltClient.getVpid(), componentName);
                            if (args[flagIdx] != null) {
                                LocalServiceManager.getInstance().setComponentFlag(componentName, serviceFlags);
                            }
                        }
                    } else {
                        boolean hasServiceConnection = isBindCall() ? args[connectionIdx] instanceof IServiceConnection : true;
                        List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentServices(intent, PackageManager.MATCH_DISABLED_COMPONENTS);
                        ResolveInfo resolveInfo = ActivityManagerHook.pickResolveInfo(resolveInfoList);
                        if (resolveInfo == null && intent.getComponent() != null && AndroidVersions.isT()) {
                            List<ResolveInfo> resolveInfoList2 = context.getPackageManager().queryIntentServices(
                                    new Intent().setComponent(intent.getComponent()), PackageManager.MATCH_DISABLED_COMPONENTS);
                            resolveInfo = ActivityManagerHook.pickResolveInfo(resolveInfoList2);
                        }
                        if (resolveInfo != null && resolveInfo.serviceInfo != null) {

                            if (IntentActionFilter.isBlockedService(resolveInfo.serviceInfo.packageName, intent)) {
                                return denyService();
                            }

                            resolvedService = resolveInfo.serviceInfo;
                            if (VirtualPackageManager.getInstance().hasCachedPackage(resolvedService.packageName)) {
                                if (bindFlag) {
                                    if ((resolvedService.flags & ServiceInfo.FLAG_ISOLATED_PROCESS) != 0) {
                                        args[6] = null;
                                        if (iServiceConnection != null) {
                                            ((LocalServiceManager.ServiceConnectionProxy) LocalServiceManager.getInstance().wrapConnection(iServiceConnection)).setComponentName(new ComponentName(resolvedService.packageName, resolvedService.name));
                                        }
                                    }
                                }

                                if (!resolvedService.isEnabled()) {
                                    resolvedService = null;
                                    return denyService();
                                }

                                SandboxManager manager = SandboxManager.getInstance();
                                int uid = manager.resolveProvider(resolvedService.packageName, resolvedService.processName,
                                        true, IntentRemapper.describeService(resolvedService, intent));
                                if (uid >= 0) {
                                    args[intentIdx] = buildServiceIntent(uid, intent, resolvedService);
                                } else {
                                    String name = resolvedService.processName;
                                    return denyService();
                                }

                                if (isBindCall()) {
                                    SandboxManager.getInstance().bindServiceConnection((IServiceConnection) args[connectionIdx],
                                            uid, new ComponentName(resolvedService.packageName, resolvedService.name));
                                    if (args[flagIdx] != null) {
                                        ComponentName cn = intent.getComponent();
                                        if (cn == null) {
                                            cn = new ComponentName(resolvedService.packageName, resolvedService.name);
                                        }
                                        LocalServiceManager.getInstance().setComponentFlag(cn, serviceFlags);
                                        // the sign bit is cleared before the flags go to the system
                                        if ((serviceFlags & 0x80000000) != 0) {
                                            serviceFlags = serviceFlags & Integer.MAX_VALUE;

                                            args[flagIdx] = serviceFlags;
                                        }
                                    }
                                } else {
                                    ComponentName cn = intent.getComponent();
                                    if (cn == null) {
                                        cn = new ComponentName(resolvedService.packageName, resolvedService.name);
                                    }
                                    LocalServiceManager.getInstance().setComponentFlag(cn, 1);
                                }
                            } else if (IntentActionFilter.isBlockedExternalService(resolvedService.packageName, intent)) {
                                resolvedService = null;
                                return denyService();
                            }
                        }

                    }
                }
            }
            resolvedService = null;
            return super.beforeInvoke(thisObject, method, args, context);
        }

        protected abstract Intent buildServiceIntent(int uid, Intent newIntent, ServiceInfo serviceInfo);

        protected abstract boolean isBindCall();

        protected abstract boolean denyService();

    }

    private static class BroadcastDurationHook extends MethodHook {
        // argument index and options key of the temporary allowlist duration, which differ by Android version
        private static int temporaryAllowlistIndex = -1;
        private static String temporaryAllowlistKey = "";

        static {
            if (AndroidVersions.isT()) {
                temporaryAllowlistIndex = 12;
                temporaryAllowlistKey = "android:broadcast.temporaryAppAllowlistDuration";
            } else if (AndroidVersions.isS()) {
                temporaryAllowlistIndex = 11;
                temporaryAllowlistKey = "android:broadcast.temporaryAppAllowlistDuration";
            } else if (AndroidVersions.isR()) {
                temporaryAllowlistIndex = 10;
                temporaryAllowlistKey = "android:broadcast.temporaryAppWhitelistDuration";
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                temporaryAllowlistIndex = 9;
                temporaryAllowlistKey = "android:broadcast.temporaryAppWhitelistDuration";
            }
        }

        private static Bundle getOptionsBundle(Object[] args) {
            if (args.length > temporaryAllowlistIndex && args[temporaryAllowlistIndex] instanceof Bundle) {
                return (Bundle) args[temporaryAllowlistIndex];
            }
            return null;
        }

        protected void applyTemporaryAllowlist(Object[] args) {
            if (args == null) {
                return;
            }

            if (temporaryAllowlistIndex == -1 || TextUtils.isEmpty(temporaryAllowlistKey)) {
                return;
            }

            try {
                Bundle options = getOptionsBundle(args);
                if (options == null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        temporaryAllowlistIndex = 12;
                        options = getOptionsBundle(args);
                    }
                    if (options == null) {
                        return;
                    }
                }
                long tempValue = options.getLong(temporaryAllowlistKey);
                if (tempValue <= 0) {
                    return;
                }

                // replace the options with plain ones that carry no allowlist duration
                Object optionsInst = BroadcastOptions_.makeBasic.invoke();
                Bundle newOptions = BroadcastOptions_.toBundle.invoke(optionsInst);
                args[temporaryAllowlistIndex] = newOptions;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static abstract class ArgIndexHook extends MethodHook {
        protected int firstIndex;
        protected int secondIndex;
        protected int clearIndex;
        protected int minLength;
        protected String pendingPackage;

        public ArgIndexHook(int firstIndex, int secondIndex, int clearIndex, int minLength) {
            this.firstIndex = firstIndex;
            this.secondIndex = secondIndex;
            this.clearIndex = clearIndex;
            this.minLength = minLength;
        }

        @Override
        protected Object afterInvoke(Object thisObject, Method method, Object[] args, Object result, Context context) {
            if (result instanceof Intent) {
                result = SandboxManager.getInstance().unwrapIntent(pendingPackage, (Intent) result);
            }
            return super.afterInvoke(thisObject, method, args, result, context);
        }

        @Override
        protected boolean beforeInvoke(Object thisObject, Method method, Object[] args, Context context) {
            if (args.length >= 1) {
                pendingPackage = (String) args[1];
                args[1] = context.getPackageName();
            }

            if (clearIndex != -1) {
                args[clearIndex] = null;
            }
            if (args.length > minLength) {
                rewriteArgs(args, context);
            }
            try {
                Object result = method.invoke(thisObject, args);
                afterInvoke(thisObject, method, args, result, context);
                return true;
            } catch (IllegalStateException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
                setResult(null);
                return true;
            }
        }

        protected abstract void rewriteArgs(Object[] args, Context context);
    }

    private class CheckPermissionHook extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object thisObject, Method method, Object[] args, Context context) {
            StringBuilder inputParams = new StringBuilder();
            for (int i = 0; i < args.length; i++) {
                if (inputParams.length() > 0) {
                    inputParams.append(" , ");
                }
                inputParams.append(args[i]);
            }
            // check(String permission, int pid, int uid)
            if (args.length > 2 && args[0] instanceof String
                    && args[1] instanceof Integer && args[2] instanceof Integer) {
                String permission = (String) args[0];
                int pid = (int) args[1];
                int uid = (int) args[2];

                setResult(SandboxManager.getInstance().checkPermission(permission, pid, uid));
                return true;
            }
            return super.beforeInvoke(thisObject, method, args, context);
        }
    }

    public static class UpdateConfigurationHook extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object thisObject, Method method, Object[] args, Context context) {
            setResult(null);
            return true;
        }
    }

    private class IsUserRunningHook extends MethodHook {

        @Override
        protected boolean beforeInvoke(Object thisObject, Method method, Object[] args, Context context) {
            int userId = -1;
            if (args.length >= 1 && args[0] instanceof Integer) {
                userId = (int) args[0];
            }
            setResult(userId == 0);
            return true;
        }
    }

    private class GetCurrentUserHook extends MethodHook {

        @Override
        protected boolean beforeInvoke(Object thisObject, Method method, Object[] args, Context context) {
            Object user = null;
            final int GLOBAL_USER_ID = 0;
            if (UserHandle.Class != null && UserInfo.Class != null) {
                boolean isRootUser = UserHandle.getCallingUserId.invoke().intValue() == GLOBAL_USER_ID;
                if (isRootUser) {
                    final int PRIMARY_FLAG = UserInfo.FLAG_PRIMARY.get();
                    user = UserInfo.ctor.newInstance(GLOBAL_USER_ID,
                            "user", PRIMARY_FLAG);
                }
            }
            setResult(user);
            return true;
        }
    }

    private class GetCurrentUserIdHook extends MethodHook {

        @Override
        protected boolean beforeInvoke(Object thisObject, Method method, Object[] args, Context context) {
            ArgLogger.dumpArgs(method, args);
            setResult(0);
            return true;
        }
    }

    private class SetAppLockedVerifyingHook extends MethodHook {

        @Override
        protected boolean beforeInvoke(Object thisObject, Method method, Object[] args, Context context) {
            int index = BinderHookHandler.indexOfInstance(args, String.class, 0);
            if (index >= 0) {
                args[index] = context.getPackageName();
            }
            return super.beforeInvoke(thisObject, method, args, context);
        }
    }

    private class HandleApplicationCrashHook extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object thisObject, Method method, Object[] args, Context context) {
            setResult(null);
            System.exit(0);
            return true;
        }
    }

    private class AddPackageDependencyHook extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object thisObject, Method method, Object[] args, Context context) {
            setResult(null);
            return true;
        }
    }

    public static class MoveActivityTaskToBackHook extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object thisObject, Method method, Object[] args, Context context) {
            if (args != null && args.length > 0
                    && args[0] instanceof IBinder) {
                IBinder token = (IBinder) args[0];
            }
            return super.beforeInvoke(thisObject, method, args, context);
        }
    }

    public static class ShouldUpRecreateTaskHook extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object thisObject, Method method, Object[] args, Context context) {
            if (args != null && args.length > 0
                    && args[0] instanceof IBinder) {
                SandboxManager.LaunchRecord record = SandboxManager.getInstance().getActivityRecord((IBinder) args[0]);
                if (record != null) {
                    setResult(false);
                    return true;
                }
            }
            return super.beforeInvoke(thisObject, method, args, context);
        }
    }

    private static class GetPackageProcessStateHook extends MethodHook {

        @Override
        protected boolean beforeInvoke(Object thisObject, Method method, Object[] args, Context context) {
            if (args == null || args.length <= 0) {
                return false;
            }

            String name = (String) args[0];
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = SandboxManager.getInstance().getRunningAppProcesses();
            int result = -1;
            if (runningAppProcesses != null) {
                for (int i = 0; i < runningAppProcesses.size(); ) {
                    ActivityManager.RunningAppProcessInfo appProcessInfo = runningAppProcesses.get(i);
                    if (appProcessInfo != null && appProcessInfo.pkgList != null) {
                        for (String pkgName : appProcessInfo.pkgList) {
                            if (IntentActionFilter.isBlockedPackage(pkgName)) {
                                runningAppProcesses.remove(i);
                                --i;
                                break;
                            }
                        }
                    }
                    ++i;
                }

                boolean find = false;
                // map the importance of the first matching process to a process state
                for (ActivityManager.RunningAppProcessInfo appProcessInfo : runningAppProcesses) {
                    for (int j = appProcessInfo.pkgList.length - 1; j >= 0 && !find; --j) {
                        if (appProcessInfo.pkgList[j].equals(name)) {
                            find = true;
                            result = appProcessInfo.importance;
                            if (result == ActivityManager.RunningAppProcessInfo.IMPORTANCE_GONE) {
                                result = -1;
                            } else if (result == 400) {
                                result = 12;
                            } else if (result == 300) {
                                result = 10;
                            } else if (result == 170) {
                                result = 9;
                            } else if (result == 230) {
                                result = 7;
                            } else if (result == 200) {
                                result = 6;
                            } else if (result == 325) {
                                result = 5;
                            } else if (result == 125) {
                                result = 4;
                            } else if (result == 100) {
                                result = 0;
                            }
                        }
                    }
                }
            }
            setResult(result);
            return true;
        }
    }


    private static class RegisterUidObserverHook extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object thisObject, Method method, Object[] args, Context context) {
            setResult(null);
            return true;
        }
    }

    private static class UnregisterUidObserverHook extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object thisObject, Method method, Object[] args, Context context) {
            setResult(null);
            return true;
        }
    }

    private static class SetProcessImportantHook extends MethodHook {

        @Override
        protected boolean beforeInvoke(Object thisObject, Method method, Object[] args, Context context) {
            setResult(null);
            return true;
        }
    }

    private class SetRequestedOrientationHook extends MethodHook {
        // public void setRequestedOrientation(IBinder token, int requestedOrientation)
        @Override
        protected boolean beforeInvoke(Object thisObject, Method method, Object[] args, Context context) {
            if (args != null && args.length > 1
                    && args[0] instanceof IBinder) {
                IBinder token = (IBinder) args[0];
                int requestedOrientation = (int) args[1];
                if (ActivityManagerHook.isTransparentRequest(ActivityManagerHook.this, token, requestedOrientation, context.getApplicationInfo().targetSdkVersion)) {
                    setResult(null);
                    return true;
                }
            }

            return super.beforeInvoke(thisObject, method, args, context);
        }
    }

    private static class BindIsolatedServiceHook extends BindServiceHook {

        public BindIsolatedServiceHook() {
            super();
            bindFlag = true;
        }

        @Override
        protected boolean beforeInvoke(Object thisObject, Method method, Object[] args, Context context) {
            if (args != null && args.length > 4
                    && args[2] != null && args[2] instanceof Intent) {
                Intent intent = (Intent) args[2];
                String servicePackage = null;
                if (intent.getPackage() != null) {
                    servicePackage = intent.getPackage();
                    if (IntentActionFilter.isBlockedPackage(servicePackage)) {
                        if (!servicePackage.contains("com.huawei")) {
                            setResult(null);
                            return true;
                        }
                    }
                }

                return super.beforeInvoke(thisObject, method, args, context);
            }
            return super.beforeInvoke(thisObject, method, args, context);
        }
    }

    private static class RegisterReceiverWithFeatureHook extends ArgIndexHook {

        public RegisterReceiverWithFeatureHook(int callerIndex, int packageIndex, int tokenIndex, int receiverIndex) {
            super(callerIndex, packageIndex, tokenIndex, receiverIndex);
        }

        @Override
        protected void rewriteArgs(Object[] args, Context context) {
            Object receiver = args[this.firstIndex];

            IntentFilter filter = (IntentFilter) args[(this.secondIndex)];
            if (receiver != null) {
                SandboxManager.getInstance().registerReceiverDelegate((IInterface) receiver, filter);
                if (filter.countActions() > 0) {
                    IntentFilter newIntentFilter = VirtualPackageManager.getInstance().queryIntentFilter(filter);
                    if (newIntentFilter != null) {
                        args[this.secondIndex] = newIntentFilter;
                    }
                }
            }
        }
    }

    private static class BroadcastIntentWithFeatureHook extends BroadcastDurationHook {

        @Override
        protected boolean beforeInvoke(Object thisObject, Method method, Object[] args, Context context) {
            if (AltClient.isForceStopping()) {
                setResult(0);
                return true;
            }
            if (args != null && args.length > 7 && args[2] instanceof Intent
                    && (args[3] == null || args[3] instanceof String)) {
                Intent intent = (Intent) args[2];
                String resolvedType = (String) args[3];
                IInterface responseReciever = (IInterface) args[4];
                if (resolvedType != null) {
                    intent.setDataAndType(intent.getData(), resolvedType);
                }
                ActivityManagerHook.rewriteDataUriIntent(intent);

                if (args[8] instanceof String || args[8] instanceof String[]) {
                    args[8] = null;
                }

                if (args[args.length - 1] instanceof Integer) {
                    args[args.length - 1] = 0;
                }
                if (DeepLinkChecker.handleIntent(intent)) {
                    setResult(0);
                    return true;
                }
                Intent newIntent = SandboxManager.getInstance().prepareShortcutIntent(intent);
                if (newIntent != null) {
                    setResult(0);
                    return true;
                } else {
                    ComponentName component = intent.getComponent();
                    String packageName = intent.getPackage();
                    if (component != null) {
                        if (VirtualPackageManager.getInstance().hasCachedPackage(component.getPackageName())) {
                            if (intent.getSelector() != null) {
                                intent.setPackage(component.getPackageName());
                            }
                            args[2] = IntentRemapper.buildReceiverIntentForCurrentUser(component, intent);
                        }
                    } else {
                        if (packageName != null) {
                            if (VirtualPackageManager.getInstance().hasCachedPackage(packageName)) {
                                args[2] = IntentRemapper.buildIntentForPackage(packageName, intent);
                            }
                        } else {
                            if (SandboxManager.getInstance().canResolveIntent(intent)) {
                                args[2] = IntentRemapper.buildIntentForPackage(packageName, intent);
                            } else if (intent.getAction() != null) {
                                if (IntentActionFilter.isBlockedBroadcast(intent.getAction())) {
                                    setResult(0);
                                    return true;
                                }
                            }
                        }
                    }
                }
            }

            applyTemporaryAllowlist(args);

            return false;
        }
    }

    private class GetIntentForIntentSenderHook extends MethodHook {

        @Override
        protected Object afterInvoke(Object thisObject, Method method, Object[] args, Object result, Context context) {
            if (result instanceof Intent) {
                IntentRemapper.UnpackedIntent unpackedResult = IntentRemapper.decodeSelectorIntent((Intent) result, false);
                if (unpackedResult != null) {
                    return unpackedResult.intent;
                }
            }
            return super.afterInvoke(thisObject, method, args, result, context);
        }
    }

    private class GetPackageForIntentSenderHook extends MethodHook {

        @Override
        protected boolean beforeInvoke(Object thisObject, Method method, Object[] args, Context context) {
            if (args != null && args.length > 0 && args[0] instanceof IInterface) {
                IBinder token = ((IInterface) args[0]).asBinder();
                String pkg = SandboxManager.getInstance().getTokenPackage(token);
                if (tokenMapOf(ActivityManagerHook.this).containsKey(token)) {
                    pkg = (String) tokenMapOf(ActivityManagerHook.this).get(token);
                }
                if (pkg != null) {
                    setResult(pkg);
                    return true;
                }
            }
            return super.beforeInvoke(thisObject, method, args, context);
        }
    }

    private class GetIntentSenderWithSourceTokenHook extends GetIntentSenderHook {
        GetIntentSenderWithSourceTokenHook(int typeIndex, int packageIndex, int intentsIndex, int resolvedTypesIndex, int flagsIndex) {
            super(typeIndex, packageIndex, intentsIndex, resolvedTypesIndex, flagsIndex);
        }
    }
}
