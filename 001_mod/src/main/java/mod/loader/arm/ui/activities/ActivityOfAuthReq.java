/*
 * Lets a user request authorization: it shows the device's Android ID as text and as a QR code,
 * then takes a returned key either from the camera scanner or from a gallery image. Each route
 * ends in showAuthResult, which checks the key with CdkKey and maps the numeric result to a dialog
 * whose OK button closes the screen. When the camera permission is missing, SplashActivity is
 * launched in camera mode, and its RESULT_OK brings the flow back to the scanner. In dev mode,
 * extra buttons show each failure message with a fixed code.
 */
package mod.loader.arm.ui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;

import mod.loader.arm.LoaderConfig;
import mod.loader.arm.MyApp;
import mod.loader.arm.ui.BaseActivity;
import mod.loader.arm.ui.SplashActivity;
import mod.loader.arm.ui.capture.CaptureActivity;
import mod.loader.hook.AppFileUtils;
import mod.loader.hook.BuildInfo;
import mod.loader.hook.CdkKey;
import mod.loader.hook.CustomToast;
import mod.loader.hook.OnlineCfgManager;
import mod.loader.hook.PackageUtils;
import mod.loader.hook.QrCodeUtils;
import mod.loader.hook.R;
import mod.loader.hook.SystemUtils;

public class ActivityOfAuthReq extends BaseActivity {
	/**
	 * Request codes that let onActivityResult tell the gallery, the scanner and the
	 * camera-permission screen apart.
	 */
	private static int galleryRequest = 901;
	private static int scanRequest = 902;
	private static int settingsRequest = 903;

	private String aid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth_req);
		findViewById(R.id.back).setOnClickListener(this::onBackClicked);
		((TextView)findViewById(androidx.loader.R.id.title)).setText(R.string.app_title_auth_req);

		aid = SystemUtils.getAndroidId(this);
		((TextView)findViewById(R.id.desc)).setText(getString(R.string.app_auth_aid, aid));

		findViewById(R.id.scan).setOnClickListener(this::onScanClicked);
		findViewById(R.id.load).setOnClickListener(this::onLoadClicked);
		((ImageView)findViewById(R.id.qr)).setImageBitmap(QrCodeUtils.createQrCode(aid,320,320));

		if(BuildInfo.isDevMode()){
			findViewById(R.id.devmode).setVisibility(View.VISIBLE);
			findViewById(R.id.t1).setOnClickListener(this::onDebugTest1);
			findViewById(R.id.t2).setOnClickListener(this::onDebugTest2);
			findViewById(R.id.t3).setOnClickListener(this::onDebugTest3);
			findViewById(R.id.t4).setOnClickListener(this::onDebugTest4);
			findViewById(R.id.t5).setOnClickListener(this::onDebugTest5);
			findViewById(R.id.t6).setOnClickListener(this::onDebugTest6);
		}
	}
	/**
	 * A code of 0 means the raw text has not been checked yet, so it is verified first; other
	 * codes come from the debug buttons with raw set to null. The result is matched against 0, 1,
	 * 4, 8, 16 and 32, and any other value, such as the -1 from test 6, keeps the generic failure
	 * message.
	 */
	private void showAuthResult(String raw,int code){
		if(code == 0)
			code = CdkKey.verifyDefault(raw);
		String title = getString(R.string.app_auth_fail),
			message = getString(R.string.app_auth_fail_unknown);
		switch (code) {
			case 0 :
				// A zero result counts as success only while CdkKey.nextCheck is later than the
				// server time; otherwise the expiry message is shown with that time.
				if(CdkKey.nextCheck > OnlineCfgManager.currentServerTime()){
					message = getString(R.string.app_auth_success, CdkKey.remainingText());
					title = getString(R.string.app_setting_ok);
				}else{
					message = getString(R.string.app_auth_fail_5, AppFileUtils.formatTimestamp(CdkKey.nextCheck,R.string.app_date_ymdhm));
				}
				break;
			case 1:  message = getString(R.string.app_auth_fail_1, CdkKey.rawKey); break;
			case 4:  message = getString(R.string.app_auth_fail_2, PackageUtils.getPackageSignatureHash(MyApp.getAppContext().getPackageName()));  break;
			case 8: message = getString(R.string.app_auth_fail_3, SystemUtils.getAndroidId(MyApp.getAppContext()));   break;
			case 16: message = getString(R.string.app_auth_fail_4, CdkKey.rawKey); break;
			case 32:  message = getString(R.string.app_auth_fail_5, AppFileUtils.formatTimestamp(CdkKey.nextCheck,R.string.app_date_ymdhm)); break;
		}
		// The dialog cannot be cancelled, so the user always leaves through onResultDismissed,
		// which finishes the activity.
		new AlertDialog.Builder(this,LoaderConfig.ALERT_THEME)
			.setPositiveButton(android.R.string.ok, this::onResultDismissed)
			.setCancelable(false)
			.setTitle(title)
			.setMessage(message)
			.show();
	}

	private void onResultDismissed(DialogInterface dialog,int which){
		finish();
	}

	private void onBackClicked(View view){ onBackPressed(); }
	/**
	 * Without camera permission, SplashActivity asks for it in camera mode under settingsRequest,
	 * and a grant comes back here as RESULT_OK.
	 */
	private void onScanClicked(View view){
		if(SplashActivity.hasCameraPermission())
			startActivityForResult(new Intent(this, CaptureActivity.class), scanRequest);
		else
			SplashActivity.startForCamera(this, settingsRequest);
	}
	private void onLoadClicked(View view){
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, galleryRequest);
	}

	/**
	 * The debug handlers skip verification by passing a nonzero code, so each shows one fixed
	 * failure message.
	 */
	private void onDebugTest1(View view){
		 showAuthResult(null,1);
	}
	private void onDebugTest2(View view){
		showAuthResult(null,4);
	}
	private void onDebugTest3(View view){
		 showAuthResult(null,8);
	}
	private void onDebugTest4(View view){
		 showAuthResult(null,16);
	}
	private void onDebugTest5(View view){
		 showAuthResult(null,32);
	}
	private void onDebugTest6(View view){
		 showAuthResult(null,-1);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so the screen stays as it is.
		if(resultCode == RESULT_OK){
			// The permission was just granted, so the scan the user first asked for is started
			// now.
			if(requestCode == settingsRequest){
				startActivityForResult(new Intent(this, CaptureActivity.class), scanRequest);
			}else if( requestCode == scanRequest ){
				showAuthResult(data.getStringExtra(CaptureActivity.RESULT_EXTRA),0);
			}else if(requestCode == galleryRequest){
				// Any failure while opening, decoding or reading the picked image ends in a single
				// unknown-failure toast.
				try{
					InputStream istream = getContentResolver().openInputStream(data.getData());
					Bitmap qr = BitmapFactory.decodeStream(istream);
					String content = QrCodeUtils.decodeBitmap(qr);
					istream.close();
					showAuthResult(content,0);
				}catch (Exception e){
					CustomToast.showFormatted(this,getString(R.string.app_auth_fail_unknown));
				}
			}
		}
	}
}
