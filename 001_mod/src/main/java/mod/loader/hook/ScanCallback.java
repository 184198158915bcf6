/*
 * Receives each zxing decode Result through its single onScanResult callback.
 */
package mod.loader.hook;

import com.google.zxing.Result;

public interface ScanCallback {
	void onScanResult(Result result);
}
