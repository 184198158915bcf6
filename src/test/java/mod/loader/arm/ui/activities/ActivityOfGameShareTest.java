package mod.loader.arm.ui.activities;

import static mod.loader.arm.PhoneRunner.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import mod.loader.arm.ui.bean.BeanOfActives;
import mod.loader.arm.ui.capture.CaptureActivity;
import mod.loader.hook.HashUtils;
import mod.loader.hook.HtmlTextUtils;
import mod.loader.hook.R;

/**
 * A friend's share code for this game, read with the scanner, fills the first share slot with the
 * friend's id and its AP, and the return code for that friend is shown; a QR that is no share code
 * and a code older than 8 hours are refused, and so is a compensation code older than 8 hours.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityOfGameShareTest {

    @Test
    public void aScannedShareCodeFillsASlot() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        String pkg = "com.example.game";
        ActivityOfGameShare activity = Robolectric.buildActivity(ActivityOfGameShare.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityOfGameShare.class).putExtra("pkg", pkg)).setup().get();

        scan(activity, "just some words");
        assertEquals(HtmlTextUtils.getHtmlString(R.string.chat_game_share_err0).toString(), ((TextView) activity.findViewById(R.id.tip)).getText().toString());
        assertFalse(activity.isFinishing());

        long old = System.currentTimeMillis() - 9 * 3600_000L;
        scan(activity, HashUtils.encrypt(old + "|" + pkg + "|aaaabbbbccccdddd|0000000000000000"));
        assertEquals(HtmlTextUtils.getHtmlString(R.string.chat_game_share_err3).toString(), ((TextView) activity.findViewById(R.id.tip)).getText().toString());

        scan(activity, HashUtils.encrypt(System.currentTimeMillis() + "|" + pkg + "|aaaabbbbccccdddd|0000000000000000"));
        BeanOfActives.SHARE share = BeanOfActives.load(pkg).getShareData(0);
        assertEquals("aaaabbbbccccdddd", share.aid);
        assertEquals(HtmlTextUtils.getHtmlStringFormatted(R.string.chat_game_share_slot1, 1, share.aid, share.ap).toString(),
                ((Button) activity.findViewById(R.id.share_1)).getText().toString());
        await(() -> ((TextView) activity.findViewById(R.id.tip1)).getText().toString().contains("aaaabbbbccccdddd"));
        assertEquals(activity.getString(R.string.chat_game_share_tip2, "aaaabbbbccccdddd"), ((TextView) activity.findViewById(R.id.tip1)).getText().toString());
    }

    @Test
    public void aStaleCompensationCodeIsRefused() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        String pkg = "com.example.game";
        ActivityOfGameShare activity = Robolectric.buildActivity(ActivityOfGameShare.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityOfGameShare.class).putExtra("pkg", pkg)).setup().get();
        long old = System.currentTimeMillis() - 9 * 3600_000L;
        scan(activity, R.id.scan_com, HashUtils.encryptWithKey("compensation|" + old + "|" + pkg + "|0123456789abcdef|1000", "0123456789abcdef"));
        assertEquals(activity.getString(R.string.chat_game_comp_err2), ((TextView) activity.findViewById(R.id.tip)).getText().toString());
        assertEquals(0L, BeanOfActives.load(pkg).getAPOfCompesation());
    }

    @Test
    public void aCompensationScanAfterTheCameraGrantReadsACompensationCode() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        String pkg = "com.example.game";
        ActivityOfGameShare activity = Robolectric.buildActivity(ActivityOfGameShare.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityOfGameShare.class).putExtra("pkg", pkg)).setup().get();
        activity.findViewById(R.id.scan_com).performClick();
        // no camera grant yet: the splash asks for it and hands the grant back
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, null);
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
        long old = System.currentTimeMillis() - 9 * 3600_000L;
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra(CaptureActivity.RESULT_EXTRA,
                HashUtils.encryptWithKey("compensation|" + old + "|" + pkg + "|0123456789abcdef|1000", "0123456789abcdef")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.chat_game_comp_err2), ((TextView) activity.findViewById(R.id.tip)).getText().toString());
    }

    private static void scan(ActivityOfGameShare activity, String code) {
        scan(activity, R.id.scan, code);
    }

    private static void scan(ActivityOfGameShare activity, int button, String code) {
        activity.findViewById(button).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra(CaptureActivity.RESULT_EXTRA, code));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
