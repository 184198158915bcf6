/*
 * Signature helpers: compare an APK file's first signer with an installed package's, look up
 * package info through SandboxPackageManager, and reduce a first signature to an integer hash. The
 * comparison and hash helpers catch every exception and return false or 0; the lookup returns null
 * for an unknown package.
 */
package mod.loader.hook;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

public class SignatureUtils {
    public static boolean isSignatureMatch(Context context, File file, String str) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // Only the first signature on each side is compared; an unparsable file or an
            // uninstalled package ends in the catch and gives false.
            return packageManager.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES).signatures[0].equals(packageManager.getPackageInfo(str, PackageManager.GET_SIGNATURES).signatures[0]);
        } catch (Exception unused) {
            return false;
        }
    }

    public static PackageInfo getPackageInfoSafe(Context context, String str, int i) {
        SandboxPackageManager sandboxPackageManager = new SandboxPackageManager(context);
        try {
            return sandboxPackageManager.getPackageInfo(str, i);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getArchiveSignatureHash(Context context, File file) {
        try {
            // The mask clears the sign bit and the low 8 bits, so results are non-negative
            // multiples of 256: 0x12345678 becomes 0x12345600. A real hash can also come out as 0,
            // the same value as failure.
            return 0x7fffff00 & context.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES).signatures[0].toCharsString().hashCode();
        } catch (Exception unused) {
            return 0;
        }
    }

    public static int getInstalledSignatureHash(Context context, String str) {
        try {
            // Same hash as the archive version but for an installed package, fetched through the
            // reflective getPackageInfo wrapper.
            return 0x7fffff00 & com.melvabex.sandbox.r.android.content.pm.PackageManager.getPackageInfo.invoke(context.getPackageManager(), str, PackageManager.GET_SIGNATURES).signatures[0].toCharsString().hashCode();
        } catch (Exception unused) {
            return 0;
        }
    }
}
