package mod.loader.hook;

import android.os.Binder;

/**
 * Placeholder binder published when the device has no android.net.wifi.IWifiScanner service.
 */
public class WifiScannerStub extends Binder {
    public WifiScannerStub() {
        super("android.net.wifi.IWifiScanner");
    }
}
