/*
 * Converts launcher ShortcutInfo objects between a guest package's form and the host app's form,
 * writing hidden fields through reflection wrappers. prepareShortcut swaps each intent for a
 * redirect intent for the current virtual uid, appends guest and host package names to the id,
 * sets the host as owner and may use a half-size bitmap icon. restoreShortcut decodes the wrapped
 * intents, cuts the suffix from the id and sets the guest package. Both mutate and return the
 * object given, or null for null.
 */
package mod.loader.hook;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.melvabex.sandbox.NativeUtils;
import com.melvabex.sandbox.c.client.AltClient;

import java.io.File;

import mod.loader.armv8a.IntentRemapper;

@RequiresApi(api = 25)
public class ShortcutRemapper {
    /**
     * Scales both sides by half with filtering, so a 200x100 bitmap becomes 100x50; null or
     * recycled input returns null.
     */
    private static Bitmap halveBitmap(Bitmap bitmap) {
        if (bitmap == null) return null;
        if (bitmap.isRecycled()) return null;
        Matrix matrix = new Matrix();
        matrix.postScale(0.5f, 0.5f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static String getOriginalId(ShortcutInfo shortcutInfo, String packageName, Context context) {
        if (shortcutInfo == null) {
            return null;
        }
        return stripSuffix(shortcutInfo.getId(), packageName, context);
    }

    // Cuts the id before the appended guest package and host package suffix.
    public static String stripSuffix(String id, String packageName, Context context) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        // With packageName a.b and host x.y the suffix is a.bx.y; id sharea.bx.y finds it at index
        // 5 and yields share. The first occurrence is used, and an id without the suffix gives
        // null.
        String suffix = packageName + context.getPackageName();
        if (!id.contains(suffix)) {
            return null;
        }
        int indexOf = id.indexOf(suffix);
        if (indexOf < 0) {
            return null;
        }
        return id.substring(0, indexOf);
    }

    public static ShortcutInfo restoreShortcut(ShortcutInfo shortcutInfo, String packageName, Context context) {
        String originalId;
        if (shortcutInfo == null) {
            return null;
        }
        // Slots whose intent cannot be decoded stay null in the new array.
        if (com.melvabex.sandbox.r.android.content.pm.ShortcutInfo.mIntents.get(shortcutInfo) != null) {
            Intent[] intents = shortcutInfo.getIntents();
            if (intents != null && intents.length > 0) {
                Intent[] intentArr = new Intent[intents.length];
                for (int i = 0; i < intents.length; i++) {
                    IntentRemapper.UidIntent parseUidIntent = IntentRemapper.decodeUidIntent(intents[i]);
                    if (parseUidIntent != null && parseUidIntent.intent != null) {
                        intentArr[i] = parseUidIntent.intent;
                    }
                }
                com.melvabex.sandbox.r.android.content.pm.ShortcutInfo.setIntents.invoke(shortcutInfo, new Object[]{intentArr});
            }
        }
        // The id is replaced only when a non-empty original can be cut out; the package is set to
        // the guest in every non-null case.
        if (!TextUtils.isEmpty((originalId = getOriginalId(shortcutInfo, packageName, context)))) {
            com.melvabex.sandbox.r.android.content.pm.ShortcutInfo.mId.set(shortcutInfo, originalId);
        }
        com.melvabex.sandbox.r.android.content.pm.ShortcutInfo.mPackageName.set(shortcutInfo, packageName);
        return shortcutInfo;
    }

    public static ShortcutInfo prepareShortcut(ShortcutInfo shortcutInfo, Context context, String packageName) {
        if (shortcutInfo == null) {
            return null;
        }
        if (com.melvabex.sandbox.r.android.content.pm.ShortcutInfo.mIntents.get(shortcutInfo) != null) {
            Intent[] intents = shortcutInfo.getIntents();
            if (intents != null && intents.length > 0) {
                Intent[] intentArr = new Intent[intents.length];
                for (int i = 0; i < intents.length; i++) {
                    Intent intent = intents[i];
                    // The original intent's data is rewritten in place first, then the redirect
                    // intent is built; a null redirect leaves that slot null.
                    resolveIntentData(intent);
                    Intent buildRedirectIntent = IntentRemapper.buildRedirectIntent(AltClient.getVuid(), intent);
                    if (buildRedirectIntent != null) {
                        intentArr[i] = buildRedirectIntent;
                    }
                }
                com.melvabex.sandbox.r.android.content.pm.ShortcutInfo.setIntents.invoke(shortcutInfo, new Object[]{intentArr});
            }
        }
        // Appends guest then host package, the exact suffix stripSuffix later looks for.
        com.melvabex.sandbox.r.android.content.pm.ShortcutInfo.mId.set(shortcutInfo, shortcutInfo.getId() + packageName + context.getPackageName());
        com.melvabex.sandbox.r.android.content.pm.ShortcutInfo.mPackageName.set(shortcutInfo, context.getPackageName());
        Icon icon = com.melvabex.sandbox.r.android.content.pm.ShortcutInfo.mIcon.get(shortcutInfo);
        int intValue = icon == null ? -1 : com.melvabex.sandbox.r.android.graphics.drawable.Icon.getType.invoke(icon).intValue();
        // Resource or URI icons
        if (intValue == 2 || intValue == 4) {
            String iconPackage = com.melvabex.sandbox.r.android.graphics.drawable.Icon.mString1.get(icon);
            // The icon's package string is switched to the guest package only when it names the
            // hosted package.
            if (TextUtils.equals(AltClient.getHostedPackage(), iconPackage)) {
                com.melvabex.sandbox.r.android.graphics.drawable.Icon.mString1.set(icon, packageName);
            }
            // If the drawable can be rendered, the icon becomes an ARGB_4444 bitmap at half size;
            // otherwise the existing icon object is kept.
            Bitmap halveBitmap = halveBitmap(BitmapUtils.drawableToBitmap(icon.loadDrawable(context), Bitmap.Config.ARGB_4444, true));
            if (halveBitmap != null) {
                icon = Icon.createWithBitmap(halveBitmap);
            }
        }
        com.melvabex.sandbox.r.android.content.pm.ShortcutInfo.mIcon.set(shortcutInfo, icon);
        return shortcutInfo;
    }

    private static String resolveFilePath(Uri uri) {
        String path;
        // Only file URIs with a path are passed to NativeUtils.n; other schemes give null.
        if (uri != null && "file".equals(uri.getScheme()) && (path = uri.getPath()) != null) {
            return NativeUtils.n(path);
        }
        return null;
    }

    private static void resolveIntentData(Intent intent) {
        Uri data = intent.getData();
        String resolveFilePath = resolveFilePath(data);
        // The data is replaced only when the result differs from the current path; setDataAndType
        // keeps the MIME type that setData alone would clear.
        if (resolveFilePath != null && !TextUtils.equals(resolveFilePath, data.getPath())) {
            intent.setDataAndType(Uri.fromFile(new File(resolveFilePath)), intent.getType());
        }
    }
}
