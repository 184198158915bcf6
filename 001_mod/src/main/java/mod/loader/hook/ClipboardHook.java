package mod.loader.hook;

import android.content.Context;
import android.os.IInterface;

/**
 * Hooks the clipboard ("clipboard"). The calling package argument of each listed method is replaced with
 * the host package the system knows.
 */
public class ClipboardHook extends BinderHookHandler {

    public ClipboardHook(Context context, IInterface base) {
        super(context, base, "clipboard");
    }

    @Override
    protected void registerHandlers() {
        methodHandlers.put("setPrimaryClip", new MethodHook.IndexedMethodHook(1));
        methodHandlers.put("setPrimaryClipAsPackage", new MethodHook.IndexedMethodHook(1));
        methodHandlers.put("clearPrimaryClip", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("getPrimaryClip", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("getPrimaryClipDescription", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("hasPrimaryClip", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("addPrimaryClipChangedListener", new MethodHook.IndexedMethodHook(1));
        methodHandlers.put("removePrimaryClipChangedListener", new MethodHook.IndexedMethodHook(1));
        methodHandlers.put("hasClipboardText", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("getPrimaryClipSource", new MethodHook.IndexedMethodHook(0));
    }
}
