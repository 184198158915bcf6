/*
 * Splash screen that holds back the main screen behind a first-run help pager, runtime permissions
 * and an online configuration load, and also serves as a permission screen that other activities
 * launch. The int extra under typeExtra picks the mode. onResume rereads it into requestType, and
 * every permission callback branches on that field. In the default mode, requestPermissions checks
 * storage permission, then all-files access on Android 11 and later, then calls tryLaunch, which
 * waits for an OnlineCfgManager reload; onReloaded then opens MainActivity. In the camera and
 * query modes, a grant sets RESULT_OK and finishes, so the caller's onActivityResult sees the
 * outcome.
 */
package mod.loader.arm.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import mod.loader.arm.LoaderConfig;
import mod.loader.arm.MyApp;
import mod.loader.arm.ui.activities.MainActivity;
import mod.loader.arm.ui.fragments.FragmentOfHelps;
import mod.loader.hook.AppFileUtils;
import mod.loader.hook.CdkKey;
import mod.loader.hook.FileScanner;
import mod.loader.hook.MmkvPreferences;
import mod.loader.hook.OnlineCfgManager;
import mod.loader.hook.PackageUtils;
import mod.loader.hook.R;
import mod.loader.hook.TabFragmentAdapter;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class SplashActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks , OnlineCfgManager.ReloadListener {
	/**
	 * Intent extra key that carries one of the mode values below; a missing extra falls back to
	 * noPerm.
	 */
	private static String typeExtra = "type";
	private static int noPerm = 0;
    private static int cameraPerm = 1;
	private static int queryPerm = 2;
	/**
	 * Mode for a full request of storage, package query and camera permissions, followed by the
	 * extra-permission choice dialog.
	 */
	private static int allFilesPerm = 99;
	/**
	 * Request code for the system all-files-access screen; onActivityResult resumes the launch on
	 * this code and treats any other code as a result to hand back to the caller.
	 */
	private static int allFilesRequest = 100;
    List<String> cameraPerms = new ArrayList<>();
    List<String> storagePerms = new ArrayList<>();

	/**
	 * Rewritten from the intent in every onResume, so it always matches the mode the activity was
	 * started with.
	 */
	private int requestType = noPerm;

    /**
     * While true, both onResume and tryLaunch do nothing; onCreate sets it while the help pager is
     * shown, and accepting the terms clears it.
     */
    boolean launched = false;
    boolean showHelp = true;

    /**
     * Final step of the default flow: refuses to continue when the app is disabled or lacks
     * required providers, and otherwise waits for the online config, which arrives in onReloaded.
     */
    private void tryLaunch(){
		if(launched) return;
		if(PackageUtils.isAppDisabled(this) || !PackageUtils.hasRequiredProviders(this)){
			// The dialog cannot be cancelled, so its only way out is the settings button, which
			// also finishes this activity.
			new AlertDialog.Builder(this,LoaderConfig.ALERT_THEME)
				.setCancelable(false)
				.setTitle(R.string.launch_self_error)
				.setMessage(R.string.launch_self_error_desc)
				.setPositiveButton(R.string.launch_app_setting,this::openAppSettings)
				.show();
			return;
		}
		OnlineCfgManager.getInstance().addReloadListener(this);
		// The listener is registered before the init request, so a reload that finishes right away
		// still reaches onReloaded.
		OnlineCfgManager.getInstance().requestInitForCmid(2);
	}

	public static boolean hasCameraPermission(){
		return EasyPermissions.hasPermissions(MyApp.getAppContext(),Manifest.permission.CAMERA);
	}

	private void openAppSettings(DialogInterface dialog,int which){
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.fromParts("package", getPackageName(), null));
		startActivity(intent);
		finish();
	}

	/**
	 * Handler for the pager's next button: it advances page by page, and on the last page it only
	 * continues once the accept box is ticked.
	 */
	private void onNextClicked(ViewPager pager,View view){
		// Clears any earlier shake so a new one can start on the next click.
		findViewById(R.id.accept).setAnimation(null);
		int current = pager.getCurrentItem();
		if(current < pager.getAdapter().getCount()-1){
			current++;
			pager.setCurrentItem(current);
		}else if(!((CheckBox)findViewById(R.id.accept)).isChecked()){
			// Shakes the unticked checkbox, sliding it 150 px from the right back into place with
			// a bounce over one second.
			Animation translateAnimation = new TranslateAnimation(150, 0, 0, 0);
			translateAnimation.setInterpolator(new BounceInterpolator());
			translateAnimation.setDuration(1000);
			findViewById(R.id.accept).startAnimation(translateAnimation);
		}else{
			((TextView)view).setText(R.string.app_tip_init);
			// Disabling the button keeps repeated taps from starting the permission flow twice.
			view.setEnabled(false);
			MmkvPreferences.putLong("splash",System.currentTimeMillis());
			// Releases the guard set in onCreate so that tryLaunch can run once the permissions
			// are granted.
			launched = false;
			requestPermissions();
		}
	}

	private void requestAllFilesAccess(DialogInterface dialog,int which){
		startActivityForResult(new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION), allFilesRequest);
	}
	/**
	 * The which index follows the order of the extra_perm string array: 0 opens all-files access,
	 * 1 opens the app's permission settings, and 2 closes this screen.
	 */
	private void onExtraPermChosen(DialogInterface dialog,int which){
		switch (which){
			case 0:
				startActivity(new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION));
				break;
			case 1:
				AppFileUtils.openPermissionSettings(this);
				break;
			case 2:
				finish();
				break;
		}
	}

	/**
	 * Started without a result request, so the caller receives nothing back from this mode.
	 */
	public static void startForAllFiles(Activity activity) {
		Intent intent = new Intent(activity, SplashActivity.class);
		intent.putExtra(typeExtra, allFilesPerm);
		activity.startActivity(intent);
	}


	public static void startForCamera(Activity activity,int requestCode) {
		Intent intent = new Intent(activity, SplashActivity.class);
		intent.putExtra(typeExtra, cameraPerm);
		activity.startActivityForResult(intent, requestCode);
	}
	public static void startForQuery(Activity activity,int requestCode) {
		Intent intent = new Intent(activity, SplashActivity.class);
		intent.putExtra(typeExtra, queryPerm);
		activity.startActivityForResult(intent, requestCode);
	}

	private void showExtraPermDialog(){
		new AlertDialog.Builder(this,LoaderConfig.ALERT_THEME)
				.setCancelable(false)
				.setTitle(R.string.req_perms_extra)
				.setItems(getResources().getStringArray(R.array.extra_perm),this::onExtraPermChosen)
				.show();
	}

	/**
	 * Dispatches on requestType. Every request uses code 124, and its outcome comes back through
	 * onRequestPermissionsResult to the two EasyPermissions callbacks.
	 */
	public void requestPermissions() {
		if(requestType == noPerm){
			if(!EasyPermissions.hasPermissions(this, storagePerms.toArray(new String[0]))){
				EasyPermissions.requestPermissions(this, getString(R.string.req_perms), 124, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
			}else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()){
					new AlertDialog.Builder(this,LoaderConfig.ALERT_THEME)
						.setTitle(R.string.req_perms)
						.setMessage(R.string.req_storage_perms_desc)
						.setPositiveButton(android.R.string.ok, this::requestAllFilesAccess)
						.show();
			}else{
				tryLaunch();
			}
		}else if(requestType == cameraPerm){
            EasyPermissions.requestPermissions(this, getString(R.string.req_perms), 124,  Manifest.permission.CAMERA );
		}else if(requestType == queryPerm){
			EasyPermissions.requestPermissions(this, getString(R.string.req_perms), 124,  Manifest.permission.QUERY_ALL_PACKAGES );
		}else if(requestType == allFilesPerm ){
			EasyPermissions.requestPermissions(this, getString(R.string.req_perms), 124,
					Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.QUERY_ALL_PACKAGES, Manifest.permission.CAMERA  );
		}
	}

	@Override
	public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
		// For these modes the user is sent to the app settings; the settings dialog's return
		// reaches onActivityResult with a code other than allFilesRequest, so that method passes
		// the result on and finishes.
		if(requestType == noPerm || requestType == cameraPerm || requestType == queryPerm){
			new AppSettingsDialog.Builder(this)
			.setTitle(R.string.req_perms)
			.setRationale(R.string.req_storage_perms_reason)
			.setNegativeButton(android.R.string.cancel)
			.setPositiveButton("去设置")
			.build()
			.show();
		}else if(requestType == allFilesPerm){
			showExtraPermDialog();
		}
		else{
			// A requestType outside the known values asks again.
			requestPermissions();
		}
	}

	@Override
	public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
		// Set before branching so that callers in the camera and query modes get RESULT_OK when
		// this screen finishes.
		setResult(RESULT_OK, null);
		if(requestType == noPerm){
			tryLaunch();
		}else if(requestType == cameraPerm || requestType == queryPerm){
			finish();
		}else if(requestType == allFilesPerm){
			showExtraPermDialog();
		}
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	/**
	 * Called once the online config has loaded: it unregisters, asks for a file rescan, and
	 * replaces this screen with MainActivity.
	 */
	@Override
	public void onReloaded() {
		OnlineCfgManager.getInstance().removeReloadListener(this);
		FileScanner.getInstance().requestRescan(true);
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == allFilesRequest){
			tryLaunch();
		}else {
			setResult(resultCode, data);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The help pager with terms appears when the stored "splash" time is below this constant;
		// once accepted, onNextClicked stores the current time under that key.
		if(  MmkvPreferences.getLong("splash") < 1781339837942L ){
			showHelp = false;
			launched = true;
			setContentView(R.layout.activity_splash_help);

			findViewById(R.id.back).setVisibility(View.GONE);
			findViewById(R.id.bt_action_in_title).setVisibility(View.GONE);
			((TextView)findViewById(androidx.loader.R.id.title)).setText(R.string.app_splash);

			TabFragmentAdapter adapter = new TabFragmentAdapter(getSupportFragmentManager());
			adapter.addPage(getString(R.string.app_about_app), FragmentOfHelps.newInstance(LoaderConfig.HelpType.CLIENT.value));
			adapter.addPage(getString(R.string.app_title_splash), FragmentOfHelps.newInstance(LoaderConfig.HelpType.CHANGELOG.value));

			final ViewPager pager = findViewById(R.id.viewpager);
			pager.setAdapter(adapter);
			PagerTabStrip tab = findViewById(R.id.tab);
			tab.setTextColor(getColor(R.color.Velvet_Morning));
			tab.setDrawFullUnderline(true);
			tab.setTabIndicatorColor(Color.GRAY);
			tab.setGravity(Gravity.BOTTOM);

			findViewById(R.id.answer).setOnClickListener( view -> onNextClicked(pager,view));
		}else{
			setContentView(R.layout.activity_splash);
		}
		cameraPerms.add(Manifest.permission.CAMERA);
		storagePerms.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		storagePerms.add(Manifest.permission.READ_EXTERNAL_STORAGE);

		// Loads the cached key during creation, before any permission or launch step runs.
		CdkKey.loadCached();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read here rather than in onCreate so that the mode is in place before requestPermissions
		// runs on each resume.
		requestType = getIntent().getIntExtra(typeExtra, noPerm);

		if (launched){
			return;
		}
		requestPermissions();
	}

	@Override
	protected void onDestroy() {
		// Unregisters in case the screen closes before onReloaded runs.
		OnlineCfgManager.getInstance().removeReloadListener(this);
		super.onDestroy();
	}
}
