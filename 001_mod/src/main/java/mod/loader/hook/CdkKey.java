package mod.loader.hook;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.melvabex.sandbox.p.FileUtils;

import java.io.File;

/**
 * The activation key: a QR text signed by the authorizer that binds this device's Android ID and
 * the app's signature hash to an expiry, "aid|signature|expiry" in signed pieces. It is checked
 * with the authorizer's public key; a key that does not verify leaves the app inactive.
 */
public class CdkKey {
    public static String rawKey = "";
    public static long nextCheck = 0;
    private static boolean verified;
    private static boolean active;

    private static File cacheFile() {
        return new File(ShellContext.getAppContext().getFilesDir(), "cdk.key");
    }

    /**
     * Checks the key saved by the last successful verifyDefault again.
     */
    public static void loadCached() {
        File file = cacheFile();
        if (!file.exists()) {
            return;
        }
        try {
            Context ctx = ShellContext.getAppContext();
            verify(FileUtils.readTextFile(file).trim(), SystemUtils.getAndroidId(ctx));
        } catch (Exception ignore) {
        }
    }

    public static boolean isActive() {
        return active;
    }

    /**
     * Re-evaluates the verified key against the server time.
     */
    public static void refresh(long serverTime) {
        active = verified && nextCheck > serverTime;
    }

    public static String remainingText() {
        long left = nextCheck - OnlineCfgManager.currentServerTime();
        return AppFileUtils.formatTimestamp(nextCheck, R.string.app_date_ymdhm) + " (" + Math.max(0, left / 86400000L) + ")";
    }

    /**
     * Checks the key for this device and keeps it on success.
     * @return 0 ok, 1 unreadable key, 4 other signature, 8 other device, 16 bad content, 32 expired
     */
    public static int verifyDefault(String raw) {
        int code = verify(raw, SystemUtils.getAndroidId(ShellContext.getAppContext()));
        if (code == 0) {
            FileUtils.stringToFile(cacheFile(), raw);
        }
        return code;
    }

    public static int verify(String raw, String aid) {
        rawKey = raw == null ? "" : raw;
        verified = false;
        active = false;
        String text;
        try {
            StringBuilder sb = new StringBuilder();
            for (String piece : rawKey.split("\n")) {
                sb.append(HashUtils.decrypt(HashUtils.getPublicKey(), piece));
            }
            text = sb.toString();
        } catch (Exception e) {
            return 1;
        }
        String[] parts = text.split("\\|");
        if (parts.length != 3) {
            return 16;
        }
        if (!TextUtils.equals(parts[1], PackageUtils.getPackageSignatureHash(ShellContext.getAppContext().getPackageName()))) {
            return 4;
        }
        if (!TextUtils.equals(parts[0], aid)) {
            return 8;
        }
        try {
            nextCheck = Long.parseLong(parts[2]);
        } catch (NumberFormatException e) {
            return 16;
        }
        verified = true;
        refresh(OnlineCfgManager.currentServerTime());
        return active ? 0 : 32;
    }

    /**
     * The key QR for a device, signed with the authorizer's private key; this build has none.
     */
    public static Bitmap loadCertBitmap(String aid, long expiry) throws Exception {
        throw new IllegalStateException("no signing key in this build");
    }
}
