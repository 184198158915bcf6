package mod.loader.hook;

import android.content.Context;
import android.os.IInterface;

/**
 * Hooks the telephony service ("phone"). The calling package argument of each listed method is replaced with
 * the host package the system knows.
 */
public class PhoneHook extends BinderHookHandler {

    public PhoneHook(Context context, IInterface base) {
        super(context, base, "phone");
    }

    @Override
    protected void registerHandlers() {
        methodHandlers.put("isRadioOn", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("isRadioOnWithFeature", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("isRadioOnForSubscriber", new MethodHook.IndexedMethodHook(1));
        methodHandlers.put("getCellLocation", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("getNeighboringCellInfo", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("getCallStateForSubscription", new MethodHook.IndexedMethodHook(1));
        methodHandlers.put("getAllCellInfo", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("getDataNetworkType", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("getNetworkTypeForSubscriber", new MethodHook.IndexedMethodHook(1));
    }
}
