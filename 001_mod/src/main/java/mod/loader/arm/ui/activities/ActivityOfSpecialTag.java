/*
 * Shows the game grid for a single tag. start() puts the tag in the intent, and onCreate reads it
 * back and uses it as the title. onCreate then mounts a fresh GameGridFragment in the container
 * and asks it to load that tag's games.
 */
package mod.loader.arm.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import mod.loader.arm.ui.BaseActivity;
import mod.loader.hook.GameGridFragment;
import mod.loader.hook.R;

public class ActivityOfSpecialTag extends BaseActivity {

    public static void start(Context ctx, String tag) {
        Intent intent = new Intent(ctx, ActivityOfSpecialTag.class);
        intent.putExtra("tag", tag);
        ctx.startActivity(intent);
    }

    GameGridFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        String tag = getIntent().getStringExtra("tag");
        setTitleAndBack(tag, true);

        fragment = GameGridFragment.newInstance(tag);
        ViewGroup fc = findViewById(R.id.fragment_container);
        fc.removeAllViews();
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.fragment_container, fragment);
        trans.commit();

        // commit() only schedules the transaction, so this call can reach the fragment before it
        // is attached.
        fragment.loadGames(tag);
    }
}
