package mod.loader.hook;

import android.content.Context;
import android.os.IInterface;

/**
 * Hooks the storage manager ("mount"). The calling package argument of each listed method is replaced with
 * the host package the system knows.
 */
public class MountServiceProxy extends BinderHookHandler {

    public MountServiceProxy(Context context, IInterface base) {
        super(context, base, "mount");
    }

    @Override
    protected void registerHandlers() {
        methodHandlers.put("getVolumeList", new MethodHook.IndexedMethodHook(1));
        methodHandlers.put("mkdirs", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("getAllocatableBytes", new MethodHook.IndexedMethodHook(2));
        methodHandlers.put("allocateBytes", new MethodHook.IndexedMethodHook(3));
    }
}
