package mod.loader.hook;

import android.content.Context;
import android.os.IInterface;

/**
 * Hooks the media provider: calls go out under the host's package.
 */
public class MediaProviderHook extends ContentProviderHook {
    public MediaProviderHook(Context context, IInterface base) {
        super(context, base);
    }
}
