/*
 * Replaces the client's handles to Android system services and content providers with
 * java.lang.reflect.Proxy wrappers whose invocation handlers come from per-service hook classes.
 * install runs every hook once, in a fixed order, against the underlying ContextImpl. Most
 * services go through registerServiceHook, which looks up the raw binder, wraps it and stores the
 * handler's hooked binder in ServiceManager.sCache; a few are patched directly in the framework
 * singletons, static fields or manager instances that cache them. Content providers are wrapped
 * lazily: install only registers ProviderFactory objects by authority, each taking the next slot
 * number, and then sizes instanceCache to the final slot count. wrapProvider and
 * wrapProviderByName later look up those factories and reuse one wrapper per slot. Missing
 * services are filled with local stub binders, and many hooks run only on certain SDK levels.
 */
package mod.loader.hook;

import android.accounts.AccountManager;
import android.app.AppOpsManager;
import android.app.GameManager;
import android.app.admin.DevicePolicyManager;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.RestrictionsManager;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.media.MediaRouter;
import android.os.Build;
import android.os.DropBoxManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.PowerManager;
import android.os.UserManager;
import android.telecom.TelecomManager;
import android.view.inputmethod.InputMethodManager;

import androidx.collection.ArrayMap;

import com.melvabex.sandbox.c.client.AltClient;
import com.melvabex.sandbox.p.PluginHelper;
import com.melvabex.sandbox.r.android.accounts.IAccountManager;
import com.melvabex.sandbox.r.android.app.ActivityClient_;
import com.melvabex.sandbox.r.android.app.ActivityManagerNative;
import com.melvabex.sandbox.r.android.app.ActivityManagerNativeOreo;
import com.melvabex.sandbox.r.android.app.ActivityManagerOreo;
import com.melvabex.sandbox.r.android.app.ActivityTaskManager;
import com.melvabex.sandbox.r.android.app.ActivityThread;
import com.melvabex.sandbox.r.android.app.ActivityThreadR;
import com.melvabex.sandbox.r.android.app.ApplicationPackageManager;
import com.melvabex.sandbox.r.android.app.ApplicationPackageManagerR;
import com.melvabex.sandbox.r.android.app.ContextImpl;
import com.melvabex.sandbox.r.android.app.IActivityClientController_;
import com.melvabex.sandbox.r.android.app.IActivityManager;
import com.melvabex.sandbox.r.android.app.IActivityTaskManager;
import com.melvabex.sandbox.r.android.app.IAlarmManager;
import com.melvabex.sandbox.r.android.app.IGameManagerService;
import com.melvabex.sandbox.r.android.app.ILocaleManager_;
import com.melvabex.sandbox.r.android.app.INotificationManager;
import com.melvabex.sandbox.r.android.app.ISearchManager;
import com.melvabex.sandbox.r.android.app.IUriGrantsManager;
import com.melvabex.sandbox.r.android.app.JobSchedulerImpl;
import com.melvabex.sandbox.r.android.app.NotificationManager;
import com.melvabex.sandbox.r.android.app.UriGrantsManager;
import com.melvabex.sandbox.r.android.app.admin.IDevicePolicyManager;
import com.melvabex.sandbox.r.android.app.backup.IBackupManager;
import com.melvabex.sandbox.r.android.app.job.IJobScheduler;
import com.melvabex.sandbox.r.android.app.role.IRoleManager;
import com.melvabex.sandbox.r.android.app.timedetector.ITimeDetectorService_;
import com.melvabex.sandbox.r.android.app.timezonedetector.ITimeZoneDetectorService_;
import com.melvabex.sandbox.r.android.app.usage.IStorageStatsManager;
import com.melvabex.sandbox.r.android.app.usage.UsageStatsManager_;
import com.melvabex.sandbox.r.android.appwidget.AppWidgetHost;
import com.melvabex.sandbox.r.android.appwidget.AppWidgetManagerLollipop;
import com.melvabex.sandbox.r.android.bluetooth.IBluetoothManager;
import com.melvabex.sandbox.r.android.content.ClipboardManagerOreo;
import com.melvabex.sandbox.r.android.content.ContentResolver;
import com.melvabex.sandbox.r.android.content.IClipboard;
import com.melvabex.sandbox.r.android.content.IContentProvider;
import com.melvabex.sandbox.r.android.content.IContentService;
import com.melvabex.sandbox.r.android.content.IRestrictionsManager;
import com.melvabex.sandbox.r.android.content.pm.ICrossProfileApps;
import com.melvabex.sandbox.r.android.content.pm.IPackageManager;
import com.melvabex.sandbox.r.android.content.pm.IShortcutService;
import com.melvabex.sandbox.r.android.content.rollback.IRollbackManager;
import com.melvabex.sandbox.r.android.hardware.biometrics.IAuthService;
import com.melvabex.sandbox.r.android.hardware.display.DisplayManagerGlobal;
import com.melvabex.sandbox.r.android.hardware.display.IDisplayManager;
import com.melvabex.sandbox.r.android.hardware.fingerprint.FingerprintManager_;
import com.melvabex.sandbox.r.android.hardware.location.IContextHubService;
import com.melvabex.sandbox.r.android.location.ILocationManager;
import com.melvabex.sandbox.r.android.media.AudioManager;
import com.melvabex.sandbox.r.android.media.IAudioService;
import com.melvabex.sandbox.r.android.media.IMediaRouterService;
import com.melvabex.sandbox.r.android.media.session.ISessionManager;
import com.melvabex.sandbox.r.android.net.IConnectivityManager;
import com.melvabex.sandbox.r.android.net.ITetheringConnector;
import com.melvabex.sandbox.r.android.net.ITetheringManager;
import com.melvabex.sandbox.r.android.net.wifi.IWifiManager;
import com.melvabex.sandbox.r.android.os.IDeviceIdentifiersPolicyService;
import com.melvabex.sandbox.r.android.os.IPowerManager;
import com.melvabex.sandbox.r.android.os.IUserManager;
import com.melvabex.sandbox.r.android.os.IVibratorService;
import com.melvabex.sandbox.r.android.os.ServiceManager;
import com.melvabex.sandbox.r.android.os.ServiceManagerQBeta;
import com.melvabex.sandbox.r.android.os.ServiceManagerQRelease;
import com.melvabex.sandbox.r.android.os.storage.IMountService;
import com.melvabex.sandbox.r.android.os.storage.IStorageManager;
import com.melvabex.sandbox.r.android.permission.IPermissionManager;
import com.melvabex.sandbox.r.android.safetycenter.ISafetyCenterManager_;
import com.melvabex.sandbox.r.android.service.persistentdata.IPersistentDataBlockService;
import com.melvabex.sandbox.r.android.util.Singleton;
import com.melvabex.sandbox.r.android.view.IGraphicsStats;
import com.melvabex.sandbox.r.android.view.IWindowManager;
import com.melvabex.sandbox.r.android.view.WindowManagerGlobal;
import com.melvabex.sandbox.r.android.view.autofill.IAutoFillManager;
import com.melvabex.sandbox.r.com.android.internal.app.IAppOpsService;
import com.melvabex.sandbox.r.com.android.internal.app.ISliceManager;
import com.melvabex.sandbox.r.com.android.internal.appwidget.IAppWidgetService;
import com.melvabex.sandbox.r.com.android.internal.os.IDropBoxManagerService;
import com.melvabex.sandbox.r.com.android.internal.policy.PhoneWindow;
import com.melvabex.sandbox.r.com.android.internal.telecom.ITelecomService_;
import com.melvabex.sandbox.r.com.android.internal.telephony.IMms;
import com.melvabex.sandbox.r.com.android.internal.telephony.IPhoneSubInfo;
import com.melvabex.sandbox.r.com.android.internal.telephony.ISms;
import com.melvabex.sandbox.r.com.android.internal.telephony.ITelephony;
import com.melvabex.sandbox.r.com.android.internal.telephony.ITelephonyRegistry;
import com.melvabex.sandbox.r.com.android.internal.telephony.PhoneConstantsMtk;
import com.melvabex.sandbox.r.com.android.internal.view.IInputMethodManager;
import com.melvabex.sandbox.s.service.AltClientConfig;

import java.lang.reflect.Proxy;
import java.util.Map;

public class ServiceHooks {
    private static volatile int installCount = 1;

    /**
     * Holds one provider wrapper per ProviderFactory slot. It stays null until install allocates
     * it as its last structural step, with length factoryCount, so wrapProvider and
     * wrapProviderByName must not reach a registered factory before install has returned. Example:
     * on the first install on a Pie-or-later device, 12 factories are registered in slots 0 to 11,
     * and the array has length 12.
     */
    public static IInterface[] instanceCache;

    /**
     * Creates a content provider wrapper once per slot and reuses it until the wrapped interface changes.
     */
    private static abstract class ProviderFactory {
        /**
         * Index into instanceCache, taken from the shared factoryCount in construction order.
         * Factories are built only inside the provider hook methods, which all run before
         * instanceCache is sized, so every slot is below the array length.
         */
        private final int slot;
        /**
         * The target that the slot's wrapper was last built for. It is compared by reference, not
         * equals, to decide whether the stored wrapper is still valid, and it is only read or
         * written while the instanceCache lock is held.
         */
        private IInterface cachedInterface;

        /**
         * Claims the next slot by reading factoryCount and writing it back plus one. For example,
         * the first factory gets slot 0 and leaves the count at 1. The read and the write are
         * separate calls.
         */
        public ProviderFactory() {
            this.slot = ServiceHooks.getFactoryCount();
            ServiceHooks.setFactoryCount(ServiceHooks.getFactoryCount() + 1);
        }

        /**
         * Builds a new wrapper around heldInterface. It is called only from getOrCreateProvider
         * with the instanceCache lock held, and only when the slot is empty or the target has
         * changed.
         */
        public abstract IInterface createProvider(Context context, IInterface heldInterface);

        /**
         * Rebuilds when the slot is empty or the target differs from the last one seen. Example: a
         * first call with target A fills the slot with wrapper W1, and another call with A returns
         * W1 unchanged. A call with target B builds W2, stores it and remembers B, so a later call
         * with A again builds a new wrapper instead of returning W1.
         */
        public final IInterface getOrCreateProvider(Context context, IInterface heldInterface) {
            IInterface[] iInterfaceArr = ServiceHooks.instanceCache;
            // Locks on the shared array, so calls for every slot serialize against one another,
            // not only calls for the same slot. The local copy keeps the lock and the write on one
            // array even if install reassigns the static field during the call.
            synchronized (iInterfaceArr) {
                IInterface heldProvider = iInterfaceArr[this.slot];
                if (heldProvider == null || heldInterface != this.cachedInterface) {
                    this.cachedInterface = heldInterface;
                    heldProvider = createProvider(context, heldInterface);
                    iInterfaceArr[this.slot] = heldProvider;
                }
                return heldProvider;
            }
        }
    }

    /**
     * Running total of ProviderFactory instances ever constructed, and it is never reset. A second
     * install therefore keeps counting: on Pie or later it assigns slots 12 to 23, replaces the
     * factories in both maps, and sizes instanceCache to 24.
     */
    private static int factoryCount = 0;
    /**
     * Maps authority to factory, and wrapProvider reads it. registerProviderFactory puts the same
     * instance here and into prefixProviderFactories, so both lookups share one slot and one
     * cached wrapper per authority.
     */
    public static final ArrayMap<String, ProviderFactory> providerFactories = new ArrayMap<>();
    /**
     * Read by wrapProviderByName with its name argument. Keys are matched exactly through
     * ArrayMap.get, and the entries are identical to those in providerFactories.
     */
    public static final ArrayMap<String, ProviderFactory> prefixProviderFactories = new ArrayMap<>();

    /**
     * Accessors used by ProviderFactory's constructor to read and advance the slot counter. They
     * are package-private statics with no synchronization of their own.
     */
    static int getFactoryCount() {
        return factoryCount;
    }

    static void setFactoryCount(int count) {
        factoryCount = count;
    }

    /**
     * Called by the runnable that hookClipboard posts to the main looper. It reruns the whole
     * clipboard hook there, starting again from the getSystemService call.
     */
    static void retryClipboardHook(final Context context) {
        hookClipboard(context);
    }

    /**
     * Order matters in places. The three config assignments precede hookAccount and hookContent.
     * The hookConnectivity registration of "tethering" precedes hookTethering. Every
     * registerProviderFactory call precedes the instanceCache allocation that sizes the slot
     * table.
     */
    public static void install(Context context, final AltClientConfig altClientConfig) {
        // Unwraps the given context to its ContextImpl when the reflective getImpl returns one.
        // Otherwise the caller's context is used as is. This context is the one every hook handler
        // and every manager lookup below receives.
        Context implContext = ContextImpl.getImpl.invoke(context);
        if (implContext != null) {
            context = implContext;
        }
        SandboxPreparer.prepare();
        hookPackageManager(context);
        hookAudio(context);
        hookDisplay(context);
        hookClipboard(context);
        hookGraphicsStats(context);
        hookInputMethod(context);
        hookMediaRouter(context);
        hookStorageStats(context);
        hookStorage(context);
        hookMediaSession(context);
        hookWifi(context);
        // These four add* calls store a local stub binder in sCache only when checkService finds
        // nothing under that name. Some also have an SDK condition. A real service that is present
        // is left untouched.
        addWifiScannerService(context);
        addUpdateEngineService(context);
        addSystemUpdateService();
        addLockSettingsService();
        hookWindow(context);
        hookAppOps(context);
        hookTelecom(context);
        hookLocation(context);
        hookJobScheduler(context);
        hookAppWidget(context);
        hookTelephony(context);
        hookTelephonyRegistry(context);
        hookSmsAndMms(context);
        // Values from the client config are stored in static holders before hookAccount runs. They
        // are already in place when the account and content handlers are created.
        AccountManagerHook.accountManager = altClientConfig.jobService;
        SyncManager.service = altClientConfig.accountService;
        SandboxServiceHolder.getInstance().setService(altClientConfig.accountHost);
        hookAccount(context);
        hookContent(context);
        hookUser(context);
        hookRestrictions(context);
        hookVibrator(context);
        hookBluetooth(context);
        hookDropBox(context);
        hookPersistentDataBlock(context);
        hookBackup(context);
        hookPower(context);
        hookAlarm(context);
        hookSearch(context);
        hookConnectivity(context);
        hookDevicePolicy(context);
        // Several hooks exist only from a given API level. Some of the hook methods repeat the
        // same check internally, so a guard here only decides whether the call is made at all.
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 26) {
            addRecoveryService(context);
        }
        hookAutofill(context);
        hookCrossProfileApps(context);
        hookSlice(context);
        hookRole(context);
        hookDeviceIdentifiers(context);
        hookRollback(context);
        hookUriGrants(context);
        hookFingerprint(context);
        hookUsageStats(context);
        // Installs the ActivityManagerHook handler. The LegacyActivityManagerHook variant is
        // applied only through installActivityManagerHook, and whichever runs last owns both the
        // "activity" sCache entry and the framework singleton.
        hookActivityManagerOreo(context);
        // On Pie and later, hookDeviceIdentifiersLegacy registers "device_identifiers" again after
        // hookDeviceIdentifiers has already done so on Q and later. If checkService then hands
        // back the BinderProxy already stored, registerServiceHook skips the second wrap.
        if (SdkLevel.isAtLeastPie()) {
            hookActivityTask(context);
            hookDeviceIdentifiersLegacy(context);
        }
        hookNotification(context);
        hookContextHub(context);
        if (sdkInt >= 25) {
            hookShortcut(context);
        }
        // hookTethering runs after hookConnectivity, which on the same API levels has already
        // tried to register "tethering" through ITetheringConnector.
        if (sdkInt >= 30) {
            hookPermissionManager(context);
            hookTethering(context);
        }
        hookActivityClientController(context);
        if (sdkInt >= 31) {
            hookGameManager(context);
        }
        if (sdkInt >= 30) {
            hookAuth(context);
        }
        if (sdkInt >= 33) {
            hookLocale(context);
            hookSafetyCenter(context);
        }
        if (sdkInt >= 34) {
            hookTimeZoneDetector(context);
            hookTimeDetector(context);
        }
        // The provider steps only register factories. No provider binder is wrapped until
        // wrapProvider or wrapProviderByName is later called with a matching key.
        hookDownloadsProvider(context);
        hookNotifierProviders(context);
        hookSettingsProvider(context);
        hookMediaProvider(context);
        // The SMS, MMS and call-log factories exist only on Pie and later. This raises the slot
        // count on a first install from 6 to 12.
        if (SdkLevel.isAtLeastPie()) {
            hookCallLogProvider(context);
            hookSmsProviders(context);
        }
        // The array is sized after all registrations, so every slot taken by a factory constructor
        // fits. Reassigning the field drops any wrappers cached by an earlier install.
        instanceCache = new IInterface[factoryCount];
        installCount++;
        // Caches, for the ids returned by AltClient.getVuid and getInitPackage, whether
        // notifications are enabled. The value is stored inverted, as a disabled flag.
        SandboxConfig.notificationDisabled = !PluginHelper.isNotificationEnabled(AltClient.getVuid(), AltClient.getInitPackage());
        // Builds a dump of the service cache; the result is not used further.
        StringBuilder builder = new StringBuilder();
        for (Map.Entry entry : ServiceManager.sCache.get().entrySet()) {
            builder.append(String.format("\n\t hooked[%s] %s --> %s", Boolean.valueOf(entry.getValue() instanceof BinderHookHandler),
                    entry.getKey(), entry.getValue()));
        }
        builder.length();
    }

    /**
     * Chooses the Oreo or pre-Oreo accessor for the raw activity manager and wraps it with
     * LegacyActivityManagerHook. It then replaces the instance inside the framework Singleton and
     * stores the hooked binder under "activity". A null raw service leaves everything unchanged.
     */
    private static void hookActivityManager(Context context) {
        IInterface iActivityManager;
        if (SdkLevel.isAtLeastOreo()) {
            iActivityManager = ActivityManagerNativeOreo.getDefault.invoke();
        } else {
            iActivityManager = ActivityManagerNative.getDefault.invoke();
        }
        IInterface rawActivityManager = iActivityManager;
        if (rawActivityManager != null) {
            BinderHookHandler handler = new LegacyActivityManagerHook(context, rawActivityManager);
            IInterface activityManager = (IInterface) Proxy.newProxyInstance(rawActivityManager.getClass().getClassLoader(), new Class[]{IActivityManager.Class}, handler);
            handler.setTarget(activityManager);
            // The singleton holder differs by level: IActivityManagerSingleton from Oreo on,
            // gDefault before it. In both cases the android.util.Singleton's mInstance field is
            // overwritten with the proxy.
            Object objGet = (SdkLevel.isAtLeastOreo() ? ActivityManagerOreo.IActivityManagerSingleton : ActivityManagerNative.gDefault).get();
            Singleton.mInstance.set(objGet, activityManager);
            ServiceManager.sCache.get().put("activity", handler.getHookedBinder());
        }
    }

    /**
     * Public entry for the legacy activity-manager hook. install does not call it.
     */
    public static void installActivityManagerHook(Context context) {
        hookActivityManager(context);
    }

    /**
     * Besides the sCache entry, the DevicePolicyManager instance that the context returns has its
     * mService set to the proxy, so calls made through that manager object reach the proxy too. A
     * null result from registerServiceHook leaves the manager untouched.
     */
    private static void hookDevicePolicy(Context context) {
        IInterface policyService = registerServiceHook(context, "device_policy", IDevicePolicyManager.Class, new HookFactory() {
            @Override
            public BinderHookHandler createHook(Context context2, IBinder originBinder) {
                IInterface dpManager = IDevicePolicyManager.Stub.asInterface.invoke(originBinder);
                return new DevicePolicyManagerHook(context2, dpManager);
            }
        });
        if (policyService != null) {
            DevicePolicyManager devicePolicyManager = (DevicePolicyManager) context.getSystemService("device_policy");
            com.melvabex.sandbox.r.android.app.admin.DevicePolicyManager.mService.set(devicePolicyManager, policyService);
        }
    }

    /**
     * Only the sCache entry for "vibrator" is replaced; no manager object field is patched for
     * this service.
     */
    private static void hookVibrator(Context context) {
        registerServiceHook(context, "vibrator", IVibratorService.Class, new HookFactory() {
            @Override
            public BinderHookHandler createHook(Context context2, IBinder originBinder) {
                IInterface vService = IVibratorService.Stub.asInterface.invoke(originBinder);
                return new VibratorServiceHook(context2, vService);
            }
        });
    }

    /**
     * Patches the process-wide DisplayManagerGlobal instance: its mDm is read, wrapped and written
     * back, and the hooked binder goes into sCache under "display". There is no null or
     * BinderProxy check here, so mDm must be non-null when this runs.
     */
    private static void hookDisplay(Context context) {
        Object displayManagerGlobal = DisplayManagerGlobal.getInstance.invoke();
        IInterface rawDisplayManager = DisplayManagerGlobal.mDm.get(displayManagerGlobal);
        BinderHookHandler handler = new DisplayManagerHook(context, rawDisplayManager);
        IInterface displayManager = (IInterface) Proxy.newProxyInstance(rawDisplayManager.getClass().getClassLoader(), new Class[]{IDisplayManager.Class}, handler);
        handler.setTarget(displayManager);
        ServiceManager.sCache.get().put("display", handler.getHookedBinder());
        DisplayManagerGlobal.mDm.set(displayManagerGlobal, displayManager);
    }

    private static void hookWifi(Context context) {
        registerServiceHook(context, "wifi", IWifiManager.Class, new HookFactory() {
            @Override
            public BinderHookHandler createHook(Context context2, IBinder originBinder) {
                IInterface wManager = IWifiManager.Stub.asInterface.invoke(originBinder);
                return new WifiManagerHook(context2, wManager);
            }
        });
    }

    /**
     * Like the generic fallbacks in wrapProvider and the authority wrappers, this proxy lists
     * IInterface.class alongside IContentProvider.Class. The other factories list only
     * IContentProvider.Class.
     */
    private static void hookDownloadsProvider(Context context) {
        registerProviderFactory("downloads", new ProviderFactory() {
            @Override
            public IInterface createProvider(Context context2, IInterface target) {
                BinderHookHandler handler = new DownloadsProviderHook(context2, target);
                IInterface provider = (IInterface) Proxy.newProxyInstance(target.getClass().getClassLoader(), new Class[]{IContentProvider.Class, IInterface.class}, handler);
                handler.setTarget(provider);
                return provider;
            }
        });
    }

    // Registers a placeholder binder when the device has no such service.
    private static void addWifiScannerService(Context context) {
        if (ServiceManager.checkService.invoke("wifiscanner") == null) {
            WifiScannerStub wifiScanner = new WifiScannerStub();
            ServiceManager.sCache.get().put("wifiscanner", wifiScanner);
        }
    }

    /**
     * Returns at once when SdkLevel.isAtLeastN is false. Otherwise it is a plain registration of
     * "fingerprint".
     */
    public static void hookFingerprint(Context context) {
        if (!SdkLevel.isAtLeastN()) {
            return;
        }
        registerServiceHook(context, "fingerprint", FingerprintManager_.Class, new HookFactory() {
            @Override
            public BinderHookHandler createHook(Context context2, IBinder originBinder) {
                IInterface fManager = FingerprintManager_.Stub.asInterface.invoke(originBinder);
                return new FingerprintManagerHook(context2, fManager);
            }
        });
    }

    /**
     * Looks up "window" directly and converts it with asInterface; nothing changes when that
     * yields null. The proxy is then published in three places: sCache, the WindowManagerGlobal
     * static field and the PhoneWindow holder's static field. Code reaching the window manager
     * through any of them gets the proxy.
     */
    private static void hookWindow(Context context) {
        IBinder windowBinder = ServiceManager.checkService.invoke("window");
        IInterface rawWindowManager = IWindowManager.Stub.asInterface.invoke(windowBinder);
        if (rawWindowManager != null) {
            BinderHookHandler handler = new WindowManagerHook(context, rawWindowManager);
            IInterface windowManager = (IInterface) Proxy.newProxyInstance(rawWindowManager.getClass().getClassLoader(), new Class[]{IWindowManager.Class}, handler);
            handler.setTarget(windowManager);
            ServiceManager.sCache.get().put("window", handler.getHookedBinder());
            WindowManagerGlobal.sWindowManagerService.set(windowManager);
            PhoneWindow.WindowManagerHolder.sWindowManager.set(windowManager);
        }
    }

    /**
     * The service name is resolved from the GameManager class rather than written out.
     * getSystemServiceName returns null for a class with no registered system service, and that
     * skips the hook.
     */
    private static void hookGameManager(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            String serviceName = context.getSystemServiceName(GameManager.class);
            if (serviceName != null) {
                registerServiceHook(context, serviceName, IGameManagerService.Class, new HookFactory() {
                    @Override
                    public BinderHookHandler createHook(Context context2, IBinder originBinder) {
                        IInterface gManager = IGameManagerService.Stub.asInterface.invoke(originBinder);
                        return new GameServiceHook(context2, gManager);
                    }
                });
            }
        }
    }

    private static void hookGraphicsStats(Context context) {
        registerServiceHook(context, "graphicsstats", IGraphicsStats.Class, new HookFactory() {
            @Override
            public BinderHookHandler createHook(Context context2, IBinder originBinder) {
                IInterface gStats = IGraphicsStats.Stub.asInterface.invoke(originBinder);
                return new GraphicsStatsHook(context2, gStats);
            }
        });
    }

    private static void hookCrossProfileApps(Context context) {
        if (SdkLevel.isAtLeastQ()) {
            registerServiceHook(context, "crossprofileapps", ICrossProfileApps.Class, new HookFactory() {
                @Override
                public BinderHookHandler createHook(Context context2, IBinder originBinder) {
                    IInterface pManager = ICrossProfileApps.Stub.asInterface.invoke(originBinder);
                    return new CrossProfileAppsHook(context2, pManager);
                }
            });
        }
    }

    /**
     * Registers "device_identifiers" on Q and later. hookDeviceIdentifiersLegacy uses the same
     * handler class from Pie on, so on Pie itself only the legacy path registers the service.
     */
    private static void hookDeviceIdentifiers(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            registerServiceHook(context, "device_identifiers", IDeviceIdentifiersPolicyService.Class, new HookFactory() {
                @Override
                public BinderHookHandler createHook(Context context2, IBinder originBinder) {
                    IInterface pManager = IDeviceIdentifiersPolicyService.Stub.asInterface.invoke(originBinder);
                    return new DeviceIdentifiersHook(context2, pManager);
                }
            });
        }
    }

    private static void hookDeviceIdentifiersLegacy(Context context) {
        if (SdkLevel.isAtLeastPie()) {
            registerServiceHook(context, "device_identifiers", IDeviceIdentifiersPolicyService.Class, new HookFactory() {
                @Override
                public BinderHookHandler createHook(Context context2, IBinder originBinder) {
                    IInterface pManager = IDeviceIdentifiersPolicyService.Stub.asInterface.invoke(originBinder);
                    return new DeviceIdentifiersHook(context2, pManager);
                }
            });
        }
    }

    /**
     * Wraps the service held inside the DropBoxManager instance rather than looking it up by name.
     * Any Throwable is swallowed, including one from a missing field or a null service, and
     * dropbox is then left unhooked. sCache is written before the manager's field, so a failure in
     * the last step changes only the cache entry.
     */
    private static void hookDropBox(Context context) {
        try {
            DropBoxManager dropbox = (DropBoxManager) context.getSystemService("dropbox");
            IInterface target = com.melvabex.sandbox.r.android.os.DropBoxManager.mService.get(dropbox);
            BinderHookHandler handler = new DropboxHook(context, target);
            IInterface proxy = (IInterface) Proxy.newProxyInstance(target.getClass().getClassLoader(), new Class[]{IDropBoxManagerService.Class}, handler);
            handler.setTarget(proxy);
            ServiceManager.sCache.get().put("dropbox", handler.getHookedBinder());
            com.melvabex.sandbox.r.android.os.DropBoxManager.mService.set(dropbox, proxy);
        } catch (Throwable th) {
        }
    }

    /**
     * Adds the stub only from SdkLevel.isAtLeastQ up to Build.VERSION_CODES.S inclusive, and only
     * when no "lock_settings" binder is registered.
     */
    private static void addLockSettingsService() {
        if (SdkLevel.isAtLeastQ() && Build.VERSION.SDK_INT <= Build.VERSION_CODES.S && ServiceManager.checkService.invoke("lock_settings") == null) {
            LockSettingsStub lockSettingsManager = new LockSettingsStub();
            ServiceManager.sCache.get().put("lock_settings", lockSettingsManager);
        }
    }

    /**
     * The raw service is read from the InputMethodManager that the context returns. When its
     * mService is null nothing changes; otherwise both the "input_method" sCache entry and that
     * manager's field point at the proxy.
     */
    private static void hookInputMethod(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService("input_method");
        IInterface target = com.melvabex.sandbox.r.android.view.inputmethod.InputMethodManager.mService.get(imm);
        if (target != null) {
            BinderHookHandler handler = new InputMethodManagerHook(context, target);
            IInterface inputMethodService = (IInterface) Proxy.newProxyInstance(target.getClass().getClassLoader(), new Class[]{IInputMethodManager.Class}, handler);
            handler.setTarget(inputMethodService);
            ServiceManager.sCache.get().put("input_method", handler.getHookedBinder());
            com.melvabex.sandbox.r.android.view.inputmethod.InputMethodManager.mService.set(imm, inputMethodService);
        }
    }

    private static void hookPersistentDataBlock(Context context) {
        registerServiceHook(context, "persistent_data_block", IPersistentDataBlockService.Class, new HookFactory() {
            @Override
            public BinderHookHandler createHook(Context context2, IBinder originBinder) {
                IInterface pManager = IPersistentDataBlockService.Stub.asInterface.invoke(originBinder);
                return new PersistentBlockHook(context2, pManager);
            }
        });
    }

    private static void hookRole(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            registerServiceHook(context, "role", IRoleManager.Class, new HookFactory() {
                @Override
                public BinderHookHandler createHook(Context context2, IBinder originBinder) {
                    IInterface pManager = IRoleManager.Stub.asInterface.invoke(originBinder);
                    return new RoleHook(context2, pManager);
                }
            });
        }
    }

    private static void hookSlice(Context context) {
        if (SdkLevel.isAtLeastQ()) {
            registerServiceHook(context, "slice", ISliceManager.Class, new HookFactory() {
                @Override
                public BinderHookHandler createHook(Context context2, IBinder originBinder) {
                    IInterface pManager = ISliceManager.Stub.asInterface.invoke(originBinder);
                    return new SliceHook(context2, pManager);
                }
            });
        }
    }

    /**
     * Registers "isms", then any extra numbered SMS services through hookMultiSimSms, then "imms".
     * Each name is checked on its own, so a missing one does not stop the others.
     */
    private static void hookSmsAndMms(final Context context) {
        registerServiceHook(context, "isms", ISms.Class, new HookFactory() {
            @Override
            public BinderHookHandler createHook(Context context2, IBinder originBinder) {
                IInterface sManager = ISms.Stub.asInterface.invoke(originBinder);
                return new SmsServiceProxy(context2, sManager);
            }
        });
        hookMultiSimSms(context);
        registerServiceHook(context, "imms", IMms.Class, new HookFactory() {
            @Override
            public BinderHookHandler createHook(Context context2, IBinder originBinder) {
                IInterface mManager = IMms.Stub.asInterface.invoke(originBinder);
                return new MmsServiceHook(context2, mManager);
            }
        });
    }

    /**
     * Two independent registrations, "phone" and "iphonesubinfo". Each is skipped on its own when
     * its binder is absent or already a BinderProxy.
     */
    private static void hookTelephony(Context context) {
        registerServiceHook(context, "phone", ITelephony.Class, new HookFactory() {
            @Override
            public BinderHookHandler createHook(Context context2, IBinder originBinder) {
                IInterface tManager = ITelephony.Stub.asInterface.invoke(originBinder);
                return new PhoneHook(context2, tManager);
            }
        });
        registerServiceHook(context, "iphonesubinfo", IPhoneSubInfo.Class, new HookFactory() {
            @Override
            public BinderHookHandler createHook(Context context2, IBinder originBinder) {
                IInterface tsInfo = IPhoneSubInfo.Stub.asInterface.invoke(originBinder);
                return new PhoneSubInfoHooks(context2, tsInfo);
            }
        });
    }

    /**
     * After registration, the JobScheduler object from the context has its mBinder compared by
     * reference with the proxy and is overwritten only when the two differ. A null return from
     * registerServiceHook leaves the scheduler untouched.
     */
    private static void hookJobScheduler(Context context) {
        IInterface jsService = registerServiceHook(context, "jobscheduler", IJobScheduler.Class, new HookFactory() {
            @Override
            public BinderHookHandler createHook(Context context2, IBinder originBinder) {
                IInterface jsManager = IJobScheduler.Stub.asInterface.invoke(originBinder);
                return new JobSchedulerServiceHook(context2, jsManager);
            }
        });
        if (jsService != null) {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService("jobscheduler");
            IInterface mBinder = JobSchedulerImpl.mBinder.get(jobScheduler);
            if (mBinder != jsService) {
                JobSchedulerImpl.mBinder.set(jobScheduler, jsService);
            }
        }
    }

    /**
     * Needs API 33 or later and a non-null getService result for "locale" before registering.
     * registerServiceHook then does its own checkService lookup and may still skip.
     */
    private static void hookLocale(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ServiceManager.getService.invoke("locale") != null) {
            registerServiceHook(context, "locale", ILocaleManager_.Class, new HookFactory() {
                @Override
                public BinderHookHandler createHook(Context context2, IBinder originBinder) {
                    IInterface lManager = ILocaleManager_.Stub.asInterface.invoke(originBinder);
                    return new LocaleServiceHook(context2, lManager);
                }
            });
        }
    }

    /**
     * The returned proxy also replaces the mService field of the LocationManager that the context
     * returns, but only when registration produced one.
     */
    private static void hookLocation(Context context) {
        IInterface target = registerServiceHook(context, "location", ILocationManager.Class, new HookFactory() {
            @Override
            public BinderHookHandler createHook(Context context2, IBinder originBinder) {
                IInterface lManager = ILocationManager.Stub.asInterface.invoke(originBinder);
                return new LocationServiceHook(context2, lManager);
            }
        });
        if (target != null) {
            LocationManager locationManager = (LocationManager) context.getSystemService("location");
            com.melvabex.sandbox.r.android.location.LocationManager.mService.set(locationManager, target);
        }
    }

    private static void hookMediaProvider(final Context context) {
        registerProviderFactory("media", new ProviderFactory() {
            @Override
            public IInterface createProvider(Context context2, IInterface target) {
                BinderHookHandler handler = new MediaProviderHook(context2, target);
                IInterface provider = (IInterface) Proxy.newProxyInstance(target.getClass().getClassLoader(), new Class[]{IContentProvider.Class}, handler);
                handler.setTarget(provider);
                return provider;
            }
        });
    }

    /**
     * getSystemService is called before the static sState-holder sStatic is read, since the
     * framework builds that shared router state when a MediaRouter is first created. A null
     * sStatic, or a null mMediaRouterService inside it, stops the hook with nothing changed.
     * Otherwise both sCache "media_router" and that field get the proxy.
     */
    private static void hookMediaRouter(final Context context) {
        MediaRouter mediaRouter = (MediaRouter) context.getSystemService("media_router");
        Object impl = com.melvabex.sandbox.r.android.media.MediaRouter.sStatic.get();
        if (impl != null) {
            IInterface target = com.melvabex.sandbox.r.android.media.MediaRouter.StaticLollipop.mMediaRouterService.get(impl);
            if (target != null) {
                BinderHookHandler handler = new MediaRouterHook(context, target);
                IInterface provider = (IInterface) Proxy.newProxyInstance(target.getClass().getClassLoader(), new Class[]{IMediaRouterService.Class}, handler);
                handler.setTarget(provider);
                ServiceManager.sCache.get().put("media_router", handler.getHookedBinder());
                com.melvabex.sandbox.r.android.media.MediaRouter.StaticLollipop.mMediaRouterService.set(impl, provider);
            }
        }
    }

    /**
     * Both branches use the name "mount" and the same MountServiceProxy handler. Only the Stub
     * used to convert the binder and the proxied interface change: IStorageManager from Oreo on,
     * IMountService before it.
     */
    private static void hookStorage(Context context) {
        HookFactory mkFac;
        String serviceName = "mount";
        Class serviceClass = null;
        if (SdkLevel.isAtLeastOreo()) {
            mkFac = new HookFactory() {
                @Override
                public BinderHookHandler createHook(Context context2, IBinder originBinder) {
                    IInterface mManager = IStorageManager.Stub.asInterface.invoke(originBinder);
                    return new MountServiceProxy(context2, mManager);
                }
            };
            serviceClass = IStorageManager.Class;
        } else {
            mkFac = new HookFactory() {
                @Override
                public BinderHookHandler createHook(Context context2, IBinder originBinder) {
                    IInterface mManager = IMountService.Stub.asInterface.invoke(originBinder);
                    return new MountServiceProxy(context2, mManager);
                }
            };
            serviceClass = IMountService.Class;
        }
        registerServiceHook(context, serviceName, serviceClass, mkFac);
    }

    /**
     * Gets the raw service through NotificationManager.getService, then stores the hooked binder
     * under "notification" and overwrites the static sService. Later static lookups then return
     * the proxy.
     */
    private static void hookNotification(Context context) {
        IInterface rawService = NotificationManager.getService.invoke();
        if (rawService != null) {
            BinderHookHandler handler = new NotificationProxy(context, rawService);
            IInterface notificationManager = (IInterface) Proxy.newProxyInstance(rawService.getClass().getClassLoader(), new Class[]{INotificationManager.Class}, handler);
            handler.setTarget(notificationManager);
            ServiceManager.sCache.get().put("notification", handler.getHookedBinder());
            NotificationManager.sService.set(notificationManager);
        }
    }

    // MTK dual-SIM devices expose additional "isms2", "isms3", ... services.
    private static void hookMultiSimSms(final Context context) {
        // A null class reference skips the numbered SMS services entirely. The count is read from
        // the class's GEMINI_SIM_NUM field.
        if (PhoneConstantsMtk.Class != null) {
            int simCount = PhoneConstantsMtk.GEMINI_SIM_NUM.get();
            int lp = 1;
            if (simCount > 1) {
                // Example: with a count of 3, lp goes from 1 to 2 and registers "isms2", then from
                // 2 to 3 and registers "isms3", then the loop stops. A count of 1 or less
                // registers nothing, and the unnumbered "isms" is left to the caller.
                while (lp < simCount) {
                    lp++;
                    registerServiceHook(context, "isms" + lp, ISms.Class, new HookFactory() {
                        @Override
                        public BinderHookHandler createHook(Context context2, IBinder originBinder) {
                            IInterface sManager = ISms.Stub.asInterface.invoke(originBinder);
                            return new SmsServiceProxy(context2, sManager);
                        }
                    });
                }
            }
        }
    }

    private static void hookClipboard(final Context context) {
        ClipboardManager clipboardManager;
        try {
            clipboardManager = (ClipboardManager) context.getSystemService("clipboard");
        } catch (Throwable th) {
            // Retry on the main thread when the service cannot be obtained from a background thread.
            if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ServiceHooks.retryClipboardHook(context);
                    }
                });
                // Returns right after posting, so this call does no more work. The posted retry
                // repeats both the lookup and the wrapping on the main thread.
                return;
            }
            // On the main thread the failure is not retried. The pre-Oreo path below never uses
            // the manager, and on Oreo any exception from reading its field is swallowed by the
            // catch at the end.
            clipboardManager = null;
        }
        try {
            Object rawClipboard;
            // From Oreo on, the service lives in an instance field of the ClipboardManager. Before
            // Oreo it is a static field, and getService is called first to fill it before it is
            // read.
            if (SdkLevel.isAtLeastOreo()) {
                rawClipboard = ClipboardManagerOreo.mService.get(clipboardManager);
            } else {
                com.melvabex.sandbox.r.android.content.ClipboardManager.getService.invoke();
                rawClipboard = com.melvabex.sandbox.r.android.content.ClipboardManager.sService.get();
            }
            IInterface clipboard = (IInterface) rawClipboard;
            if (clipboard != null) {
                BinderHookHandler handler = new ClipboardHook(context, clipboard);
                IInterface hookedClipboardManager = (IInterface) Proxy.newProxyInstance(clipboard.getClass().getClassLoader(), new Class[]{IClipboard.Class}, handler);
                handler.setTarget(hookedClipboardManager);
                ServiceManager.sCache.get().put("clipboard", handler.getHookedBinder());
                // The write-back mirrors the read: the manager's field on Oreo and later, the
                // static field before Oreo.
                if (SdkLevel.isAtLeastOreo()) {
                    ClipboardManagerOreo.mService.set(clipboardManager, hookedClipboardManager);
                } else {
                    com.melvabex.sandbox.r.android.content.ClipboardManager.sService.set(hookedClipboardManager);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Publishes the proxy into the ApplicationPackageManager's mPM and ActivityThread's static
     * sPackageManager before calling setTarget, while most other hooks call setTarget first. The
     * "package" sCache entry is written last. A null mPM leaves everything unchanged.
     */
    private static void hookPackageManager(Context context) {
        PackageManager pm = context.getPackageManager();
        IInterface rawPackageManager = ApplicationPackageManager.mPM.get(pm);
        if (rawPackageManager != null) {
            BinderHookHandler handler = new PackageManagerHook(context, rawPackageManager);
            IInterface packageManager = (IInterface) Proxy.newProxyInstance(rawPackageManager.getClass().getClassLoader(), new Class[]{IPackageManager.Class}, handler);
            ApplicationPackageManager.mPM.set(pm, packageManager);
            ActivityThread.sPackageManager.set(packageManager);
            handler.setTarget(packageManager);
            ServiceManager.sCache.get().put("package", handler.getHookedBinder());
        }
    }

    /**
     * An exact match of providerName in providerFactories uses that factory's cached slot. A null
     * or unmatched name builds a fresh ContentProviderHook proxy on every call, with no caching.
     * Example: "settings" returns its slot's wrapper, while an unregistered authority gets a new
     * proxy each time.
     */
    public static IInterface wrapProvider(Context context, String providerName, IInterface target) {
        if (providerName != null) {
            ProviderFactory it = providerFactories.get(providerName);
            if (it != null) {
                return it.getOrCreateProvider(context, target);
            }
        }
        BinderHookHandler handler = new ContentProviderHook(context, target);
        IInterface provider = (IInterface) Proxy.newProxyInstance(target.getClass().getClassLoader(), new Class[]{IContentProvider.Class, IInterface.class}, handler);
        handler.setTarget(provider);
        return provider;
    }

    /**
     * Registers "permissionmgr" on R and later. When a proxy comes back, it is stored in the
     * package manager's mPermissionManager and in ActivityThread's static sPermissionManager. The
     * assignment inside the condition means manager is non-null whenever it is used.
     */
    public static void hookPermissionManager(final Context context) {
        IInterface manager;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && (manager = registerServiceHook(context, "permissionmgr", IPermissionManager.Class, new HookFactory() {
            @Override
            public BinderHookHandler createHook(Context context2, IBinder originBinder) {
                IInterface pManager = IPermissionManager.Stub.asInterface.invoke(originBinder);
                return new PermissionManagerProxy(context2, pManager);
            }
        })) != null) {
            PackageManager pm = context.getPackageManager();
            ApplicationPackageManagerR.mPermissionManager.set(pm, manager);
            ActivityThreadR.sPermissionManager.set(manager);
        }
    }

    /**
     * Always builds a new AuthorityProviderHook proxy that carries the authority, with no factory
     * lookup and no caching. setTarget is called only when SdkLevel.isAtLeastN is false, so from N
     * on the handler is never given the proxy by this method.
     */
    public static IInterface wrapProviderUncached(Context context, String authority, IInterface target) {
        BinderHookHandler handler = new AuthorityProviderHook(context, target, authority);
        IInterface proxy = (IInterface) Proxy.newProxyInstance(target.getClass().getClassLoader(), new Class[]{IContentProvider.Class, IInterface.class}, handler);
        if (!SdkLevel.isAtLeastN()) {
            handler.setTarget(proxy);
        }
        return proxy;
    }

    /**
     * The returned proxy also replaces the mService of the PowerManager that the context returns,
     * but only when registration produced one.
     */
    private static void hookPower(final Context context) {
        IInterface psManager = registerServiceHook(context, "power", IPowerManager.Class, new HookFactory() {
            @Override
            public BinderHookHandler createHook(Context context2, IBinder originBinder) {
                IInterface service = IPowerManager.Stub.asInterface.invoke(originBinder);
                return new PowerWakeLockHook(context2, service);
            }
        });
        if (psManager != null) {
            PowerManager mPowerManager = (PowerManager) context.getSystemService("power");
            com.melvabex.sandbox.r.android.os.PowerManager.mService.set(mPowerManager, psManager);
        }
    }

    /**
     * Looks up name, not authority, by exact key in prefixProviderFactories. A hit returns the
     * shared slot wrapper, and the authority argument then plays no part. A miss behaves like
     * wrapProviderUncached, including calling setTarget only below N.
     */
    public static IInterface wrapProviderByName(Context context, String name, String authority, IInterface target) {
        if (name != null) {
            ProviderFactory it = prefixProviderFactories.get(name);
            if (it != null) {
                return it.getOrCreateProvider(context, target);
            }
        }
        BinderHookHandler handler = new AuthorityProviderHook(context, target, authority);
        IInterface proxy = (IInterface) Proxy.newProxyInstance(target.getClass().getClassLoader(), new Class[]{IContentProvider.Class, IInterface.class}, handler);
        if (SdkLevel.isAtLeastN()) {
            return proxy;
        }
        handler.setTarget(proxy);
        return proxy;
    }

    /**
     * Stores the factory under the same key in both maps. A repeated authority replaces the
     * earlier factory in both maps, but the earlier factory's slot still counts toward
     * factoryCount.
     */
    private static void registerProviderFactory(String authority, ProviderFactory factory) {
        providerFactories.put(authority, factory);
        prefixProviderFactories.put(authority, factory);
    }

    /**
     * The returned proxy also replaces the mService of the RestrictionsManager that the context
     * returns, but only when registration produced one.
     */
    private static void hookRestrictions(final Context context) {
        IInterface mBinder = registerServiceHook(context, "restrictions", IRestrictionsManager.Class, new HookFactory() {
            @Override
            public BinderHookHandler createHook(Context context2, IBinder originBinder) {
                IInterface rManager = IRestrictionsManager.Stub.asInterface.invoke(originBinder);
                return new RestrictionsHook(context2, rManager);
            }
        });
        if (mBinder != null) {
            RestrictionsManager restrictionsManager = (RestrictionsManager) context.getSystemService("restrictions");
            com.melvabex.sandbox.r.android.content.RestrictionsManager.mService.set(restrictionsManager, mBinder);
        }
    }

    /**
     * install calls this only at API 26 and above. The stub is added when no "recovery" binder is
     * registered.
     */
    private static void addRecoveryService(Context context) {
        if (ServiceManager.checkService.invoke("recovery") == null) {
            RecoveryServiceStub recoveryService = new RecoveryServiceStub();
            ServiceManager.sCache.get().put("recovery", recoveryService);
        }
    }

    /**
     * Runs after install has stored the account-related config values. The proxy also replaces the
     * AccountManager instance's mService when registration produced one.
     */
    private static void hookAccount(final Context context) {
        IInterface service = registerServiceHook(context, "account", IAccountManager.Class, new HookFactory() {
            @Override
            public BinderHookHandler createHook(Context context2, IBinder originBinder) {
                IInterface aManager = IAccountManager.Stub.asInterface.invoke(originBinder);
                return new AccountManagerHook(context2, aManager);
            }
        });
        if (service != null) {
            AccountManager accountManager = (AccountManager) context.getSystemService("account");
            com.melvabex.sandbox.r.android.accounts.AccountManager.mService.set(accountManager, service);
        }
    }

    private static void hookRollback(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            registerServiceHook(context, "rollback", IRollbackManager.Class, new HookFactory() {
                @Override
                public BinderHookHandler createHook(Context context2, IBinder originBinder) {
                    IInterface rbManager = IRollbackManager.Stub.asInterface.invoke(originBinder);
                    return new RollbackServiceHook(context2, rbManager);
                }
            });
        }
    }

    /**
     * Selects the Oreo or pre-Oreo accessor at run time, exactly as hookActivityManager does. The
     * only difference between the two methods is the handler class, ActivityManagerHook here, and
     * this is the variant that install applies.
     */
    private static void hookActivityManagerOreo(Context context) {
        IInterface iActivityManager;
        if (SdkLevel.isAtLeastOreo()) {
            iActivityManager = ActivityManagerNativeOreo.getDefault.invoke();
        } else {
            iActivityManager = ActivityManagerNative.getDefault.invoke();
        }
        IInterface rawActivityManager = iActivityManager;
        if (rawActivityManager != null) {
            BinderHookHandler handler = new ActivityManagerHook(context, rawActivityManager);
            IInterface activityManager = (IInterface) Proxy.newProxyInstance(rawActivityManager.getClass().getClassLoader(), new Class[]{IActivityManager.Class}, handler);
            handler.setTarget(activityManager);
            Object objGet = (SdkLevel.isAtLeastOreo() ? ActivityManagerOreo.IActivityManagerSingleton : ActivityManagerNative.gDefault).get();
            Singleton.mInstance.set(objGet, activityManager);
            ServiceManager.sCache.get().put("activity", handler.getHookedBinder());
        }
    }

    /**
     * Five authorities, each with its own factory and slot but the same MessageProviderHook
     * handler. A target for "sms" and one for "mms" are therefore cached separately.
     */
    private static void hookSmsProviders(final Context context) {
        registerProviderFactory("sms", new ProviderFactory() {
            @Override
            public IInterface createProvider(Context context2, IInterface target) {
                BinderHookHandler handler = new MessageProviderHook(context2, target);
                IInterface provider = (IInterface) Proxy.newProxyInstance(target.getClass().getClassLoader(), new Class[]{IContentProvider.Class}, handler);
                handler.setTarget(provider);
                return provider;
            }
        });
        registerProviderFactory("mms", new ProviderFactory() {
            @Override
            public IInterface createProvider(Context context2, IInterface target) {
                BinderHookHandler handler = new MessageProviderHook(context2, target);
                IInterface provider = (IInterface) Proxy.newProxyInstance(target.getClass().getClassLoader(), new Class[]{IContentProvider.Class}, handler);
                handler.setTarget(provider);
                return provider;
            }
        });
        registerProviderFactory("mms-sms", new ProviderFactory() {
            @Override
            public IInterface createProvider(Context context2, IInterface target) {
                BinderHookHandler handler = new MessageProviderHook(context2, target);
                IInterface provider = (IInterface) Proxy.newProxyInstance(target.getClass().getClassLoader(), new Class[]{IContentProvider.Class}, handler);
                handler.setTarget(provider);
                return provider;
            }
        });
        registerProviderFactory("mms-setting", new ProviderFactory() {
            @Override
            public IInterface createProvider(Context context2, IInterface target) {
                BinderHookHandler handler = new MessageProviderHook(context2, target);
                IInterface provider = (IInterface) Proxy.newProxyInstance(target.getClass().getClassLoader(), new Class[]{IContentProvider.Class}, handler);
                handler.setTarget(provider);
                return provider;
            }
        });
        registerProviderFactory("sms-recog", new ProviderFactory() {
            @Override
            public IInterface createProvider(Context context2, IInterface target) {
                BinderHookHandler handler = new MessageProviderHook(context2, target);
                IInterface provider = (IInterface) Proxy.newProxyInstance(target.getClass().getClassLoader(), new Class[]{IContentProvider.Class}, handler);
                handler.setTarget(provider);
                return provider;
            }
        });
    }

    /**
     * Wraps the service from ActivityTaskManager.getService, then swaps the instance held by
     * IActivityTaskManagerSingleton and stores the hooked binder as "activity_task". A null
     * service changes nothing, and the Pie check repeats the one in install.
     */
    private static void hookActivityTask(Context context) {
        IInterface manager;
        if (SdkLevel.isAtLeastPie() && (manager = ActivityTaskManager.getService.invoke()) != null) {
            BinderHookHandler handler = new ActivityTaskHook(context, manager);
            IInterface taskManager = (IInterface) Proxy.newProxyInstance(manager.getClass().getClassLoader(), new Class[]{IActivityTaskManager.Class}, handler);
            handler.setTarget(taskManager);
            Object objGet = ActivityTaskManager.IActivityTaskManagerSingleton.get();
            Singleton.mInstance.set(objGet, taskManager);
            ServiceManager.sCache.get().put("activity_task", handler.getHookedBinder());
        }
    }

    private static void hookSafetyCenter(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ServiceManager.getService.invoke("safety_center") != null) {
            registerServiceHook(context, "safety_center", ISafetyCenterManager_.Class, new HookFactory() {
                @Override
                public BinderHookHandler createHook(Context context2, IBinder originBinder) {
                    IInterface scManager = ISafetyCenterManager_.Stub.asInterface.invoke(originBinder);
                    return new SafetyCenterHook(context2, scManager);
                }
            });
        }
    }

    private static void hookAlarm(Context context) {
        registerServiceHook(context, "alarm", IAlarmManager.Class, new HookFactory() {
            @Override
            public BinderHookHandler createHook(Context context2, IBinder originBinder) {
                IInterface aManager = IAlarmManager.Stub.asInterface.invoke(originBinder);
                return new AlarmManagerHook(context2, aManager);
            }
        });
    }

    private static void hookSearch(Context context) {
        registerServiceHook(context, "search", ISearchManager.Class, new HookFactory() {
            @Override
            public BinderHookHandler createHook(Context context2, IBinder originBinder) {
                IInterface sManager = ISearchManager.Stub.asInterface.invoke(originBinder);
                return new SearchManagerHook(context2, sManager);
            }
        });
    }

    /**
     * Returns at once when SdkLevel.isAtLeastN is false. Both candidate values are read before any
     * write, so the second block works on the original cached instance.
     */
    public static void hookActivityClientController(Context context) {
        if (!SdkLevel.isAtLeastN()) {
            return;
        }
        Object singleton = ActivityClient_.INTERFACE_SINGLETON.get();
        Object defaultController = Singleton.get.invoke(singleton);
        Object cachedController = ActivityClient_.ActivityClientControllerSingleton.mKnownInstance.get(singleton);
        // Each raw controller, meaning one that is not already a java.lang.reflect.Proxy, is
        // wrapped and written into both mInstance and mKnownInstance. Example: if both are raw,
        // the first block leaves both fields holding the default controller's wrapper, and the
        // second block then overwrites both with the cached controller's wrapper. A repeated call
        // finds proxies and wraps nothing.
        if (defaultController != null && !(defaultController instanceof Proxy)) {
            IInterface rawController = (IInterface) defaultController;
            BinderHookHandler handler = new ActivityClientControllerHook(context, rawController);
            IInterface controller = (IInterface) Proxy.newProxyInstance(defaultController.getClass().getClassLoader(), new Class[]{IActivityClientController_.Class}, handler);
            handler.setTarget(controller);
            Singleton.mInstance.set(singleton, controller);
            ActivityClient_.ActivityClientControllerSingleton.mKnownInstance.set(singleton, controller);
        }
        if (cachedController != null && !(cachedController instanceof Proxy)) {
            IInterface rawController = (IInterface) cachedController;
            BinderHookHandler handler = new ActivityClientControllerHook(context, rawController);
            IInterface controller = (IInterface) Proxy.newProxyInstance(cachedController.getClass().getClassLoader(), new Class[]{IActivityClientController_.Class}, handler);
            handler.setTarget(controller);
            ActivityClient_.ActivityClientControllerSingleton.mKnownInstance.set(singleton, controller);
            Singleton.mInstance.set(singleton, controller);
        }
    }

    /**
     * Writes into the cache reached through ServiceManagerQRelease. If that throws anything, it
     * retries through ServiceManagerQBeta, and a throw from that fallback propagates to
     * hookUriGrants and install.
     */
    private static void putUriGrantsService(String name, IBinder binder) {
        try {
            ServiceManagerQRelease.sCache.get().put(name, binder);
        } catch (Throwable th) {
            ServiceManagerQBeta.sCache.get().put(name, binder);
        }
    }

    /**
     * The proxy also replaces the mService of the AppOpsManager that the context returns, but only
     * when registration produced one.
     */
    private static void hookAppOps(Context context) {
        IInterface appOps = registerServiceHook(context, "appops", IAppOpsService.Class, new HookFactory() {
            @Override
            public BinderHookHandler createHook(Context context2, IBinder originBinder) {
                IInterface appOpsManager = IAppOpsService.Stub.asInterface.invoke(originBinder);
                return new AppOpsServiceHook(context2, appOpsManager);
            }
        });
        if (appOps != null) {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService("appops");
            com.melvabex.sandbox.r.android.app.AppOpsManager.mService.set(appOpsManager, appOps);
        }
    }

    private static void hookMediaSession(final Context context) {
        registerServiceHook(context, "media_session", ISessionManager.Class, new HookFactory() {
            @Override
            public BinderHookHandler createHook(Context context2, IBinder originBinder) {
                IInterface service = ISessionManager.Stub.asInterface.invoke(originBinder);
                return new MediaSessionHook(context2, service);
            }
        });
    }

    /**
     * Besides sCache, the proxy is stored in AppWidgetHost's static sService and in the mService
     * of the AppWidgetManager that the context returns. Both are skipped when registration
     * returned null.
     */
    private static void hookAppWidget(Context context) {
        IInterface mService = registerServiceHook(context, "appwidget", IAppWidgetService.Class, new HookFactory() {
            @Override
            public BinderHookHandler createHook(Context context2, IBinder originBinder) {
                IInterface service = IAppWidgetService.Stub.asInterface.invoke(originBinder);
                return new AppWidgetHook(context2, service);
            }
        });
        if (mService != null) {
            AppWidgetHost.sService.set(mService);
            AppWidgetManager appWidgetManager = (AppWidgetManager) context.getSystemService("appwidget");
            AppWidgetManagerLollipop.mService.set(appWidgetManager, mService);
        }
    }

    private static void hookSettingsProvider(final Context context) {
        registerProviderFactory("settings", new ProviderFactory() {
            @Override
            public IInterface createProvider(Context context2, IInterface target) {
                BinderHookHandler handler = new SettingsProviderHook(context2, target);
                IInterface nProvider = (IInterface) Proxy.newProxyInstance(target.getClass().getClassLoader(), new Class[]{IContentProvider.Class}, handler);
                handler.setTarget(nProvider);
                return nProvider;
            }
        });
    }

    /**
     * Touches the audio system service and calls getService before reading the static sService. It
     * then replaces sService and the "audio" sCache entry. It returns the proxy, or null when
     * sService is still null; install does not use the result.
     */
    private static IInterface hookAudio(Context context) {
        context.getSystemService("audio");
        AudioManager.getService.invoke();
        IInterface rawService = AudioManager.sService.get();
        if (rawService != null) {
            BinderHookHandler handler = new AudioServiceHook(context, rawService);
            IInterface audioService = (IInterface) Proxy.newProxyInstance(rawService.getClass().getClassLoader(), new Class[]{IAudioService.Class}, handler);
            handler.setTarget(audioService);
            ServiceManager.sCache.get().put("audio", handler.getHookedBinder());
            AudioManager.sService.set(audioService);
            return audioService;
        }
        return null;
    }

    /**
     * The N_MR1 check repeats the sdkInt >= 25 guard in install, since N_MR1 is API 25.
     */
    private static void hookShortcut(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            registerServiceHook(context, "shortcut", IShortcutService.Class, new HookFactory() {
                @Override
                public BinderHookHandler createHook(Context context2, IBinder originBinder) {
                    IInterface sManager = IShortcutService.Stub.asInterface.invoke(originBinder);
                    return new ShortcutManagerHooks(context2, sManager);
                }
            });
        }
    }

    /**
     * Needs API 30 or later and a non-null getService result for "auth" before registering.
     */
    private static void hookAuth(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && ServiceManager.getService.invoke("auth") != null) {
            registerServiceHook(context, "auth", IAuthService.Class, new HookFactory() {
                @Override
                public BinderHookHandler createHook(Context context2, IBinder originBinder) {
                    IInterface service = IAuthService.Stub.asInterface.invoke(originBinder);
                    return new AuthServiceHook(context2, service);
                }
            });
        }
    }

    private static void hookStorageStats(final Context context) {
        if (SdkLevel.isAtLeastOreo()) {
            registerServiceHook(context, "storagestats", IStorageStatsManager.Class, new HookFactory() {
                @Override
                public BinderHookHandler createHook(Context context2, IBinder originBinder) {
                    IInterface service = IStorageStatsManager.Stub.asInterface.invoke(originBinder);
                    return new StorageStatsHook(context2, service);
                }
            });
        }
    }

    private static void hookAutofill(final Context context) {
        if (SdkLevel.isAtLeastOreo()) {
            registerServiceHook(context, "autofill", IAutoFillManager.Class, new HookFactory() {
                @Override
                public BinderHookHandler createHook(Context context2, IBinder originBinder) {
                    IInterface am2 = IAutoFillManager.Stub.asInterface.invoke(originBinder);
                    return new AutofillManagerProxy(context2, am2);
                }
            });
        }
    }

    /**
     * From Q on, adds the stub when no "system_update" binder is registered.
     */
    private static void addSystemUpdateService() {
        if (SdkLevel.isAtLeastQ() && ServiceManager.checkService.invoke("system_update") == null) {
            SystemUpdateInfoStub systemUpdateManager = new SystemUpdateInfoStub();
            ServiceManager.sCache.get().put("system_update", systemUpdateManager);
        }
    }

    private static void hookBackup(final Context context) {
        registerServiceHook(context, "backup", IBackupManager.Class, new HookFactory() {
            @Override
            public BinderHookHandler createHook(Context context2, IBinder originBinder) {
                IInterface bManager = IBackupManager.Stub.asInterface.invoke(originBinder);
                return new BackupManagerProxy(context2, bManager);
            }
        });
    }

    private static void hookTelephonyRegistry(Context context) {
        registerServiceHook(context, "telephony.registry", ITelephonyRegistry.Class, new HookFactory() {
            @Override
            public BinderHookHandler createHook(Context context2, IBinder originBinder) {
                IInterface tregistry = ITelephonyRegistry.Stub.asInterface.invoke(originBinder);
                return new TelephonyRegistryHook(context2, tregistry);
            }
        });
    }

    /**
     * Three launcher badge authorities share the ProviderHook handler, but each passes a different
     * BadgeUpdater variant, which is the only difference between the three factories.
     */
    private static void hookNotifierProviders(final Context context) {
        registerProviderFactory("com.teslacoilsw.notifier", new ProviderFactory() {
            @Override
            public IInterface createProvider(Context context2, IInterface target) {
                BinderHookHandler handler = new ProviderHook(context2, target, new BadgeUpdater.TagBadgeUpdater());
                IInterface provider = (IInterface) Proxy.newProxyInstance(target.getClass().getClassLoader(), new Class[]{IContentProvider.Class}, handler);
                handler.setTarget(provider);
                return provider;
            }
        });
        registerProviderFactory("com.sec.badge", new ProviderFactory() {
            @Override
            public IInterface createProvider(Context context2, IInterface target) {
                BinderHookHandler handler = new ProviderHook(context2, target, new BadgeUpdater.PackageBadgeUpdater());
                IInterface provider = (IInterface) Proxy.newProxyInstance(target.getClass().getClassLoader(), new Class[]{IContentProvider.Class}, handler);
                handler.setTarget(provider);
                return provider;
            }
        });
        registerProviderFactory("com.huawei.android.launcher.settings", new ProviderFactory() {
            @Override
            public IInterface createProvider(Context context2, IInterface target) {
                BinderHookHandler handler = new ProviderHook(context2, target, new BadgeUpdater.LegacyPackageBadgeUpdater());
                IInterface provider = (IInterface) Proxy.newProxyInstance(target.getClass().getClassLoader(), new Class[]{IContentProvider.Class}, handler);
                handler.setTarget(provider);
                return provider;
            }
        });
    }

    /**
     * On Q and later, registers "telecom" and then writes the result, which is null when
     * registration was skipped, into the TelecomManager's mTelecomServiceOverride field by name. A
     * NoSuchFieldException is ignored.
     */
    private static void hookTelecom(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            IInterface mBinder = registerServiceHook(context, "telecom", ITelecomService_.Class, new HookFactory() {
                @Override
                public BinderHookHandler createHook(Context context2, IBinder originBinder) {
                    IInterface service = ITelecomService_.Stub.asInterface.invoke(originBinder);
                    return new TelecomHook(context2, service);
                }
            });
            TelecomManager telecomManager = (TelecomManager) context.getSystemService("telecom");
            try {
                FieldWriter.set(telecomManager, "mTelecomServiceOverride", mBinder);
            } catch (NoSuchFieldException e) {
            }
        }
    }

    private static void hookBluetooth(Context context) {
        // The service name comes from BluetoothManagerHook.SERVICE_NAME rather than a literal
        // here.
        registerServiceHook(context, BluetoothManagerHook.SERVICE_NAME, IBluetoothManager.Class, new HookFactory() {
            @Override
            public BinderHookHandler createHook(Context context2, IBinder originBinder) {
                IInterface bManager = IBluetoothManager.Stub.asInterface.invoke(originBinder);
                return new BluetoothManagerHook(context2, bManager);
            }
        });
    }

    /**
     * Registers "tethering" with ITetheringManager where the platform has it. hookConnectivity
     * registers the same name with ITetheringConnector on API 30 and later.
     */
    public static void hookTethering(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && ITetheringManager.Class != null) {
            registerServiceHook(context, "tethering", ITetheringManager.Class, new HookFactory() {
                @Override
                public BinderHookHandler createHook(Context context2, IBinder originBinder) {
                    IInterface tManager = ITetheringManager.Stub.asInterface.invoke(originBinder);
                    return new TetheringServiceHook(context2, tManager);
                }
            });
        }
    }

    /**
     * call_log reuses MessageProviderHook, like the SMS authorities, and takes its own slot. It is
     * registered only on Pie and later.
     */
    private static void hookCallLogProvider(final Context context) {
        registerProviderFactory("call_log", new ProviderFactory() {
            @Override
            public IInterface createProvider(Context context2, IInterface target) {
                BinderHookHandler handler = new MessageProviderHook(context2, target);
                IInterface provider = (IInterface) Proxy.newProxyInstance(target.getClass().getClassLoader(), new Class[]{IContentProvider.Class}, handler);
                handler.setTarget(provider);
                return provider;
            }
        });
    }

    private static void hookTimeDetector(Context context) {
        // Needs API 34 or later and a non-null getService result for "time_detector". The time
        // zone detector below uses the same gate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && ServiceManager.getService.invoke("time_detector") != null) {
            registerServiceHook(context, "time_detector", ITimeDetectorService_.Class, new HookFactory() {
                @Override
                public BinderHookHandler createHook(Context context2, IBinder originBinder) {
                    IInterface tDetector = ITimeDetectorService_.Stub.asInterface.invoke(originBinder);
                    return new TimeDetectorServiceHook(context2, tDetector);
                }
            });
        }
    }

    private static void hookTimeZoneDetector(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && ServiceManager.getService.invoke("time_zone_detector") != null) {
            registerServiceHook(context, "time_zone_detector", ITimeZoneDetectorService_.Class, new HookFactory() {
                @Override
                public BinderHookHandler createHook(Context context2, IBinder originBinder) {
                    IInterface tzDetector = ITimeZoneDetectorService_.Stub.asInterface.invoke(originBinder);
                    return new TimeZoneDetectorServiceHook(context2, tzDetector);
                }
            });
        }
    }

    /**
     * Wraps the named system service in a proxy and stores the hooked binder in the service cache.
     * Returns null when the service is missing or already hooked.
     */
    public static IInterface registerServiceHook(Context context, String name, Class<?> interfaceClass, HookFactory make) {
        IBinder rawBinder = ServiceManager.checkService.invoke(name);
        // A binder that is already a BinderProxy counts as hooked and is left alone. This also
        // covers a second registration of a name, whenever checkService returns the entry this
        // class stored in sCache.
        if (rawBinder != null && !(rawBinder instanceof BinderProxy)) {
            // The factory converts the raw binder with its interface's Stub.asInterface and builds
            // the handler. The proxy is then created in the raw binder's class loader, passed to
            // the handler through setTarget, and returned so callers can patch manager fields that
            // hold their own reference.
            BinderHookHandler handler = make.createHook(context, rawBinder);
            IInterface hooked = (IInterface) Proxy.newProxyInstance(rawBinder.getClass().getClassLoader(), new Class[]{interfaceClass}, handler);
            handler.setTarget(hooked);
            ServiceManager.sCache.get().put(name, handler.getHookedBinder());
            return hooked;
        }
        return null;
    }

    private static void addUpdateEngineService(Context context) {
        // Adds the stub under "android.os.UpdateEngineService" when no binder with that name is
        // registered, at any API level.
        if (ServiceManager.checkService.invoke("android.os.UpdateEngineService") == null) {
            UpdateEngineStub updateEngine = new UpdateEngineStub();
            ServiceManager.sCache.get().put("android.os.UpdateEngineService", updateEngine);
        }
    }

    private static void hookConnectivity(final Context context) {
        registerServiceHook(context, "connectivity", IConnectivityManager.Class, new HookFactory() {
            @Override
            public BinderHookHandler createHook(Context context2, IBinder originBinder) {
                IInterface cManager = IConnectivityManager.Stub.asInterface.invoke(originBinder);
                return new ConnectivityServiceHook(context2, cManager);
            }
        });
        // Runs before hookTethering in install. If this registration succeeds and checkService
        // later returns the stored BinderProxy, hookTethering's registerServiceHook returns null
        // without wrapping.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            registerServiceHook(context, "tethering", ITetheringConnector.Class, new HookFactory() {
                @Override
                public BinderHookHandler createHook(Context context2, IBinder originBinder) {
                    IInterface tManager = ITetheringConnector.Stub.asInterface.invoke(originBinder);
                    return new TetheringHook(context2, tManager);
                }
            });
        }
    }

    /**
     * On Q and later, wraps the service from UriGrantsManager.getService and swaps the instance
     * held by IUriGrantsManagerSingleton. It then stores the hooked binder through
     * putUriGrantsService instead of writing ServiceManager.sCache directly.
     */
    private static void hookUriGrants(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            IInterface rawGrantService = UriGrantsManager.getService.invoke();
            if (rawGrantService != null) {
                BinderHookHandler handler = new UriGrantHook(context, rawGrantService);
                IInterface uriGrantsManager = (IInterface) Proxy.newProxyInstance(rawGrantService.getClass().getClassLoader(), new Class[]{IUriGrantsManager.Class}, handler);
                handler.setTarget(uriGrantsManager);
                Object objGet = UriGrantsManager.IUriGrantsManagerSingleton.get();
                Singleton.mInstance.set(objGet, uriGrantsManager);
                putUriGrantsService("uri_grants", handler.getHookedBinder());
            }
        }
    }

    /**
     * Assigns whatever registerServiceHook returned, proxy or null, to ContentResolver's static
     * sContentService.
     */
    private static void hookContent(Context context) {
        IInterface origin = registerServiceHook(context, "content", IContentService.Class, new HookFactory() {
            @Override
            public BinderHookHandler createHook(Context context2, IBinder originBinder) {
                IInterface cManager = IContentService.Stub.asInterface.invoke(originBinder);
                return new ContentServiceHook(context2, cManager);
            }
        });
        ContentResolver.sContentService.set(origin);
    }

    public static void hookUsageStats(final Context context) {
        if (!SdkLevel.isAtLeastN()) {
            return;
        }
        registerServiceHook(context, "usagestats", UsageStatsManager_.Class, new HookFactory() {
            @Override
            public BinderHookHandler createHook(Context context2, IBinder originBinder) {
                IInterface uManager = UsageStatsManager_.Stub.asInterface.invoke(originBinder);
                return new UsageStatsHook(context2, uManager);
            }
        });
    }

    private static void hookContextHub(Context context) {
        // The service name depends on the level: "contexthub" from API 26 (O) on,
        // "contexthub_service" before it.
        registerServiceHook(context, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? "contexthub" : "contexthub_service", IContextHubService.Class, new HookFactory() {
            @Override
            public BinderHookHandler createHook(Context context2, IBinder originBinder) {
                IInterface service = IContextHubService.Stub.asInterface.invoke(originBinder);
                return new ContextHubServiceHook(context2, service);
            }
        });
    }

    /**
     * The proxy also replaces the mService of the UserManager that the context returns, but only
     * when registration produced one.
     */
    private static void hookUser(Context context) {
        IInterface mManager = registerServiceHook(context, "user", IUserManager.Class, new HookFactory() {
            @Override
            public BinderHookHandler createHook(Context context2, IBinder originBinder) {
                IInterface uManager = IUserManager.Stub.asInterface.invoke(originBinder);
                return new UserManagerHook(context2, uManager);
            }
        });
        if (mManager != null) {
            UserManager userManager = (UserManager) context.getSystemService("user");
            com.melvabex.sandbox.r.android.os.UserManager.mService.set(userManager, mManager);
        }
    }

    /**
     * Callback used by registerServiceHook. Given the raw binder, each implementation converts it
     * with the matching Stub.asInterface and returns the handler that will back the proxy.
     */
    private interface HookFactory {
        BinderHookHandler createHook(Context context, IBinder originBinder);
    }
}
