/*
 * Runs a camera scan screen that returns the decoded text to the activity that started it.
 * onCreate builds a CameraPreviewController and gives it the surface holder, the styled viewfinder
 * and the scan callback before starting it. The lifecycle methods forward pause, resume and
 * destroy to that same controller. When a result arrives, the callback refreshes the beep
 * settings, stores the text under RESULT_EXTRA with RESULT_OK and closes the activity.
 */
package mod.loader.arm.ui.capture;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.zxing.Result;

import mod.loader.arm.ui.BaseActivity;
import mod.loader.arm.utility.zxing.zxing.view.ViewfinderView;
import mod.loader.hook.CameraPreviewController;
import mod.loader.hook.R;
import mod.loader.hook.ScanCallback;

public class CaptureActivity extends BaseActivity {
    /**
     * Key under which the decoded text is put into the result Intent, so callers read the extra by
     * this name.
     */
    public static String RESULT_EXTRA = "result";

    private SurfaceView surfaceView;
    private ViewfinderView viewfinderView;
    private CameraPreviewController captureManager;


    /**
     * Runs only after onCreate has registered it with the controller, so captureManager is already
     * set when getCaptureManager reads it here.
     */
    private ScanCallback scanCallback=new ScanCallback() {
        @Override public void onScanResult(Result result) {
            getCaptureManager(CaptureActivity.this).updateBeepSettings();

            Intent intent = new Intent();
            intent.putExtra(RESULT_EXTRA, result.getText());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    };

    /**
     * Alpha in the line colours rises from 10 to 90 and then falls to 5, and the percent array has
     * the same ten entries, running from 0.1 to 1.
     */
    private void setupViewfinder(ViewfinderView viewfinderView) {
        viewfinderView.setAnimatorDuration(1500);
        viewfinderView.setCornerColor(0xff00ff00);
        viewfinderView.setCornerLength(60);
        viewfinderView.setLineColors(new int[]{
            Color.argb(10, 155, 255, 60),
            Color.argb(30, 155, 255, 60),
            Color.argb(50, 155, 255, 60),
            Color.argb(70, 155, 255, 60),
            Color.argb(90, 155, 255, 60),
            Color.argb(70, 155, 255, 60),
            Color.argb(50, 155, 255, 60),
            Color.argb(30, 155, 255, 60),
            Color.argb(10, 155, 255, 60),
            Color.argb(5, 155, 255, 60),
        });
        viewfinderView.setLinePercents(new float[]{
            0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1f,
        });
    }

    /**
     * Has the single View argument that layout onClick attributes call, and relies on onCreate
     * having created captureManager.
     */
    public  void closeLight(View v) {
        captureManager.turnOffFlash();
    }
    static CameraPreviewController getCaptureManager(CaptureActivity cap){
        return cap.captureManager;
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);


        surfaceView = findViewById(R.id.surface_view);

        viewfinderView = findViewById(R.id.viewfinder_view);
        setupViewfinder(viewfinderView);

        // Every setter below must run before captureManager.onCreate(), which comes last so that
        // the orientation, activity, holder, viewfinder and listener are all in place.
        captureManager = new CameraPreviewController();
        captureManager.setOrientation(Configuration.ORIENTATION_PORTRAIT);
        captureManager.setActivity(this);

        captureManager.setSurfaceHolder(surfaceView.getHolder());
        captureManager.setViewfinderView(viewfinderView);
        captureManager.setResultListener(scanCallback);
        captureManager.onCreate();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        captureManager.onDestroy();
    }

    @Override protected void onPause() {
        super.onPause();
        captureManager.onPause();
    }

    @Override protected void onResume() {
        super.onResume();
        captureManager.onResume();
    }

    /**
     * Counterpart of closeLight, with the same signature and the same need for onCreate to have
     * run first.
     */
    public  void openLight(View v) {
        captureManager.turnOnFlash();
    }
}
