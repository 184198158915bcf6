/*
 * Package-private single-method interface that supplies a Cursor for a given Uri.
 */
package mod.loader.hook;

import android.database.Cursor;
import android.net.Uri;

interface UriCursorProvider {
    Cursor getCursor(Uri uri);
}
