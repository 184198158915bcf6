package mod.loader.hook;

import android.content.Context;
import android.os.IInterface;

/**
 * Hooks the SMS service ("isms"). The calling package argument of each listed method is replaced with
 * the host package the system knows.
 */
public class SmsServiceProxy extends BinderHookHandler {

    public SmsServiceProxy(Context context, IInterface base) {
        super(context, base, "isms");
    }

    @Override
    protected void registerHandlers() {
        methodHandlers.put("getAllMessagesFromIccEfForSubscriber", new MethodHook.IndexedMethodHook(1));
        methodHandlers.put("sendDataForSubscriber", new MethodHook.IndexedMethodHook(1));
        methodHandlers.put("sendTextForSubscriber", new MethodHook.IndexedMethodHook(1));
        methodHandlers.put("sendTextForSubscriberWithOptions", new MethodHook.IndexedMethodHook(1));
        methodHandlers.put("sendMultipartTextForSubscriber", new MethodHook.IndexedMethodHook(1));
        methodHandlers.put("sendMultipartTextForSubscriberWithOptions", new MethodHook.IndexedMethodHook(1));
        methodHandlers.put("getPremiumSmsPermission", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("createAppSpecificSmsToken", new MethodHook.IndexedMethodHook(1));
        methodHandlers.put("createAppSpecificSmsTokenWithPackageInfo", new MethodHook.IndexedMethodHook(1));
    }
}
