package mod.loader.hook;

import android.content.Context;
import android.os.IInterface;

/**
 * Hooks the downloads provider: calls go out under the host's package.
 */
public class DownloadsProviderHook extends ContentProviderHook {
    public DownloadsProviderHook(Context context, IInterface base) {
        super(context, base);
    }
}
