package mod.loader.hook;

import android.content.ContentValues;

/**
 * Receives the values a guest writes to a launcher badge provider.
 */
public interface BadgeCallback {
    void onBadgeChanged(ContentValues values);
}
