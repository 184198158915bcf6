package mod.loader.manager;

import android.os.ConditionVariable;

import java.net.HttpURLConnection;
import java.net.URL;

public final class TimeSyncTask implements Runnable {

    public static final TimeSyncTask INSTANCE = new TimeSyncTask();

    private TimeSyncTask() {
    }

    @Override
    public final void run() {
        while (true) {
            long timeStamp = 0;
            // the base address that stands for every server (system property mod.loader.base)
            String base = System.getProperty("mod.loader.base");
            for (String str2 : base != null ? new String[]{base} : LoaderSettings.urls) {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(str2).openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(3000);
                    conn.setReadTimeout(3000);
                    if (conn.getResponseCode() == 200) {
                        timeStamp = conn.getDate();
                        conn.disconnect();
                        break;
                    } else {
                        conn.disconnect();
                    }
                } catch (Exception ignored) {
                    if (conn != null) {
                        conn.disconnect();
                    }
                } catch (Throwable th) {
                    if (conn != null) {
                        conn.disconnect();
                    }
                    throw th;
                }
            }
            LoaderSettings.serverTime = timeStamp;
            if (timeStamp > 0) {
                long j = timeStamp - System.currentTimeMillis();
                LoaderSettings.serverTimeOffset = Math.abs(j);
                if (LoaderSettings.serverTimeOffset < 10000) {
                    LoaderSettings.serverTimeOffset = 0;
                }
            }
            LoaderSettings.initLock.close();
            ConditionVariable conditionVariable = LoaderSettings.initLock;
            // Retry soon when no server time was obtained, otherwise resync after ten minutes
            if (LoaderSettings.serverTime == 0) {
                conditionVariable.block(5000);
            } else {
                conditionVariable.block(600000);
            }
        }
    }
}
