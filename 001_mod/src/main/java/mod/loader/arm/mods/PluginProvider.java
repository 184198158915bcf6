/*
 * Content provider that handles named method calls from sandboxed packages. It keeps one cached
 * `ActiveTracker` per calling package: Beat records a heartbeat, Consume spends counts, and Check
 * reads the total. Develop reports build and key state, and ForceStop walks idle sandbox
 * processes. Package names are checked to be plain file names before any tracker, and therefore
 * any bin file, is created.
 */
package mod.loader.arm.mods;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvabex.sandbox.s.service.AltServiceManager;

import java.io.File;
import java.util.HashMap;

import mod.loader.arm.MyApp;
import mod.loader.hook.BuildInfo;
import mod.loader.hook.CdkKey;

public class PluginProvider extends AbstractPluginProvider {


    public static enum ProviderMethod {
        WakeLock,
        // 强制停止
        ForceStop,
        // 判断开发模式
        Develop,
        //心跳,参数：now: 当前时间，id
        Beat,
        //消耗次数，参数：cnt：消耗的次数
        Consume,
        //检查值，返回总数
        Check;

        /**
         * Returns the constant's own name, which `call` compares against the incoming method
         * string.
         */
        public String getName() {
            return name();
        }
    }

    /**
     * Trackers are created once per package and kept for the provider's lifetime. The map is only
     * touched inside the synchronized `getRecord`.
     */
    HashMap<String, ActiveTracker> records = new HashMap<>();

    /**
     * The key becomes a file name, so it must not be empty, "." or "..", or contain a path
     * separator. For example, "a/b" fails because `getName` returns "b".
     */
    private static boolean isPackageKey(@Nullable String pkg) {
        return !TextUtils.isEmpty(pkg) && !".".equals(pkg) && !"..".equals(pkg)
                && new File(pkg).getName().equals(pkg);
    }

    private synchronized ActiveTracker getRecord(String pkg) {
        ActiveTracker tracker = records.get(pkg);
        if (tracker == null) {
            tracker = new ActiveTracker(pkg);
            records.put(pkg, tracker);
        }
        return tracker;
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String callingPkg, @Nullable Bundle extras) {
        Bundle result = new Bundle();
        // A null `extras` returns an empty bundle for every method, including ones that never read
        // `extras`.
        if (extras == null) return result;

        if (TextUtils.equals(ProviderMethod.WakeLock.getName(), method)) {
        } else if (TextUtils.equals(ProviderMethod.ForceStop.getName(), method)) {
            AltServiceManager serviceManager = AltServiceManager.getInstance(getContext());
            // For each process name returned by `checkIdleProcesses` for this sandbox,
            // `getAppPriority` is called on the service manager.
            for (String s : serviceManager.getPackageManager().checkIdleProcesses(MyApp.getSandboxId())) {
                serviceManager.getAppPriority(MyApp.getSandboxId(), s);
            }
        } else if (TextUtils.equals(ProviderMethod.Develop.getName(), method)) {
            // The cached key state is reloaded before "tst" and "exp" are read, so the reply
            // reflects the latest stored values.
            CdkKey.loadCached();
            result.putBoolean("dev", BuildInfo.isDevelop());
            result.putBoolean("tst", CdkKey.isActive());
            result.putLong("exp", CdkKey.nextCheck);
        } else if (TextUtils.equals(ProviderMethod.Consume.getName(), method)) {
            if (!isPackageKey(callingPkg)) return result;
            ActiveTracker tracker = getRecord(callingPkg);
            tracker.consume(extras.getLong("cnt"));
            // This reply carries only the remaining heartbeat share count, not the full total that
            // Beat and Check return.
            result.putLong("Beat", tracker.shareCount);
        } else if (TextUtils.equals(ProviderMethod.Beat.getName(), method)) {
            long now = extras.getLong("now");
            long id = extras.getLong("id");
            long dt = System.currentTimeMillis() - now;
            if (!isPackageKey(callingPkg)) return result;
            ActiveTracker tracker = getRecord(callingPkg);
            // A beat counts only if `now` is at most 3 s behind this process's clock and within
            // one minute at or after `id`. For example, clock 10000500, now 10000000 and id
            // 9970000 passes. The total is returned either way.
            if (dt >= 0 && dt < 3000 && now >= id && now - id < 60000)
                tracker.beat();
            result.putLong("Beat", tracker.getTotal());
        } else if (TextUtils.equals(ProviderMethod.Check.getName(), method)) {
            if (!isPackageKey(callingPkg)) return result;
            ActiveTracker tracker = getRecord(callingPkg);
            result.putLong("Beat", tracker.getTotal());
        }
        return result;
    }
}
