/*
 * Screen for adding games, with three swipeable tabs: local files, installed packages, and
 * installer help. The title bar follows the selected tab through a page-change listener. The
 * search button offers a full storage scan through FileScanner. Back returns to the first tab
 * before the activity closes.
 */
package mod.loader.arm.ui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import mod.loader.arm.LoaderConfig;
import mod.loader.arm.ui.BaseActivity;
import mod.loader.arm.ui.fragments.FragmentOfHelps;
import mod.loader.hook.FileScanner;
import mod.loader.hook.LocalFilesFragment;
import mod.loader.hook.LocalPackagesFragment;
import mod.loader.hook.R;
import mod.loader.hook.TabFragmentAdapter;

public class ActivityOfAddOrInstallGame extends BaseActivity {
	private TabFragmentAdapter pageAdapter;
	ViewPager viewPager;
	@Override
	public void onBackPressed() {
		if(viewPager.getCurrentItem() != 0){
			viewPager.setCurrentItem(0);
		}else super.onBackPressed();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_or_install);


		// The title bar's back arrow goes through onBackPressed, so it follows the same tab-first
		// rule.
		findViewById(R.id.back).setOnClickListener(this::onBackClicked);
		findViewById(R.id.bt_action_in_title).setVisibility(View.VISIBLE);
		findViewById(R.id.bt_action_in_title).setBackgroundResource(R.drawable.ic_search);
		findViewById(R.id.bt_action_in_title).setOnClickListener(this::onSearchClicked);

		pageAdapter = new TabFragmentAdapter(getSupportFragmentManager());
		pageAdapter.addPage(getString(R.string.app_title_local_files), LocalFilesFragment.newInstance());
		pageAdapter.addPage(getString(R.string.app_title_local_packages), LocalPackagesFragment.newInstance());
		pageAdapter.addPage(getString(R.string.app_title_help),FragmentOfHelps.newInstance(LoaderConfig.HelpType.INSTALLER.value));

		viewPager = findViewById(R.id.viewpager);
		viewPager.setAdapter(pageAdapter);
		// Keeps the title text in step with the tab the user moves to; the initial title is set
		// separately at the end of onCreate, because this listener fires only on later page
		// changes.
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				((TextView)findViewById(androidx.loader.R.id.title)).setText(pageAdapter.getPageTitle(position));
			}
		});
		PagerTabStrip tab = findViewById(R.id.tab);
		tab.setTextColor(getColor(R.color.Velvet_Morning));
		tab.setDrawFullUnderline(true);
		tab.setTabIndicatorColor(Color.GRAY);
		((TextView)findViewById(androidx.loader.R.id.title)).setText(pageAdapter.getPageTitle(0));
	}

	private void onBackClicked(View view){
		onBackPressed();
	}
	/**
	 * Asks for confirmation first; only the negative button, labelled as a full search, starts the
	 * scan, and cancel just closes the dialog.
	 */
	private void onSearchClicked(View view){
		new AlertDialog.Builder(this,LoaderConfig.ALERT_THEME)
			.setTitle(R.string.app_search_full)
			.setMessage(R.string.app_search_full_desc)
			.setNeutralButton(android.R.string.cancel, null)
			.setNegativeButton(R.string.app_search_full, ActivityOfAddOrInstallGame::runFullSearch)
			.show();
	}

	/**
	 * Static because it only calls the FileScanner singleton and needs nothing from the activity.
	 */
	private static void runFullSearch(DialogInterface dialog,int which){
		FileScanner.getInstance().requestFullScan();
	}
}
