/*
 * Static helpers that query the PackageManager. They look up package info, hash the first signing
 * signature, check whether this app is stopped or disabled, check whether a package is installed
 * using a per-process cache, and confirm that this app declares four enabled content providers.
 * Signature fingerprints are produced by HashUtils.digest on the signature's bytes.
 */
package mod.loader.hook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

import mod.loader.arm.MyApp;

/**
 * Utility per interrogare il PackageManager.
 */
public class PackageUtils {

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    @Nullable
    public static PackageInfo getPackageInfo5(String target, int flags) {
        try {
            // A missing package returns null instead of throwing, so callers must null-check the
            // result.
            return MyApp.getInstance().getPackageManager()
                .getPackageInfo(target, flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Ottiene l'impronta della prima firma del pacchetto
     * @param target Pacchetto di destinazione di cui ottenere la firma
     */
    @Nullable
    public static String getPackageSignatureHash(String target) {
        // A null or empty target, an unknown package, or a package reporting no signatures all
        // yield null; otherwise only signatures[0] is hashed, so additional signers never change
        // the result.
        if(TextUtils.isEmpty(target)) {
            return null;
        }

        PackageInfo packageInfo = getPackageInfo5(target, PackageManager.GET_SIGNATURES);
        if(packageInfo == null || packageInfo.signatures == null || packageInfo.signatures.length == 0) {
            return null;
        }

        Signature sign = packageInfo.signatures[0];
        return HashUtils.digest(sign.toByteArray());
    }

    /**
     * Ottiene l'impronta della prima firma dell'array
     * @param signatures Firme di cui ottenere l'impronta
     */
    @Nullable
    public static String getSignaturesHash(Signature[] signatures) {
       if(signatures == null || signatures.length == 0) {
            return null;
        }

        Signature sign = signatures[0];
        return HashUtils.digest(sign.toByteArray());
    }

    public static boolean isAppDisabled(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            // True if the app is marked stopped or disabled, and also when the lookup of its own
            // package fails.
            return (applicationInfo.flags & ApplicationInfo.FLAG_STOPPED) != 0 || !applicationInfo.enabled;
        } catch (PackageManager.NameNotFoundException ignored) {
            return true;
        }
    }

    /**
     * Cache of installation checks by package name
     */
    static HashMap<String, Boolean> checkedPackages = new HashMap<>();

    /**
     * Queries the installation of a target, caching the result.
     */
    public static boolean isPackageInstalled(@NonNull String packageName) {
        //Checks whether there's a record
        if(checkedPackages.containsKey(packageName)) {
            // A cached answer is returned without asking the PackageManager, so an install or
            // uninstall after the first check for a name is not seen while this process keeps the
            // map.
            return checkedPackages.get(packageName);
        }

        try {
            MyApp.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            // Both outcomes are cached, so a missing package is stored as false and not queried
            // again.
            checkedPackages.put(packageName, true);
            return true;
        } catch (PackageManager.NameNotFoundException ignored) {}

        //Then it means it's not installed.
        checkedPackages.put(packageName, false);
        return false;
    }

    /**
     * Verifica che i quattro content provider richiesti siano presenti e abilitati
     */
    public static boolean hasRequiredProviders(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName,
                    PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA);

            // Each flag records whether an enabled provider with a matching authority suffix was
            // seen, and all four must be true. An authority ending in proxy.provider0 does not end
            // in proxy.provider, so each of these two checks needs its own provider.
            boolean okdownload = false, pluginsProvider = false, pluginsProviderOther = false, pluginsProvider0 = false;

            if (packageInfo.providers == null) {
                return false;
            }

            for (ProviderInfo providerInfo : packageInfo.providers) {
                if(!okdownload && providerInfo.authority.endsWith("okdownload") && providerInfo.enabled) {
                    okdownload = true;
                }

                if(!pluginsProvider && providerInfo.authority.endsWith("PluginProvider") && providerInfo.enabled) {
                    pluginsProvider = true;
                }

                if(!pluginsProviderOther && providerInfo.authority.endsWith("proxy.provider") && providerInfo.enabled) {
                    pluginsProviderOther = true;
                }

                if(!pluginsProvider0 && providerInfo.authority.endsWith("proxy.provider0") && providerInfo.enabled) {
                    pluginsProvider0 = true;
                }
            }

            return okdownload && pluginsProvider && pluginsProviderOther && pluginsProvider0;
        } catch(Exception e) {
            return false;
        }
    }
}
