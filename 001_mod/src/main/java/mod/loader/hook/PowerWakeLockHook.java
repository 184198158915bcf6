/*
 * Intercepts calls to the "power" binder service so that wake-lock requests carry the host's
 * package name and no WorkSource. When the capability check passes, it also force-releases locks
 * the app keeps holding while the screen is off. The acquire hook stamps each lock token with its
 * acquire time in a weak map. A screen-off broadcast then starts a check on the main looper every
 * 60 seconds, which releases tokens older than a minute and zeroes their stamps. The release hook
 * answers a later app release of a zeroed token itself.
 */
package mod.loader.hook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.WorkSource;

import com.melvabex.sandbox.r.android.os.IPowerManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class PowerWakeLockHook extends BinderHookHandler {
    private boolean enabled;
    private boolean screenOn;
    private Handler handler;
    /**
     * Maps each lock token to its acquire time in milliseconds, or to zero once it is released.
     * Weak keys let entries drop out when a token is no longer referenced elsewhere, and every
     * access synchronizes on the map itself.
     */
    private WeakHashMap<IBinder, Long> wakeLockTimestamps;
    private Runnable releaseCheckTask;
    private BroadcastReceiver screenReceiver;

    protected PowerWakeLockHook(Context context, IInterface service) {
        super(context, service, "power");
        // The tracking state is only built here, so the handler, map, task and receiver stay null
        // when enabled is false; every hook checks enabled before touching them.
        if (enabled = VirtualPackageManager.getCapabilities().hasCapability()) {
            setUpTracking(context, service);
        }
    }

    private void scheduleRelease() {
        screenOn = false;
        // At this first check the cutoff equals the screen-off moment, so any lock acquired before
        // the screen went off is released unless the app has already released it.
        handler.postDelayed(releaseCheckTask, 60000L);
    }

    private void cancelRelease() {
        screenOn = true;
        // Cancelling the pending check stops the periodic releases, and tokens already zeroed stay
        // zeroed.
        handler.removeCallbacks(releaseCheckTask);
    }

    private void removeWorkSourceArg(Object[] args) {
        // A negative index means no WorkSource was found, and args is left untouched.
        int idx = indexOfInstance(args, WorkSource.class, 0);
        if (idx >= 0) {
            args[idx] = null;
        }
    }

    private void setUpTracking(Context context, final IInterface service) {
        screenOn = true;
        handler = new Handler(Looper.getMainLooper());
        wakeLockTimestamps = new WeakHashMap<>();
        releaseCheckTask = new Runnable() {
            public void run() {
                List<IBinder> expiredKeys = new ArrayList<>();
                // Example: with the screen off at 10 s, the check at 70 s has a cutoff of 10 s. A
                // lock stamped at 5 s is released there, while one stamped at 30 s waits for the
                // run at 130 s. Zero stamps are skipped as already released.
                long cutoff = System.currentTimeMillis() - 60000L;
                synchronized (wakeLockTimestamps) {
                    for (Map.Entry<IBinder, Long> entry : wakeLockTimestamps.entrySet()) {
                        if (entry.getValue() != 0 && entry.getValue() < cutoff) {
                            expiredKeys.add(entry.getKey());
                        }
                    }
                }
                // The binder calls run outside the lock, so acquire and release hooks on other
                // threads are not blocked behind them.
                for (IBinder key : expiredKeys) {
                    IPowerManager.releaseWakeLock.invoke(service, key, 32);
                }
                synchronized (wakeLockTimestamps) {
                    for (IBinder key : expiredKeys) {
                        // Zeroing rather than removing keeps the token known, so a later release
                        // from the app is caught by the release hook.
                        wakeLockTimestamps.put(key, 0L);
                    }
                }
                // Removing first leaves at most one pending check, and rescheduling stops once the
                // screen is back on.
                handler.removeCallbacks(releaseCheckTask);
                if (!screenOn) {
                    handler.postDelayed(releaseCheckTask, 60000L);
                }
            }
        };
        screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    scheduleRelease();
                } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                    cancelRelease();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        if (AndroidVersions.isTiramisuOrLater()) {
            // From Android 13 the overload with an export flag is used, so other apps cannot send
            // broadcasts to this receiver.
            context.registerReceiver(screenReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(screenReceiver, filter);
        }
    }

    @Override
    protected void registerHandlers() {
        methodHandlers.put("acquireWakeLock", new AcquireWakeLockHook());
        methodHandlers.put("updateWakeLockWorkSource", new UpdateWorkSourceHook());
        methodHandlers.put("releaseWakeLock", new ReleaseWakeLockHook());

        // Vendor-specific acquire variants get hooks only on the matching manufacturer, and the
        // vivo one only from Android P.
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer.equalsIgnoreCase("FUJITSU")) {
            methodHandlers.put("acquireWakeLockWithLogging", new AcquireWithLoggingHook());
        }
        if (manufacturer.equalsIgnoreCase("vivo") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            methodHandlers.put("acquireWakeLockWithDisplayId", new DisplayIdHook(null));
        }
    }

    @Override
    protected boolean shouldRegisterHandlers() {
        return true;
    }

    private class AcquireWakeLockHook extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object receiver, Method method, Object[] args, Context context) {
            // The length check guards the fixed slot 3. A null or String there is replaced with
            // the host context's package name, and any other type is left alone.
            if (args != null && 3 < args.length) {
                Object pkgArg = args[3];
                if (pkgArg == null || pkgArg instanceof String) {
                    args[3] = context.getPackageName();
                }
            }
            removeWorkSourceArg(args);
            if (enabled) {
                int idx = indexOfInstance(args, IBinder.class, 0);
                if (idx >= 0) {
                    synchronized (wakeLockTimestamps) {
                        IBinder key = (IBinder) args[idx];
                        // Re-acquiring the same token overwrites its stamp, so its one-minute age
                        // starts over.
                        wakeLockTimestamps.put(key, System.currentTimeMillis());
                    }
                }
            }
            return super.beforeInvoke(receiver, method, args, context);
        }
    }

    private class UpdateWorkSourceHook extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object receiver, Method method, Object[] args, Context context) {
            removeWorkSourceArg(args);
            // Unlike the other hooks, this one does not defer to the base beforeInvoke and always
            // returns false.
            return false;
        }
    }

    private class ReleaseWakeLockHook extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object receiver, Method method, Object[] args, Context context) {
            if (enabled) {
                int idx = indexOfInstance(args, IBinder.class, 0);
                if (idx >= 0) {
                    synchronized (wakeLockTimestamps) {
                        // A zero timestamp means the lock was already released by the timeout task.
                        IBinder key = (IBinder) args[idx];
                        Long existing = wakeLockTimestamps.get(key);
                        // A token never seen, or one still live, is marked released and the call
                        // proceeds. A zeroed token gets a null result, and true is returned
                        // instead of deferring to the base beforeInvoke.
                        if (existing == null || existing != 0L) {
                            wakeLockTimestamps.put(key, 0L);
                        } else {
                            setResult(null);
                            return true;
                        }
                    }
                }
            }
            return super.beforeInvoke(receiver, method, args, context);
        }
    }

    private class AcquireWithLoggingHook extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object receiver, Method method, Object[] args, Context context) {
            if (args != null && 3 < args.length) {
                Object pkgArg = args[3];
                if (pkgArg == null || pkgArg instanceof String) {
                    args[3] = context.getPackageName();
                }
            }
            // The arguments are rewritten as in the plain acquire hook, but the token is not
            // timestamped, so locks taken this way are never force-released.
            removeWorkSourceArg(args);
            return super.beforeInvoke(receiver, method, args, context);
        }
    }

    private class DisplayIdHook extends MethodHook.ResultHook {
        DisplayIdHook(Object source) {
            super(source);
        }
    }
}
