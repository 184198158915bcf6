package mod.loader.hook;

import android.content.Context;
import android.os.IInterface;

/**
 * Hooks the cross-profile apps service ("crossprofileapps"). The calling package argument of each listed method is replaced with
 * the host package the system knows.
 */
public class CrossProfileAppsHook extends BinderHookHandler {

    public CrossProfileAppsHook(Context context, IInterface base) {
        super(context, base, "crossprofileapps");
    }

    @Override
    protected void registerHandlers() {
        methodHandlers.put("startActivityAsUser", new MethodHook.IndexedMethodHook(1));
        methodHandlers.put("startActivityAsUserByIntent", new MethodHook.IndexedMethodHook(1));
        methodHandlers.put("getTargetUserProfiles", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("canInteractAcrossProfiles", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("canRequestInteractAcrossProfiles", new MethodHook.IndexedMethodHook(0));
    }
}
