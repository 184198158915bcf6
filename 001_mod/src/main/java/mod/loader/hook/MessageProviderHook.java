package mod.loader.hook;

import android.content.Context;
import android.os.IInterface;

/**
 * Hooks the call log, SMS and MMS providers: calls go out under the host's package.
 */
public class MessageProviderHook extends ContentProviderHook {
    public MessageProviderHook(Context context, IInterface base) {
        super(context, base);
    }
}
