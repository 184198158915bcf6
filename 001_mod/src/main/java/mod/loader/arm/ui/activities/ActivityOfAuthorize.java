/*
 * Issues authorization codes: it takes an Android ID typed in, scanned, or read from a QR image,
 * plus a number of days, works out an expiry time, and builds a certificate QR through CdkKey.
 * generateAuth checks the inputs and computes expiryTime, buildQrCode creates the bitmap, and
 * showQrResult displays it and shows the decoded key text. aid and expiryTime are shared fields
 * that generateAuth, buildQrCode, showQrResult, the save button and the scan or gallery results
 * all use. Tapping the QR builds it again with the current inputs.
 */
package mod.loader.arm.ui.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.TextView;

import java.io.InputStream;
import java.util.Calendar;
import java.util.Locale;

import mod.loader.arm.LoaderConfig;
import mod.loader.arm.ui.BaseActivity;
import mod.loader.arm.ui.SplashActivity;
import mod.loader.arm.ui.capture.CaptureActivity;
import mod.loader.hook.AppFileUtils;
import mod.loader.hook.CdkKey;
import mod.loader.hook.CustomToast;
import mod.loader.hook.QrCodeUtils;
import mod.loader.hook.R;
import mod.loader.hook.SystemUtils;

public class ActivityOfAuthorize extends BaseActivity {
	private static int scanRequest = 888;
	private static int galleryRequest = 666;
	private static long DAY_MILLIS = 86400000L;
	private static int settingsRequest = 900;

	/**
	 * Default number of days, used until the expiry field or its hint sets a new value.
	 */
	private int expiryDays = 30;
	private long expiryTime = 0;

	private String aid;
	/**
	 * The most recently built certificate; the save button writes this bitmap to the gallery.
	 */
	private Bitmap qrBitmap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authorize);


		findViewById(R.id.back).setOnClickListener(this::onBackClicked);
		((TextView)findViewById(androidx.loader.R.id.title)).setText(R.string.app_title_auth);

		findViewById(R.id.bt_action_in_title).setVisibility(View.VISIBLE);
		findViewById(R.id.bt_action_in_title).setBackgroundResource(R.drawable.ic_help);
		findViewById(R.id.bt_action_in_title).setOnClickListener(this::onHelpClicked);

		// The QR fades in from 20% to full opacity over one second; playQrAnimation replays this
		// animation after each new build.
		AlphaAnimation animation = new AlphaAnimation(0.2f, 1.0f);
		animation.setDuration(1000);
		findViewById(R.id.qr).setAnimation(animation);

		// Starts with this device's own ID, so a first build with empty inputs issues a code for
		// the current device.
		aid = SystemUtils.getAndroidId(this);



		findViewById(R.id.scan).setOnClickListener(this::onScanClicked);
		findViewById(R.id.save_cdk).setOnClickListener(this::onSaveClicked);
		findViewById(R.id.from_gallary).setOnClickListener(this::onGalleryClicked);
		findViewById(R.id.qr).setOnClickListener(this::onGenerateClicked);
		generateAuth();
	}

	private void onBackClicked(View view){
		onBackPressed();
	}
	/**
	 * The help text is filled with the current aid and a fixed 30 days.
	 */
	private void onHelpClicked(View view){
		new AlertDialog.Builder(this,LoaderConfig.ALERT_THEME)
			.setTitle(R.string.app_title_auth)
			.setMessage(getString(R.string.app_auth_msg, "Morgan",aid,30))
			.setNegativeButton(android.R.string.cancel,null)
			.show();
	}

	private void onScanClicked(View view){
		if(SplashActivity.hasCameraPermission())
			startActivityForResult(new Intent(this,CaptureActivity.class),scanRequest);
		else
			SplashActivity.startForCamera(this,settingsRequest);
	}
	private void onSaveClicked(View view){
		// The file name holds the aid and the expiry time to the second; a toast appears only when
		// saving succeeds.
		if( AppFileUtils.saveBitmapToGallery(this,qrBitmap,String.format(Locale.getDefault(),"aid_%s_exp_%s",aid,AppFileUtils.formatTimestamp(expiryTime,R.string.app_date_ymdhms))) )
			CustomToast.show2(this,R.string.app_auth_save_ok);
	}
	private void onGalleryClicked(View view){
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
		startActivityForResult(intent,galleryRequest);
	}
	private void onGenerateClicked(View view){
		generateAuth();
	}

	/**
	 * Any exception from building the certificate is shown in a toast with its message, and the
	 * previous bitmap stays in place.
	 */
	private void buildQrCode(){
		try{
			qrBitmap = CdkKey.loadCertBitmap(aid,expiryTime);
			runOnUiThread(this::showQrResult);
		}catch (Exception e){
			CustomToast.show2(this,R.string.app_auth_error,e.getLocalizedMessage());
		}
	}

	private void generateAuth(){
        // A typed ID of 13 to 16 characters replaces aid. Any other non-empty length, such as 12
        // or 17, is rejected and nothing more happens. An empty field keeps the current aid.
        String aid2 = ((EditText)findViewById(R.id.androidid)).getText().toString();
		if(aid2.length() > 16 || aid2.length() <= 12){
			if(aid2.length() > 0) {
				CustomToast.show2(this,R.string.app_auth_aid_error);
				return;
			}

		}else{
			aid = ((EditText)findViewById(R.id.androidid)).getText().toString();
		}
        ((EditText)findViewById(R.id.androidid)).setHint(aid);
		// A typed day count is used and then moved into the hint, so an empty field later reuses
		// the last value from the hint.
		if( ((EditText)findViewById(R.id.expir)).getText().length() > 0 ){
			expiryDays = Integer.parseInt(((EditText)findViewById(R.id.expir)).getText().toString());
            ((EditText)findViewById(R.id.expir)).setHint(Integer.toString(expiryDays));
			((EditText)findViewById(R.id.expir)).getText().clear();
		}else{
			expiryDays = Integer.parseInt(((EditText)findViewById(R.id.expir)).getHint().toString());
		}
		// end of the following day, then extended by the remaining days
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + 1);
		// Example: at 10:00 on the 5th with 30 days, the calendar lands on the 6th at
		// 23:59:59.000, and adding 29 days gives the 4th of the following month at 23:59:59 for a
		// 30-day month. The day count is multiplied by a long, so the result is computed in long
		// arithmetic.
		expiryTime = calendar.getTimeInMillis() +  (expiryDays - 1) * DAY_MILLIS;
		((TextView)findViewById(R.id.tip)).setText(
			getString(R.string.app_auth_tip,
				AppFileUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), R.string.app_date_ymdhm),
				AppFileUtils.formatTimestamp(expiryTime,R.string.app_date_ymdhm)
		));
		// buildQrCode shows the result through runOnUiThread, so the view updates land on the UI
		// thread.
		new Thread( this::buildQrCode).run();
	}

	/**
	 * Decodes the new QR and verifies it against aid, which fills CdkKey.rawKey for display under
	 * the code; the ID field is cleared, with aid kept as its hint.
	 */
	private void showQrResult(){
		findViewById(R.id.qr).setBackground(new BitmapDrawable(getResources(), qrBitmap));
		playQrAnimation();
        ((EditText)findViewById(R.id.androidid)).setHint(aid);
		((EditText)findViewById(R.id.androidid)).getText().clear();
		CdkKey.verify(QrCodeUtils.decodeBitmap(qrBitmap),aid);
		((TextView)findViewById(R.id.result)).setText(CdkKey.rawKey);
	}

	/**
	 * Reuses the fade attached to the view, or attaches a new one if none is present, and restarts
	 * it from the beginning.
	 */
	private void playQrAnimation(){
		Animation animation = findViewById(R.id.qr).getAnimation();
		if(animation == null){
			animation = new AlphaAnimation(0.2f, 1.0f);
			animation.setDuration(1000);
			findViewById(R.id.qr).setAnimation(animation);
		}
		animation.reset();
		animation.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			if(requestCode == settingsRequest){
				startActivityForResult(new Intent(this,CaptureActivity.class),scanRequest);
			}else if( requestCode == scanRequest ){
				String content = data.getStringExtra(CaptureActivity.RESULT_EXTRA);
				// A scanned ID must be exactly 16 characters, while a gallery image only needs at
				// least 16, and only its first 16 are used.
				if(!TextUtils.isEmpty(content) && content.length() ==  16){
					aid = content;
					generateAuth();
				}else{
					CustomToast.show2(this,R.string.app_auth_aid_error);
				}
			}else if(requestCode == galleryRequest){
				// Errors while reading the picked image are swallowed, so a failed image read
				// gives no feedback.
				try{
					InputStream istream = getContentResolver().openInputStream(data.getData());
					Bitmap qr = BitmapFactory.decodeStream(istream);
					String content = QrCodeUtils.decodeBitmap(qr);
					if(!TextUtils.isEmpty(content) && content.length() >= 16 ){
						aid= content.substring(0,16);
						generateAuth();
					}else{
						CustomToast.show2(this,R.string.app_auth_aid_error);
					}
					istream.close();
				}catch (Exception e){ }
			}
		}
	}
}
