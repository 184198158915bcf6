package mod.loader.manager.plugin.Views;

import android.os.SystemClock;
import android.view.View;

import java.util.TimerTask;

import mod.loader.manager.LoaderSettings;
import mod.loader.manager.ProviderClient;

/**
 * Runs each second: counts the shown wait down, and every BEAT_SECONDS sends the host a beat
 * (wall time now, id = wall time of the previous beat) that earns AP for each minute played.
 */
final class WaitTimerTask extends TimerTask {

    private static final int BEAT_SECONDS = 58;
    private final PluginViewImpl view;
    private int ticks;

    WaitTimerTask(PluginViewImpl view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (++ticks >= BEAT_SECONDS) {
            ticks = 0;
            long now = System.currentTimeMillis();
            LoaderSettings.lastBeatTime = SystemClock.elapsedRealtime();
            ProviderClient.getInstance().sendBeat(now);
            LoaderSettings.startTimeRealtime = now;
        }
        view.post(() -> {
            if (view.waitView.getVisibility() == View.VISIBLE && view.currentShowItem != null) {
                view.refreshItemDetail(view.currentShowItem, false);
            }
        });
    }
}
