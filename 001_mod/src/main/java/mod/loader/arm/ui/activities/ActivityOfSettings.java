/*
 * Settings screen that places a SettingsFragment in its container and wires the back button to
 * normal back handling. It asks UpdateChecker for a check on every resume.
 */
package mod.loader.arm.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import mod.loader.arm.ui.BaseActivityWithCfg;
import mod.loader.hook.R;
import mod.loader.hook.SettingsFragment;
import mod.loader.hook.UpdateChecker;

public class ActivityOfSettings extends BaseActivityWithCfg {

    private void onBackClicked(View v) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        findViewById(R.id.back).setOnClickListener(this::onBackClicked);
        TextView tv = findViewById(R.id.title);
        tv.setText(R.string.app_title_setting);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace swaps out whatever the container holds, including a fragment restored after
        // recreation.
        ft.replace(R.id.fragment_container, SettingsFragment.newInstance());
        ft.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, including when the user returns from other screens.
        UpdateChecker.getInstance().requestCheck();
    }
}
