package mod.loader.hook;

import android.content.Context;
import android.os.IInterface;

/**
 * The activity manager hook for the pre-Oreo holder (ActivityManagerNative.gDefault), installed
 * through ServiceHooks.installActivityManagerHook.
 */
public class LegacyActivityManagerHook extends ActivityManagerHook {
    public LegacyActivityManagerHook(Context context, IInterface base) {
        super(context, base);
    }
}
