package mod.loader.hook;

import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Uri handling for intents and sounds that leave the sandbox: file uris of a slot are turned into
 * content uris of the host, and shared uris get read access.
 */
public class ChooserHelper {

    /** A chooser started outside the sandbox: its wrapped intent needs the same uri handling. */
    public static void handleChooser(int userId, Context context, Intent intent) {
        if (!Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            return;
        }
        Intent target = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        if (target != null) {
            grantShareAccess(userId, context, target);
            intent.putExtra(Intent.EXTRA_INTENT, target);
        }
    }

    public static void grantShareAccess(int userId, Context context, Intent intent) {
        Uri data = intent.getData();
        if (data != null) {
            intent.setDataAndType(resolveUri(userId, context, data), intent.getType());
        }
        Uri stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (stream != null) {
            intent.putExtra(Intent.EXTRA_STREAM, resolveUri(userId, context, stream));
        }
        ClipData clip = intent.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                Uri uri = clip.getItemAt(i).getUri();
                if (uri != null) {
                    clip = replaceItem(clip, i, resolveUri(userId, context, uri));
                }
            }
            intent.setClipData(clip);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    private static ClipData replaceItem(ClipData clip, int index, Uri uri) {
        ClipData copy = new ClipData(clip.getDescription(), index == 0 ? new ClipData.Item(uri) : clip.getItemAt(0));
        for (int i = 1; i < clip.getItemCount(); i++) {
            copy.addItem(i == index ? new ClipData.Item(uri) : clip.getItemAt(i));
        }
        return copy;
    }

    /** Targets the intent at the resolved external package. */
    public static void adjustForPackage(String packageName, Intent intent) {
        if (packageName != null && intent.getComponent() == null) {
            intent.setPackage(packageName);
        }
    }

    /** A file uri becomes a content uri of the host's provider; other uris stay. */
    public static Uri resolveUri(int userId, Context context, Uri uri) {
        if (uri == null || !ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri;
        }
        return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                .authority(context.getPackageName() + ".fileprovider")
                .appendPath(String.valueOf(userId))
                .appendEncodedPath(uri.getEncodedPath().substring(1))
                .build();
    }

    public static Uri redirectUri(int userId, Context context, Uri uri) {
        return resolveUri(userId, context, uri);
    }
}
