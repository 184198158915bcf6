// Stand-in for the camera: the device's preview and decoder loop can't run here. It keeps the
// settings the scanner screen gives it, and a frame handed to onPreviewFrame is decoded with zxing
// and delivered to the result listener, as the camera loop would.
package mod.loader.hook;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.SurfaceHolder;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import mod.loader.arm.utility.zxing.zxing.view.ViewfinderView;

public class CameraPreviewController {
    private int orientation;
    private Activity activity;
    private SurfaceHolder surfaceHolder;
    private ViewfinderView viewfinderView;
    private ScanCallback resultListener;
    private boolean previewing;
    private boolean flashOn;

    public void setOrientation(int orientation) { this.orientation = orientation; }
    public void setActivity(Activity activity) { this.activity = activity; }
    public void setSurfaceHolder(SurfaceHolder holder) { this.surfaceHolder = holder; }
    public void setViewfinderView(ViewfinderView view) { this.viewfinderView = view; }
    public void setResultListener(ScanCallback listener) { this.resultListener = listener; }

    public void onCreate() {}
    public void onResume() { previewing = true; }
    public void onPause() { previewing = false; }
    public void onDestroy() { previewing = false; resultListener = null; }
    public void updateBeepSettings() {}
    public void turnOnFlash() { flashOn = true; }
    public void turnOffFlash() { flashOn = false; }
    public boolean isFlashOn() { return flashOn; }

    /**
     * One camera frame: decoded while the preview runs; a found code goes to the listener.
     */
    public boolean onPreviewFrame(Bitmap frame) {
        if (!previewing || resultListener == null) return false;
        int w = frame.getWidth(), h = frame.getHeight();
        int[] pixels = new int[w * h];
        frame.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))));
            resultListener.onScanResult(result);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
