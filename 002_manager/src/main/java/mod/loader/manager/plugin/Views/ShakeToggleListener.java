package mod.loader.manager.plugin.Views;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.SystemClock;

import mod.loader.manager.LoaderSettings;

/** With the shake setting on, a shake folds or opens the menu. */
final class ShakeToggleListener implements SensorEventListener {

    private static final float SHAKE_ACCELERATION = 25f;
    private final PluginManagerView view;
    private long lastShake;

    ShakeToggleListener(PluginManagerView view) {
        this.view = view;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (!LoaderSettings.sensorEnabled) {
            return;
        }
        float x = event.values[0], y = event.values[1], z = event.values[2];
        long now = SystemClock.elapsedRealtime();
        if (Math.sqrt(x * x + y * y + z * z) > SHAKE_ACCELERATION && now - lastShake > 1000) {
            lastShake = now;
            view.post(() -> view.switchState(view.currentShow == ViewMode.ShowDrag ? ViewMode.ShowManager : ViewMode.ShowDrag));
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
