package mod.loader.hook;

import android.content.Context;
import android.os.IInterface;

/**
 * Hooks the phone sub-info service ("iphonesubinfo"). The calling package argument of each listed method is replaced with
 * the host package the system knows.
 */
public class PhoneSubInfoHooks extends BinderHookHandler {

    public PhoneSubInfoHooks(Context context, IInterface base) {
        super(context, base, "iphonesubinfo");
    }

    @Override
    protected void registerHandlers() {
        methodHandlers.put("getDeviceId", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("getDeviceIdWithFeature", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("getDeviceIdForPhone", new MethodHook.IndexedMethodHook(1));
        methodHandlers.put("getImeiForSubscriber", new MethodHook.IndexedMethodHook(1));
        methodHandlers.put("getDeviceSvn", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("getSubscriberId", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("getSubscriberIdWithFeature", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("getSubscriberIdForSubscriber", new MethodHook.IndexedMethodHook(1));
        methodHandlers.put("getGroupIdLevel1ForSubscriber", new MethodHook.IndexedMethodHook(1));
        methodHandlers.put("getIccSerialNumber", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("getIccSerialNumberWithFeature", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("getIccSerialNumberForSubscriber", new MethodHook.IndexedMethodHook(1));
        methodHandlers.put("getLine1Number", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("getLine1NumberForSubscriber", new MethodHook.IndexedMethodHook(1));
        methodHandlers.put("getMsisdn", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("getMsisdnForSubscriber", new MethodHook.IndexedMethodHook(1));
        methodHandlers.put("getVoiceMailNumber", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("getVoiceMailNumberForSubscriber", new MethodHook.IndexedMethodHook(1));
    }
}
