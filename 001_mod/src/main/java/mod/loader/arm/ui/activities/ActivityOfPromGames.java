/*
 * Shows promotion tabs loaded from BeanOfPromo, one PromotionFragment per tag, and remembers which
 * tab the user last viewed. onCreate wires the pager and tab strip once. onResume reloads the
 * promotion on every resume, rebuilds the adapter, and closes the screen when there are no tags.
 */
package mod.loader.arm.ui.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import mod.loader.arm.ui.BaseActivity;
import mod.loader.arm.ui.bean.BeanOfPromo;
import mod.loader.hook.MmkvPreferences;
import mod.loader.hook.PromotionFragment;
import mod.loader.hook.R;
import mod.loader.hook.TabFragmentAdapter;

public class ActivityOfPromGames extends BaseActivity {

    BeanOfPromo promo;
    ViewPager pager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        pager = findViewById(R.id.viewpager);
        // Every page change stores its index under "prom_index" so onResume can return to that
        // page.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                MmkvPreferences.putInt("prom_index", position);
            }
        });
        PagerTabStrip tabStrip = findViewById(R.id.tab);
        tabStrip.setTextColor(getColor(R.color.Velvet_Morning));
        tabStrip.setDrawFullUnderline(true);
        tabStrip.setTabIndicatorColor(Color.GRAY);
    }

    @Override
    protected void onResume() {
        super.onResume();

        promo = BeanOfPromo.load();
        // A missing promotion, a null tag list or an empty tag list ends the screen.
        if (promo == null || promo.tags == null || promo.tags.size() == 0) {
            finish();
        } else {
            setTitleAndBack(promo.desc, true);
            // The tab strip is hidden when there is only one tag and shown again when there are
            // more.
            if (promo.tags.size() < 2) {
                findViewById(R.id.tab).setVisibility(View.GONE);
            } else {
                findViewById(R.id.tab).setVisibility(View.VISIBLE);
            }

            TabFragmentAdapter adapter = new TabFragmentAdapter(getSupportFragmentManager());
            for (int i = 0; i < promo.tags.size(); i++) {
                adapter.addPage(promo.tags.get(i).title, PromotionFragment.newInstance(i));
            }
            pager.setAdapter(adapter);
            // The promotion's timestamp is stored under "PromoV" each time the screen is shown.
            MmkvPreferences.putLong("PromoV", promo.timestamp);
            int lastIndex = MmkvPreferences.getInt("prom_index");
            // The saved index is used only when it fits the current tag count; for example, a
            // saved 4 with three tags is ignored.
            if (lastIndex >= 0 && lastIndex < promo.tags.size()) {
                pager.setCurrentItem(lastIndex);
            }
        }
    }
}
