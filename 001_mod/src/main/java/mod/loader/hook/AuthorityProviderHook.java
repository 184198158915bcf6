package mod.loader.hook;

import android.content.Context;
import android.os.IInterface;

/**
 * Provider hook for a provider reached under a known authority.
 */
public class AuthorityProviderHook extends ContentProviderHook {
    protected final String authority;

    public AuthorityProviderHook(Context context, IInterface base, String authority) {
        super(context, base);
        this.authority = authority;
    }
}
