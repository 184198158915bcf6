/*
 * Runs update checks on a background HandlerThread and reports the results to weakly held
 * listeners on the main thread. start() must run first. It creates the thread and handler, then
 * queues a task that builds version info from the installed APK and one that prunes app store
 * entries for packages that are no longer installed. requestCheck() queues message 1, which runs
 * checkUpdate on that thread: listeners first get the saved info, then the server reply. A parsed
 * reply is saved and cancels pending retries, while a bad reply or a failure notifies null and
 * schedules a retry with a growing delay.
 */
package mod.loader.hook;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mod.loader.arm.LoaderConfig;
import mod.loader.arm.MyApp;
import okhttp3.Call;
import okhttp3.Response;

public class UpdateChecker {
    /**
     * Holds weak references, so a listener stays reachable only through its other owners. Cleared
     * entries remain in the list until removeListener runs.
     */
    private final List<WeakReference<UpdateListener>> listeners = new ArrayList<>();
    /**
     * Assigned only in start(), so a call to requestCheck before start fails on a null handler.
     */
    private Handler handler;
    private static UpdateChecker instance;

    /**
     * Lazily creates the single instance under the class lock, so concurrent first calls get the
     * same object.
     */
    public static UpdateChecker getInstance() {
        synchronized (UpdateChecker.class) {
            if (instance == null) {
                instance = new UpdateChecker();
            }
            return instance;
        }
    }

    public void requestCheck() {
        handler.sendEmptyMessage(1);
    }

    private void checkUpdate() {
        // Listeners hear the saved or built-in version before the network answer arrives.
        notifyListeners(VersionInfo.load());
        HttpHelper.request(LoaderConfig.getUpgradeUrl(), new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                try {
                    Gson gson = new Gson();
                    // An empty body parses to null and a malformed one throws. Both fall through
                    // to the retry path below.
                    VersionInfo info = gson.fromJson(response.body().string(), VersionInfo.class);
                    if (info != null) {
                        notifyListeners(info);
                        VersionInfo.save(info);
                        // Resets the back-off counter, so the next failure starts again at a short
                        // delay.
                        LoaderConfig.lastCheckTime = 0;
                        // Drops any queued retry messages, since a valid answer was just received.
                        handler.removeCallbacksAndMessages(null);
                        return;
                    }
                } catch (Exception e) {
                }
                // A bad reply grows the delay by 10 s per attempt. Starting from 0, the first
                // retry waits 10000 × 1 = 10 s and the next waits 20 s.
                LoaderConfig.lastCheckTime += 1;
                notifyListeners(null);
                handler.sendEmptyMessageDelayed(1, 10000 * LoaderConfig.lastCheckTime);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure adds 6. Starting from 0, the retry waits 10000 × 6 = 60 s,
                // and a second failure waits 120 s.
                LoaderConfig.lastCheckTime += 6;
                notifyListeners(null);
                handler.sendEmptyMessageDelayed(1, 10000 * LoaderConfig.lastCheckTime);
            }
        });
    }

    private boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                checkUpdate();
                break;
        }
        // Returning false means the Handler also runs its own handleMessage, as Handler.Callback
        // defines.
        return false;
    }

    public void start() {
        HandlerThread thread = new HandlerThread("upgrade");
        thread.start();
        handler = new Handler(thread.getLooper(), this::handleMessage);
        // Both tasks run on the upgrade thread in the order they were posted.
        handler.post(UpdateChecker::fetchInfo);
        handler.post(UpdateChecker::removeMissingPackages);
    }

    private static void fetchInfo() {
        // The returned info is dropped. The call is made for its side effect of writing the
        // external upgrade file.
        VersionInfo.fromInstalledApp();
    }

    /**
     * Any exception from the lookup counts as missing, including NameNotFoundException for a
     * package that is not installed.
     */
    private static boolean isPackageMissing(Map.Entry<?, ?> entry) {
        try {
            MyApp.getContext().getPackageManager().getPackageInfo((String) entry.getKey(), 0);
        } catch (Exception e) {
            return true;
        }
        return false;
    }

    private static void removeMissingPackages() {
        // Removes entries from LoaderConfig.appStoreNames in place, treating each key as a package
        // name.
        LoaderConfig.appStoreNames.entrySet().removeIf(UpdateChecker::isPackageMissing);
    }

    public void addListener(UpdateListener listener) {
        synchronized (listeners) {
            listeners.add(new WeakReference<>(listener));
        }
    }

    public void removeListener(UpdateListener listener) {
        synchronized (listeners) {
            // Also removes references whose listener has been garbage-collected.
            listeners.removeIf(s -> s == null || s.get() == null || s.get() == listener);
        }
    }

    private void notifyListeners(VersionInfo info) {
        synchronized (listeners) {
            // Each onUpdate is posted to the main looper, so listeners run on the UI thread once
            // this method has returned.
            Handler uiHandler = new Handler(Looper.getMainLooper());
            listeners.forEach(s -> {
                UpdateListener listener = s.get();
                if (listener == null) {
                    return;
                }
                uiHandler.post(() -> {
                    listener.onUpdate(info);
                });
            });
        }
    }

    public interface UpdateListener {
        void onUpdate(VersionInfo info);
    }
}
