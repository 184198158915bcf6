package com.melvabex.sandbox.s.proxy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;


import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import mod.loader.arm.GameApk;
import mod.loader.arm.PhoneRunner;
import mod.loader.armv8a.IntentRemapper;
import mod.loader.hook.SandboxConfig;

/** A game's share chooser lists its sandbox targets, and the one picked starts in the game's slot. */
@RunWith(PhoneRunner.class)
@PhoneRunner.AppProcess("mod.loader.armv8a:P0")
public class ChooserActivityTest {
    private static final String GAME = "com.example.game";
    private static final String SHARE = "<intent-filter><action android:name=\"android.intent.action.SEND\"/>"
            + "<category android:name=\"android.intent.category.DEFAULT\"/><data android:mimeType=\"text/plain\"/></intent-filter>";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void pickedShareTargetStartsThroughTheEngine() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GameApk.startInSlot(app, tmp.newFolder(), GAME, GameApk.LAUNCHER
                + "<activity android:name=\".Post\">" + SHARE + "</activity><activity android:name=\".Chat\">" + SHARE + "</activity>");

        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "score 42");
        Intent chooser = Intent.createChooser(send, "Share");
        // As the guest's start hook hands the chooser to ChooserActivity.
        Robolectric.buildActivity(ChooserActivity.class, IntentRemapper.buildProxyIntent(chooser, ChooserActivity.class.getName(), null)).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, dialog.getListView().getAdapter().getCount());
        shadowOf(dialog).clickOnItem(1);

        Intent stub = shadowOf(app).getNextStartedActivity();
        assertEquals(SandboxConfig.ACTIVITY_PREFIX + 0, stub.getComponent().getClassName());
        Intent guest = stub.getParcelableExtra("intent");
        assertEquals(Intent.ACTION_SEND, guest.getAction());
        assertEquals("score 42", guest.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(GAME, guest.getComponent().getPackageName());
    }
}
