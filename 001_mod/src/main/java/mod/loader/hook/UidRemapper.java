package mod.loader.hook;

import android.annotation.TargetApi;
import android.content.AttributionSource;

/**
 * Builds the attribution a guest's context carries (Android 12 and later) under another uid and
 * package, so the system checks the host's identity; the attribution tag and chain are kept.
 */
public class UidRemapper {

    @TargetApi(31)
    public static Object createAttributionSource(int uid, String packageName, Object source) {
        AttributionSource.Builder builder = new AttributionSource.Builder(uid).setPackageName(packageName);
        if (source instanceof AttributionSource) {
            AttributionSource original = (AttributionSource) source;
            builder.setAttributionTag(original.getAttributionTag());
            if (original.getNext() != null) {
                builder.setNext(original.getNext());
            }
        }
        return builder.build();
    }
}
