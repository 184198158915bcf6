/*
 * Switches one container between a tag list and a game grid for a chosen tag. onTagSelected is
 * both the entry point from onCreate and the StringCallback the list fragment calls. An empty or
 * null tag shows the list, and any other tag shows the grid and loads that tag's games. Each
 * fragment is built once and then reused, and current records which one is on screen.
 */
package mod.loader.arm.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import mod.loader.arm.ui.BaseActivity;
import mod.loader.hook.GameGridFragment;
import mod.loader.hook.R;
import mod.loader.hook.StringCallback;
import mod.loader.hook.TagListFragment;

public class ActivityOfTags extends BaseActivity implements StringCallback{

    public static void start(Context ctx, String tag, boolean currentFirst) {
        Intent intent = new Intent(ctx, ActivityOfTags.class);
        intent.putExtra("tag", tag);
        intent.putExtra("all", currentFirst);
        ctx.startActivity(intent);
    }

    TagListFragment tagFragment;
    GameGridFragment gridFragment;
    Fragment current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        // Defaults to true when the extra is absent, so back from the grid returns to the list.
        showAllTags = getIntent().getBooleanExtra("all", true);

        String tag = getIntent().getStringExtra("tag");
        onTagSelected(tag);
    }

    boolean showAllTags;

    @Override
    public void onBackPressed() {
        // Only the grid leads back to the list. From the list, or when the flag is off, back
        // closes the activity.
        if (showAllTags && current == gridFragment) {
            onTagSelected(null);
        } else
            super.onBackPressed();
    }

    private void showFragment(String title, Fragment fragment) {
        setTitleAndBack(title, true);
        ViewGroup fc = findViewById(R.id.fragment_container);
        fc.removeAllViews();
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.fragment_container, fragment);
        trans.commit();
        current = fragment;
    }

    @Override
    public void onTagSelected(String tag) {
        if (TextUtils.isEmpty(tag)) {
            if (tagFragment == null) {
                tagFragment = TagListFragment.newInstance();
                tagFragment.setListener(this);
            }
            showFragment(getString(R.string.app_title_tags_all), tagFragment);
        } else {
            if (gridFragment == null) {
                // The grid is built with the first tag only. Later tags reach it solely through
                // loadGames below.
                gridFragment = GameGridFragment.newInstance(tag);
            }
            showFragment(tag, gridFragment);
            gridFragment.loadGames(tag);
        }
    }
}
