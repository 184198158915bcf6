/*
 * Shows a two-tab screen built on the splash help layout, with that layout's accept and answer
 * views hidden. The first tab holds a GithubMirrorFragment and the second holds the network help
 * page from FragmentOfHelps. When the screen is destroyed, it asks UpdateChecker for a new check.
 */
package mod.loader.arm.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import mod.loader.arm.LoaderConfig;
import mod.loader.arm.ui.BaseActivity;
import mod.loader.arm.ui.fragments.FragmentOfHelps;
import mod.loader.hook.GithubMirrorFragment;
import mod.loader.hook.R;
import mod.loader.hook.TabFragmentAdapter;
import mod.loader.hook.UpdateChecker;

public class ActivityOfNetwork extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, ActivityOfNetwork.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_help);

        findViewById(R.id.accept).setVisibility(View.GONE);
        findViewById(R.id.answer).setVisibility(View.GONE);
        setTitleAndBack(getString(R.string.app_about_network), true);

        PagerTabStrip tabStrip;
        ViewPager viewPager;
        TabFragmentAdapter adapter;

        // Page order follows the addPage calls, so the mirror list is the first tab.
        adapter = new TabFragmentAdapter(getSupportFragmentManager());
        adapter.addPage(getString(R.string.app_title_github), GithubMirrorFragment.newInstance());
        adapter.addPage(getString(R.string.app_about_network), FragmentOfHelps.newInstance(LoaderConfig.HelpType.NETWORK.value));
        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);

        tabStrip = findViewById(R.id.tab);
        // The tab strip sits at the bottom of its area and draws a full-width underline under gray
        // tab indicators.
        tabStrip.setTextColor(getColor(R.color.Velvet_Morning));
        tabStrip.setDrawFullUnderline(true);
        tabStrip.setTabIndicatorColor(Color.GRAY);
        tabStrip.setGravity(Gravity.BOTTOM);
    }

    /**
     * The check is requested after super.onDestroy, each time this screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        UpdateChecker.getInstance().requestCheck();
    }
}
