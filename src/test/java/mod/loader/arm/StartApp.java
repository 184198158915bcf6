package mod.loader.arm;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (mvn -q test -Dtest=StartApp): the host's part of a phone start. Robolectric
 * creates the manifest's Application in a registered process; the user grants the storage
 * permissions; the launcher activity of the manifest starts and is followed into the next
 * screen. Prints the view tree and writes target/screen.png.
 */
@RunWith(PhoneRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** Starts the launcher and follows it until an activity other than it shows (or 20 s pass). */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the phone knows the app's uid by its package
        shadowOf(app.getPackageManager()).setPackagesForUid(android.os.Process.myUid(), app.getPackageName());
        // the phone's shared storage is mounted
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("emulated");
        // the all-files access that the settings screen grants: its app op
        ((android.app.AppOpsManager) app.getSystemService(android.content.Context.APP_OPS_SERVICE)).setMode(
                android.app.AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, android.os.Process.myUid(), app.getPackageName(), android.app.AppOpsManager.MODE_ALLOWED);
        // a fresh tap on the launcher: screens an earlier start opened are not this start's
        shadowOf(app).clearNextStartedActivities();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        org.robolectric.android.controller.ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).create();
        Activity splash = controller.get();
        // the first-run pages' button, held before the help pages bring in their own "answer" views
        View answer = splash.findViewById(mod.loader.hook.R.id.answer);
        controller.start().postCreate(null).resume().visible();
        // the user reads the first-run pages, ticks the box and goes on
        if (answer != null && answer.getVisibility() == View.VISIBLE) {
            ((android.widget.CheckBox) splash.findViewById(mod.loader.hook.R.id.accept)).setChecked(true);
            for (int i = 0; i < 3 && answer.isEnabled(); i++) {
                answer.performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        Intent next = null;
        for (long end = System.currentTimeMillis() + 20000; next == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        if (next == null) {
            return splash;
        }
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the first-run network screen: the user goes back from it
        ShadowActivity.IntentForResult network = shadowOf(main).getNextStartedActivityForResult();
        if (network != null) {
            shadowOf(main).receiveResult(network.intent, Activity.RESULT_CANCELED, null);
        }
        // with a server set, until the catalogue is in
        for (long end = System.currentTimeMillis() + 15000; LoaderConfig.getBaseUrl() != null
                && mod.loader.hook.OnlineCfgManager.getInstance().getSupportedPackages().isEmpty()
                && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static void print(View v, String indent, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        out.append(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                out.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Exception ignored) {
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(" \"").append(((TextView) v).getText()).append('"');
        }
        out.append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent + "  ", out);
            }
        }
    }

    @Test
    public void start() throws Exception {
        Activity shown = launch();
        View root = shown.getWindow().getDecorView();
        StringBuilder out = new StringBuilder("Screen: " + shown.getClass().getName() + "\n");
        print(root, "", out);
        System.out.println(out);
        System.out.println("background init ready: " + MyApp.getReadyCondition((MyApp) RuntimeEnvironment.getApplication()).block(20000));
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream fo = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fo);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
