package mod.loader.armv8a;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melvabex.sandbox.c.client.AltClient;
import com.melvabex.sandbox.c.client.IAltClient;
import com.melvabex.sandbox.r.FieldDef;
import com.melvabex.sandbox.r.android.os.BundleV;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import mod.loader.hook.PackageConstants;
import mod.loader.hook.ProviderClientHelper;
import mod.loader.hook.SandboxConfig;
import mod.loader.hook.SystemUtils;
import mod.loader.hook.VirtualPackageManager;

public class IntentRemapper {
    private static final AtomicInteger sequence = new AtomicInteger();

    public static int getProxyKind(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            return -1;
        }
        if (SandboxConfig.ROUTER_CLASS_2.equals(component.getClassName())) {
            return 2;
        }
        if (SandboxConfig.ROUTER_CLASS_1.equals(component.getClassName())) {
            return 1;
        }
        if (SandboxConfig.ROUTER_CLASS_4.equals(component.getClassName())) {
            return 4;
        }
        return -1;
    }

    public static DecodedIntent decodeServiceProxy(Intent proxyIntent) {
        DecodedIntent decodedIntent = null;
        String stub = proxyIntent.getType();
        if (stub == null) {
            return null;
        }
        ComponentName stubCmp = ComponentName.unflattenFromString(stub);
        ServiceInfo targetCmp = (ServiceInfo)proxyIntent.getParcelableExtra("info");
        Intent target = (Intent)proxyIntent.getParcelableExtra("intent");
        int uid = proxyIntent.getIntExtra("vuid", 0);
        if (targetCmp != null && target != null && stubCmp != null) {
            if (target.getComponent() == null) {
                target.setComponent(stubCmp);
            }
            decodedIntent = new DecodedIntent(uid, target, stubCmp, targetCmp);
        }
        return decodedIntent;
    }

    public static UidIntent decodeUidIntent(Intent intent) {
        int uid = intent.getIntExtra("_sandbox_|_uid_", -1);
        if (uid < 0) {
            return null;
        }
        try {
            Intent target = Intent.parseUri(intent.getStringExtra("_sandbox_|_intent_"), 0);
            return new UidIntent(uid, target);
        }
        catch (Exception ignored) {
            return null;
        }
    }

    private static int parseSlotIndex(String str, String prefix) {
        if (str.startsWith(prefix)) {
            try {
                String rest = str.substring(prefix.length());
                // a trailing "L" marks the stub variant chosen by launch mode
                int slot = Integer.parseInt(rest.endsWith("L") ? rest.substring(0, rest.length() - 1) : rest);
                if (SystemUtils.isValidHour(slot)) {
                    return slot;
                }
            }
            catch (Exception ignored) {
            }
        }
        return -1;
    }

    public static int parseActivitySlot(String str) {
        int slot = IntentRemapper.parseSlotIndex(str, SandboxConfig.ACTIVITY_PREFIX);
        if (slot >= 0) {
            return slot;
        }
        return IntentRemapper.parseSlotIndex(str, SandboxConfig.ACTIVITY_PREFIX_ALT);
    }

    public static int parseServiceSlot(String str) {
        return IntentRemapper.parseSlotIndex(str, SandboxConfig.SERVICE_PREFIX);
    }

    public static String findProcessName(Context context, int slot) {
        String authority = SandboxConfig.proxyProviderAuthority + Integer.toString(slot);
        try {
            ProviderInfo providerInfo = context.getPackageManager().resolveContentProvider(authority, 0);
            if (providerInfo != null) {
                String processName = providerInfo.processName;
                if (processName != null) {
                    return processName;
                }
                return providerInfo.applicationInfo.processName;
            }
        }
        catch (Exception ignored) {
        }
        return null;
    }

    public static boolean isHostProcess(String packageName) {
        return TextUtils.equals(AltClient.getCorePackage(), packageName);
    }

    public static boolean isIsolatedService(ServiceInfo serviceInfo) {
        return (serviceInfo.flags & 2) != 0;
    }

    public static Intent unpackIntentExtras(Intent intent, ClassLoader classLoader) {
        intent.setExtrasClassLoader(classLoader);
        try {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                Bundle fillIn = extras.getBundle("_sandbox_|_fill_in_");
                Bundle base = extras.getBundle("_sandbox_|_base_");
                if (fillIn != null || base != null) {
                    if (fillIn != null) {
                        fillIn.setClassLoader(classLoader);
                    }
                    if (base != null) {
                        base.setClassLoader(classLoader);
                    }
                    if (fillIn != null && base != null) {
                        fillIn.putAll(base);
                    }
                    intent.replaceExtras(fillIn == null ? base : fillIn);
                }
            }
        }
        catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return intent;
    }

    public static String describeProvider(ProviderInfo providerInfo) {
        StringBuilder sb = new StringBuilder();
        sb.append("ContentProvider ").append(providerInfo.packageName).append("/").append(providerInfo.name);
        sb.append(" authority=").append(providerInfo.authority);
        return sb.toString();
    }

    public static String describeReceiver(ComponentName componentName, Intent intent) {
        StringBuilder sb = new StringBuilder();
        sb.append("Receiver ").append(componentName.getPackageName()).append("/").append(componentName.getClassName());
        sb.append(" intent=").append(intent.toString());
        return sb.toString();
    }

    public static void unprotectAction(Intent intent) {
        String action = intent.getAction();
        String safeAction = "_sandbox_protected_";
        if (action != null && action.startsWith(safeAction)) {
            intent.setAction(action.substring(safeAction.length()));
        }
    }

    public static String describeService(ServiceInfo serviceInfo, Intent intent) {
        StringBuilder sb = new StringBuilder();
        sb.append("Service ").append(serviceInfo.packageName).append("/").append(serviceInfo.name);
        sb.append(" intent=").append(intent.toString());
        return sb.toString();
    }

    public static void packExtras(Intent intent, IBinder callerActivity, Bundle options) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            intent.getExtras().clear();
            intent.putExtra("_sandbox_|_fill_in_", extras);
        }
        if (options != null) {
            intent.putExtra("_sandbox_|_options_", options);
        }
        com.melvabex.sandbox.r.android.content.Intent.putExtra.invoke(intent, "_sandbox_|_caller_process_",
                AltClient.getInstance().asBinder());
        com.melvabex.sandbox.r.android.content.Intent.putExtra.invoke(intent, "_sandbox_|_caller_activity_", callerActivity);
    }

    public static String describeActivity(ActivityInfo info, Intent intent) {
        return "Activity " + info.packageName + "/" + info.name + " intent=" + intent.toString();
    }

    public static Intent buildActivityProxy(final int vuid, final int slot, final Intent intent, final String callerPkg, final String callerCls, final ActivityInfo activityInfo, final String affinity, final Intent task_root, final boolean as_intent2, final int clear_target, final int launchMode, final int caller_taskid) {
        if (!SystemUtils.isValidHour(slot)) {
            return null;
        }
        String suffix = "";
        if (!as_intent2 && (launchMode == 0 || launchMode == 6 || launchMode == 11 || launchMode == 8)) {
            suffix = "L";
        }
        final String stubCls = (as_intent2 ? SandboxConfig.ACTIVITY_PREFIX_ALT : SandboxConfig.ACTIVITY_PREFIX) + Integer.toString(slot) + suffix;
        final Intent proxyIntent = new Intent();
        proxyIntent.setComponent(new ComponentName(AltClient.getHostedPackage(), stubCls));
        ComponentName component = intent.getComponent();
        if (component == null) {
            component = new ComponentName(activityInfo.packageName, activityInfo.name);
        }
        proxyIntent.setType(component.flattenToString());
        proxyIntent.putExtra("intent", copyIntent(intent));
        proxyIntent.putExtra("info", activityInfo);
        if (callerPkg != null) {
            proxyIntent.putExtra("caller_package", callerPkg);
        }
        if (callerCls != null) {
            proxyIntent.putExtra("caller_activity", callerCls);
        }
        proxyIntent.putExtra("vuid", vuid);
        proxyIntent.putExtra("affinity", affinity);
        proxyIntent.putExtra("task_root", task_root);
        proxyIntent.putExtra("clear_target", clear_target);
        proxyIntent.putExtra("caller_taskid", caller_taskid);
        return proxyIntent;
    }

    public static Intent buildProxyIntent(final Intent intent, final String stubCls, final IBinder callerActivity) {
        intent.setComponent(new ComponentName(AltClient.getHostedPackage(), stubCls));
        intent.putExtra("_sandbox_|_uid_", AltClient.getVuid());
        intent.putExtra("_sandbox_|_hostPkg_", AltClient.getHostedPackage());
        com.melvabex.sandbox.r.android.content.Intent.putExtra.invoke(intent, "_sandbox_|_caller_process_",
                AltClient.getInstance().asBinder());
        com.melvabex.sandbox.r.android.content.Intent.putExtra.invoke(intent, "_sandbox_|_caller_activity_", callerActivity);
        return intent;
    }

    public static Intent buildServiceProxy(final int vuid, final int slot, final Intent intent, final ServiceInfo serviceInfo, final int flags) {
        if (!SystemUtils.isValidHour(slot)) {
            return null;
        }
        if (TextUtils.isEmpty(AltClient.getCorePackage())) {
            return null;
        }
        String prefix = isIsolatedService(serviceInfo) ? SandboxConfig.ISOLATED_SERVICE_PREFIX : SandboxConfig.SERVICE_PREFIX;
        String stubCls = prefix + Integer.toString(slot);
        Intent proxy = intent.cloneFilter();
        proxy.setComponent(new ComponentName(AltClient.getCorePackage(), stubCls));
        Intent newTarget = copyIntent(intent);
        if (com.melvabex.sandbox.r.android.content.Intent.Class != null
                && com.melvabex.sandbox.r.android.os.Bundle.Class != null) {
            Bundle originExtras = com.melvabex.sandbox.r.android.content.Intent.mExtras.get(intent);
            Bundle targetExtras = com.melvabex.sandbox.r.android.content.Intent.mExtras.get(newTarget);
            if (originExtras != null && targetExtras != null) {
                // carry over whether file descriptors are allowed in the copied extras
                FieldDef<Boolean> mAllowFds = com.melvabex.sandbox.r.android.os.Bundle.mAllowFds;
                if (mAllowFds == null) {
                    BundleV.setAllowFds.invoke(targetExtras, Boolean.TRUE);
                } else {
                    mAllowFds.set(targetExtras, mAllowFds.get(originExtras));
                }
            }
        }
        proxy.putExtra("intent", newTarget);
        proxy.putExtra("info", serviceInfo);
        proxy.setAction(intent.toUri(0));
        proxy.setType(String.format(Locale.ENGLISH, "%d:%d", new Object[]{Process.myPid(), sequence.incrementAndGet()}));
        proxy.putExtra("vuid", vuid);
        return proxy;
    }

    public static Intent buildServiceProxyForCurrentUser(final int slot, final Intent intent, final ServiceInfo serviceInfo, final int flags) {
        return buildServiceProxy(AltClient.getVuid(), slot, intent, serviceInfo, flags);
    }

    private static Intent copyIntent(Intent intent) {
        return new Intent(intent);
    }

    @TargetApi(15)
    public static Intent wrapWithSelector(final int vuid, final int kind, final Intent originalIntent, final String creator) {
        if (kind == 3) {
            return null;
        }
        Intent wrapIntent = originalIntent.cloneFilter();
        wrapIntent.setSourceBounds(originalIntent.getSourceBounds());
        wrapIntent.setClipData(originalIntent.getClipData());
        int ff = originalIntent.getFlags();
        // keep only the URI permission grant flags
        int mask = 195;
        wrapIntent.addFlags(ff & mask);
        String type = wrapIntent.getType();
        ComponentName component = wrapIntent.getComponent();
        String data = type;
        if (type != null) {
            data = type;
            if (component != null) {
                data = type + ":" + component.flattenToString();
            }
        }
        else if (component != null) {
            data = component.flattenToString();
        }
        wrapIntent.setDataAndType(wrapIntent.getData(), data);
        wrapIntent.setComponent(kind == 2 ? new ComponentName(AltClient.getHostedPackage(), SandboxConfig.ROUTER_CLASS_2) : (kind == 4 ? new ComponentName(AltClient.getHostedPackage(), SandboxConfig.ROUTER_CLASS_4) : new ComponentName(AltClient.getHostedPackage(), SandboxConfig.ROUTER_CLASS_1)));
        Intent selector = new Intent();
        selector.putExtra("_sandbox_|_uid_", vuid);
        selector.putExtra("_sandbox_|_intent_", originalIntent);
        selector.putExtra("_sandbox_|_creator_", creator);
        selector.putExtra("_sandbox_|_original_type_", type);
        selector.putExtra("_sandbox_|_type_", data);
        wrapIntent.setPackage(null);
        wrapIntent.setSelector(selector);
        return wrapIntent;
    }

    public static Intent wrapWithSelectorForCurrentUser(final int kind, final Intent originalIntent, final String creator) {
        return wrapWithSelector(AltClient.getVuid(), kind, originalIntent, creator);
    }

    public static Intent buildStubIntent(final int slot) {
        Intent intent = new Intent();
        String stubCls = SandboxConfig.SERVICE_PREFIX + Integer.toString(slot);
        intent.setComponent(new ComponentName(AltClient.getHostedPackage(), stubCls));
        return intent;
    }

    public static boolean isProviderAvailable(Context context, int slot) {
        boolean result = false;
        if (!SystemUtils.isValidHour(slot)) {
            return false;
        }
        Uri providerUri = Uri.parse("content://" + SandboxConfig.proxyProviderAuthority + Integer.toString(slot));
        if (ProviderClientHelper.callProvider(context, providerUri, "_sandbox_|_initprocess_", null, null) != null) {
            result = true;
        }
        else{
            result = false;
        }
        return result;
    }

    public static String protectAction(String action) {
        return "_sandbox_protected_" + action;
    }

    public static String getProviderAuthority(int slot) {
        if (!SystemUtils.isValidHour(slot)) {
            return null;
        }
        return SandboxConfig.proxyProviderAuthority + Integer.toString(slot);
    }

    public static Intent buildRoutedIntent(final int vuid, final String creator, final String targetPackage, final Intent originalIntent) {
        Intent routed = originalIntent.cloneFilter();
        routed.putExtra("_sandbox_|_uid_", vuid);
        if (creator != null) {
            routed.putExtra("_sandbox_|_creator_", creator);
        }
        routed.setPackage(targetPackage);
        routed.putExtra("_sandbox_|_intent_", copyIntent(originalIntent));
        return routed;
    }

    public static Intent buildIntentForPackage(String creator, Intent originalIntent) {
        String routePackage = null;
        if (creator != null) {
            VirtualPackageManager.getInstance().getAltPackage(creator);
            AltClient.getHostedPackage();
            routePackage = AltClient.getCorePackage();
        }
        if (originalIntent != null && PackageConstants.isC2dmIntent(originalIntent)) {
            routePackage = AltClient.getCorePackage();
        }
        return buildRoutedIntent(AltClient.getVuid(), creator, routePackage, originalIntent);
    }

    public static Intent buildStartServiceProxy(final int vuid, final int slot, final Intent intent, final ServiceInfo serviceInfo) {
        if (!SystemUtils.isValidHour(slot)) {
            return null;
        }
        boolean isolated = isIsolatedService(serviceInfo);
        String prefix = SandboxConfig.SERVICE_PREFIX;
        String stubCls = prefix + Integer.toString(slot);
        Intent proxy = new Intent();
        proxy.setAction("start_service");
        if (TextUtils.isEmpty(AltClient.getCorePackage())) {
            prefix = AltClient.getHostedPackage();
        }
        else {
            prefix = AltClient.getCorePackage();
        }
        proxy.setComponent(new ComponentName(prefix, stubCls));
        ComponentName component = intent.getComponent();
        if (component == null) {
            component = new ComponentName(serviceInfo.packageName, serviceInfo.name);
        }
        Intent newTarget = copyIntent(intent);
        if (com.melvabex.sandbox.r.android.content.Intent.Class != null
                && com.melvabex.sandbox.r.android.os.Bundle.Class != null) {
            Bundle originExtras = com.melvabex.sandbox.r.android.content.Intent.mExtras.get(intent);
            Bundle targetExtras = com.melvabex.sandbox.r.android.content.Intent.mExtras.get(newTarget);
            if (originExtras != null && targetExtras != null) {
                // carry over whether file descriptors are allowed in the copied extras
                FieldDef<Boolean> mAllowFds = com.melvabex.sandbox.r.android.os.Bundle.mAllowFds;
                if (mAllowFds == null) {
                    BundleV.setAllowFds.invoke(targetExtras, Boolean.TRUE);
                } else {
                    mAllowFds.set(targetExtras, mAllowFds.get(originExtras));
                }
            }
        }
        proxy.setType(component.flattenToString());
        proxy.putExtra("intent", newTarget);
        proxy.putExtra("info", serviceInfo);
        proxy.putExtra("vuid", vuid);
        return proxy;
    }

    public static Intent buildStartServiceProxyForCurrentUser(final int slot, final Intent intent, final ServiceInfo serviceInfo) {
        return buildStartServiceProxy(AltClient.getVuid(), slot, intent, serviceInfo);
    }

    public static void markFromInner(Intent intent) {
        intent.putExtra("_sandbox_|from_inner", true);
    }

    public static Intent buildRedirectIntent(final int vuid, final Intent intent) {
        Intent wrapIntent = intent.cloneFilter();
        if (intent.getComponent() != null) {
            wrapIntent.setDataAndType(wrapIntent.getData(), intent.getComponent().flattenToString());
        }
        wrapIntent.setComponent(new ComponentName(AltClient.getHostedPackage(), SandboxConfig.REDIRECT_CLASS));
        wrapIntent.putExtra("_sandbox_|_uid_", vuid);
        wrapIntent.putExtra("_sandbox_|_intent_", copyIntent(intent).toUri(0));
        return wrapIntent;
    }

    public static Intent buildReceiverIntent(final int vuid, final ComponentName component, final Intent intent) {
        Intent receiverIntent = new Intent();
        receiverIntent.setAction(String.format("_sandbox_%s_%s_", component.getPackageName(), component.getClassName()));
        receiverIntent.putExtra("_sandbox_|_uid_", vuid);
        receiverIntent.putExtra("_sandbox_|_component_", component);
        receiverIntent.putExtra("_sandbox_|_intent_", copyIntent(intent));
        return receiverIntent;
    }

    public static Intent buildReceiverIntentForCurrentUser(final ComponentName component, final Intent intent) {
        return buildReceiverIntent(AltClient.getVuid(), component, intent);
    }

    public static DecodedIntent decodeActivityIntent(final Intent intent) {
        String stubCls = intent.getType();
        if (stubCls == null) {
            return null;
        }
        ComponentName stubComponent = ComponentName.unflattenFromString(stubCls);
        ActivityInfo activityInfo = (ActivityInfo)intent.getParcelableExtra("info");
        Intent originIntent = (Intent)intent.getParcelableExtra("intent");
        String callerPackage = intent.getStringExtra("caller_package");
        String callerClass = intent.getStringExtra("caller_activity");
        int vuid = intent.getIntExtra("vuid", 0);
        String affinity = intent.getStringExtra("affinity");
        Intent originIntentRef = (Intent)intent.getParcelableExtra("task_root");
        int clearTarget = intent.getIntExtra("clear_target", 0);
        int callerTaskId = intent.getIntExtra("caller_taskid", 0);
        DecodedIntent decodedIntent = null;
        if (activityInfo != null && originIntent != null && stubComponent != null) {
            if (originIntent.getComponent() == null) {
                originIntent.setComponent(stubComponent);
            }
            decodedIntent = new DecodedIntent(vuid, originIntent, stubComponent, activityInfo, callerPackage, callerClass, affinity, originIntentRef, clearTarget, callerTaskId);
        }
        return decodedIntent;
    }

    public static CallerInfo decodeCallerInfo(Intent intent) {
        int vuid = intent.getIntExtra("_sandbox_|_uid_", -1);
        String hostPackage = intent.getStringExtra("_sandbox_|_hostPkg_");
        IAltClient callerProcess = IAltClient.AltClientStub.asInterface(com.melvabex.sandbox.r.android.content.Intent.getIBinderExtra.invoke(intent, "_sandbox_|_caller_process_"));
        IBinder callerActivity = com.melvabex.sandbox.r.android.content.Intent.getIBinderExtra.invoke(intent, "_sandbox_|_caller_activity_");
        return (vuid >= 0) ? new CallerInfo(vuid, hostPackage, callerProcess, callerActivity) : null;
    }

    public static DecodedIntent decodeServiceExtras(final Intent intent) {
        Intent target = (Intent)intent.getParcelableExtra("intent");
        ServiceInfo serviceInfo = (ServiceInfo)intent.getParcelableExtra("info");
        int vuid = intent.getIntExtra("vuid", 0);
        DecodedIntent decodedIntent = null;
        if (target != null && serviceInfo != null) {
            ComponentName component = new ComponentName(serviceInfo.packageName, serviceInfo.name);
            decodedIntent = new DecodedIntent(vuid, target, component, serviceInfo);
        }
        return decodedIntent;
    }

    public static RoutedIntent decodeRoutedIntent(Intent intent) {
        ComponentName component = null;
        Intent target = null;
        int vuid = -1;
        String creator = null;
        try {
            vuid = intent.getIntExtra("_sandbox_|_uid_", -1);
            component = (ComponentName)intent.getParcelableExtra("_sandbox_|_component_");
            target = (Intent)intent.getParcelableExtra("_sandbox_|_intent_");
            creator = intent.getStringExtra("_sandbox_|_creator_");
        }
        catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        if (vuid < 0){
            return null;
        }
        unprotectAction(intent);
        if (component != null) {
            target.setComponent(component);
            return new RoutedIntent(vuid, null, component, target);
        }
        target.setPackage(creator);
        return new RoutedIntent(vuid, creator, null, target);
    }

    @TargetApi(15)
    public static String getCreatorFromSelector(Intent intent) {
        Intent selector = intent.getSelector();
        if (selector == null) {
            return null;
        }
        try{
            return selector.getStringExtra("_sandbox_|_creator_");
        }
        catch (Throwable throwable) {
            throwable.printStackTrace();
            return null;
        }
    }

    @TargetApi(15)
    public static UnpackedIntent decodeSelectorIntent(Intent intent, final boolean unpackBundles) {
        Intent selector = intent.getSelector();
        if (selector == null) {
            return null;
        }
        int vuid = -1;
        Intent selectorIntent = null;
        String creator = null;
        String originType = null;
        String originType2 = null;
        try {
            vuid = selector.getIntExtra("_sandbox_|_uid_", -1);
            selectorIntent = (Intent)selector.getParcelableExtra("_sandbox_|_intent_");
            creator = selector.getStringExtra("_sandbox_|_creator_");
            originType = selector.getStringExtra("_sandbox_|_original_type_");
            originType2 = selector.getStringExtra("_sandbox_|_type_");
        }
        catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        boolean isSandbox = vuid >= 0 && selectorIntent != null && creator != null;
        if (!isSandbox){
            return null;
        }
        Bundle selectorExtras = selectorIntent.getExtras();
        Intent mainIntent = intent.cloneFilter();
        mainIntent.setComponent(selectorIntent.getComponent());
        mainIntent.setPackage(selectorIntent.getPackage());
        mainIntent.setSelector(selectorIntent.getSelector());
        mainIntent.setFlags(selectorIntent.getFlags());

        boolean typeChanged = TextUtils.equals(originType2, intent.getType());
        if (typeChanged) {
            mainIntent.setDataAndType(selectorIntent.getData(), originType);
        }

        if (selectorIntent.getClipData() == null && intent.getClipData() != null) {
            mainIntent.setClipData(intent.getClipData());
            int trapFlag = 268435456;
            if ((intent.getFlags() & trapFlag) != 0) {
                mainIntent.addFlags(trapFlag);
            }
        }
        Bundle fillInExtras = intent.getExtras();
        Bundle baseExtras = selectorExtras;
        IAltClient callerProcess = null;
        IBinder callerActivity = null;
        Bundle options = null;
        if (fillInExtras != null && unpackBundles) {
            try {
                callerProcess = IAltClient.AltClientStub.asInterface(com.melvabex.sandbox.r.android.content.Intent.getIBinderExtra.invoke(intent, "_sandbox_|_caller_process_"));
                callerActivity = com.melvabex.sandbox.r.android.content.Intent.getIBinderExtra.invoke(intent, "_sandbox_|_caller_activity_");
                options = intent.getBundleExtra("_sandbox_|_options_");
                if (callerProcess != null && callerActivity != null) {
                    fillInExtras = intent.getBundleExtra("_sandbox_|_fill_in_");
                }
            }
            catch (Throwable throwable) {
                throwable.printStackTrace();
                StringBuilder sb = new StringBuilder();
                sb.append("Failed to unparcel intent for ").append(mainIntent);
            }
        }
        if (fillInExtras != null) {
            mainIntent.putExtra("_sandbox_|_fill_in_", fillInExtras);
        }
        if (baseExtras != null) {
            mainIntent.putExtra("_sandbox_|_base_", baseExtras);
        }
        Bundle bundleExtra = mainIntent.getBundleExtra("_sandbox_|_base_");
        return new UnpackedIntent(vuid, creator, mainIntent, fillInExtras, baseExtras, callerProcess, callerActivity, options);
    }

    public static class UidIntent
    {
        public int uid;
        public Intent intent;
        public UidIntent(final int uid, final Intent intent) {
            this.uid = uid;
            this.intent = intent;
        }
    }

    public static class DecodedIntent
    {
        public int uid;
        public Intent intent;
        public ComponentName component;
        public ComponentInfo componentInfo;
        public String callerPackage;
        public String callerActivity;
        public String affinity;
        public Intent taskRoot;
        public int clearTarget;
        public int callerTaskId;
        public DecodedIntent(final int uid, final Intent intent, final ComponentName component, final ComponentInfo componentInfo) {
            this.uid = uid;
            this.intent = intent;
            this.component = component;
            this.componentInfo = componentInfo;
        }
        public DecodedIntent(final int uid, final Intent intent, final ComponentName component, final ComponentInfo componentInfo, final String callerPackage, final String callerActivity, final String affinity, final Intent taskRoot, final int clearTarget, final int callerTaskId) {
            this.uid = uid;
            this.intent = intent;
            this.component = component;
            this.componentInfo = componentInfo;
            this.callerPackage = callerPackage;
            this.callerActivity = callerActivity;
            this.affinity = affinity;
            this.taskRoot = taskRoot;
            this.clearTarget = clearTarget;
            this.callerTaskId = callerTaskId;
        }
        @Override
        @NonNull
        public String toString() {
            return String.format("Decoded [%s, %s, %s, intent = %s, task = %s]", new Object[] { "uid/" + this.uid, "caller/" + this.callerPackage, "affinity/" + this.affinity, this.intent, this.taskRoot });
        }
    }

    public static class CallerInfo
    {
        public int uid;
        public String hostPackage;
        public IAltClient callerProcess;
        public IBinder callerActivity;
        public CallerInfo(final int uid, final String hostPackage, final IAltClient callerProcess, final IBinder callerActivity) {
            this.uid = uid;
            this.hostPackage = hostPackage;
            this.callerProcess = callerProcess;
            this.callerActivity = callerActivity;
        }
    }

    public static class UnpackedIntent
    {
        public int uid;
        public String creator;
        public Intent intent;
        public Bundle fillInExtras;
        public Bundle baseExtras;
        public IAltClient callerProcess;
        public IBinder callerActivity;
        public Bundle options;

        public UnpackedIntent(int uid, String creator, Intent intent, Bundle fillInExtras, Bundle baseExtras, IAltClient callerProcess, IBinder callerActivity, Bundle options) {
            this.uid = uid;
            this.creator = creator;
            this.intent = intent;
            this.fillInExtras = fillInExtras;
            this.baseExtras = baseExtras;
            this.callerProcess = callerProcess;
            this.callerActivity = callerActivity;
            this.options = options;
        }

        public boolean hasAlarmCount() {
            Bundle bundle = null;
            if (this.fillInExtras != null) {
                try {
                    bundle = new Bundle(this.fillInExtras);
                    bundle.setClassLoader(getClass().getClassLoader());
                    return bundle.containsKey("android.intent.extra.ALARM_COUNT");
                } catch (Throwable th) {
                }
            }
            return false;
        }

        public boolean isTrustedCaller() {
            if (this.intent != null) {
                ComponentName component = this.intent.getComponent();
                if (component != null) {
                    return PackageConstants.isGoogleServicePackage(component.getPackageName());
                }
                String packagen = this.intent.getPackage();
                if (packagen != null) {
                    return PackageConstants.isGoogleServicePackage(packagen);
                }
            }
            if (this.creator != null) {
                return PackageConstants.allGooglePackages.contains(this.creator);
            }
            return false;
        }
    }

    public static class RoutedIntent
    {
        public int uid;
        public String creator;
        public ComponentName component;
        public Intent intent;
        public RoutedIntent(final int uid, final String creator, final ComponentName component, final Intent intent) {
            this.uid = uid;
            this.creator = creator;
            this.component = component;
            this.intent = intent;
        }
    }
}
