package mod.loader.hook;

import android.content.Context;
import android.os.IInterface;

/**
 * Hooks the media session manager ("media_session"). The calling package argument of each listed method is replaced with
 * the host package the system knows.
 */
public class MediaSessionHook extends BinderHookHandler {

    public MediaSessionHook(Context context, IInterface base) {
        super(context, base, "media_session");
    }

    @Override
    protected void registerHandlers() {
        methodHandlers.put("createSession", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("getMediaKeyEventSession", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("getMediaKeyEventSessionPackageName", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("dispatchMediaKeyEvent", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("dispatchVolumeKeyEvent", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("dispatchAdjustVolume", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("addOnMediaKeyEventSessionChangedListener", new MethodHook.IndexedMethodHook(1));
    }
}
