package mod.loader.manager;

import android.database.ContentObserver;
import android.os.Handler;

/** Asks the host for the AP total again when the provider reports a change. */
final class ProviderObserver extends ContentObserver {

    private final ProviderClient client;

    ProviderObserver(ProviderClient client, Handler handler) {
        super(handler);
        this.client = client;
    }

    @Override
    public void onChange(boolean selfChange) {
        client.sendBeat(0);
    }
}
