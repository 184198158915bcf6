package mod.loader.hook;

import android.content.Context;
import android.os.IInterface;

/**
 * Hooks the audio service ("audio"). The calling package argument of each listed method is replaced with
 * the host package the system knows.
 */
public class AudioServiceHook extends BinderHookHandler {

    public AudioServiceHook(Context context, IInterface base) {
        super(context, base, "audio");
    }

    @Override
    protected void registerHandlers() {
        methodHandlers.put("adjustStreamVolume", new MethodHook.IndexedMethodHook(3));
        methodHandlers.put("setStreamVolume", new MethodHook.IndexedMethodHook(3));
        methodHandlers.put("adjustStreamVolumeWithAttribution", new MethodHook.IndexedMethodHook(3));
        methodHandlers.put("setStreamVolumeWithAttribution", new MethodHook.IndexedMethodHook(3));
        methodHandlers.put("setMicrophoneMute", new MethodHook.IndexedMethodHook(1));
        methodHandlers.put("setRingerModeExternal", new MethodHook.IndexedMethodHook(1));
        methodHandlers.put("requestAudioFocus", new MethodHook.IndexedMethodHook(5));
        methodHandlers.put("abandonAudioFocus", new MethodHook.IndexedMethodHook(3));
    }
}
