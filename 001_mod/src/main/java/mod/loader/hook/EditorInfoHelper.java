/*
 * Assigns the given MIME type array directly to the EditorInfo's contentMimeTypes field.
 */
package mod.loader.hook;

import android.view.inputmethod.EditorInfo;

public final class EditorInfoHelper {
    public static void setContentMimeTypes(EditorInfo editorInfoWrapper, String[] strArr) {
        editorInfoWrapper.contentMimeTypes = strArr;
    }
}
