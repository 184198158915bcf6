package mod.loader.arm.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melvabex.sandbox.s.service.AltServiceManager;

import mod.loader.arm.MyApp;
import mod.loader.hook.LaunchAppRecords;

/**
 * Starts a game in the sandbox (its plugins load in the game's process) and closes at once. The
 * source ("home", "detail", "promotion") goes along in the launch options.
 */
public class ActivityOfGameLaunch extends Activity {
    public static final String EXTRA_PKG = "pkg";
    public static final String EXTRA_SOURCE = "source";

    public static void launchPackage(String pkg, String source) {
        Context context = MyApp.getAppContext();
        Intent intent = new Intent(context, ActivityOfGameLaunch.class);
        intent.putExtra(EXTRA_PKG, pkg);
        intent.putExtra(EXTRA_SOURCE, source);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String pkg = getIntent().getStringExtra(EXTRA_PKG);
        if (pkg != null) {
            Bundle options = new Bundle();
            options.putString(EXTRA_SOURCE, getIntent().getStringExtra(EXTRA_SOURCE));
            LaunchAppRecords.getInstance(this).add(MyApp.getSandboxId(), pkg);
            AltServiceManager.getInstance(this).startProcessWithBundle(MyApp.getSandboxId(), pkg, options);
        }
        finish();
    }
}
