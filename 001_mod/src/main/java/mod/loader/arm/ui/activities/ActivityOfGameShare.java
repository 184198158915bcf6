/*
 * Runs the screen where two devices swap encrypted QR codes to fill a game's three share slots,
 * and where compensation AP codes are requested, issued and redeemed. A share QR carries
 * "time|package|device id|field", and the last field is the sixteen-zero placeholder or the id of
 * the device being answered. A device scans a placeholder QR, records the share unconfirmed, and
 * shows a reply QR naming the scanned device. When the first device scans that reply, it records
 * the share as confirmed. Each scan or image pick returns through onActivityResult, which
 * validates the payload, stores it in BeanOfActives and redraws the slot and compensation views.
 */
package mod.loader.arm.ui.activities;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.util.Locale;

import mod.loader.arm.ui.BaseActivity;
import mod.loader.arm.ui.SplashActivity;
import mod.loader.arm.ui.bean.BeanOfActives;
import mod.loader.arm.ui.capture.CaptureActivity;
import mod.loader.hook.R;
import mod.loader.hook.OnlineCfgManager;
import mod.loader.hook.QrCodeUtils;
import mod.loader.hook.HtmlTextUtils;
import mod.loader.hook.AppFileUtils;
import mod.loader.hook.CustomToast;
import mod.loader.hook.QrCodeDialog;
import mod.loader.hook.SystemUtils;
import mod.loader.hook.BuildInfo;
import mod.loader.hook.HashUtils;

public class ActivityOfGameShare extends BaseActivity {

    /**
     * Request codes, each a distinct value, so that onActivityResult can tell which scan, image
     * pick or permission screen has returned.
     */
    private static int requestScanShare = 111;
    private static int requestScanCompensation = 222;
    private static int requestPickCompensation = 333;
    private static int requestScanIssue = 444;
    private static int requestPickIssue = 555;
    private static int requestCameraPermission = 900;
    /**
     * Remembers which scan to start once the camera-permission screen returns OK, because that
     * result carries only the permission request code.
     */
    private int pendingScanRequest = requestScanShare;
    /**
     * Set after a scan that put a reply QR on screen, so the next onResume keeps that QR and does
     * not replace it with the placeholder QR.
     */
    private boolean keepAuthorizedQr = false;

    String pkg;
    TextView tipText;
    ImageView qrImage;
    TextView qrTipText;

    /**
     * Compensation AP put into issued codes; the minus and plus buttons keep it between 1000 and
     * 200000.
     */
    long issueAp = 10000L;

    @Override
    protected void onResume() {
        // The package comes from the launching intent on each resume, and both refresh calls load
        // BeanOfActives for it, so they must run after pkg is set.
        super.onResume();
        Intent intent = getIntent();
        this.pkg = intent.getStringExtra("pkg");
        setTitleAndBack(getString(R.string.app_share_game, OnlineCfgManager.getInstance().resolveLabel(this.pkg)), true);
        refreshShareSlots();
        refreshCompensationUi();
        findViewById(R.id.qrContainer).setVisibility(View.VISIBLE);
        // After a share scan, onActivityResult has already started the reply QR; this clears the
        // one-shot flag instead of overwriting that QR with the placeholder.
        if (this.keepAuthorizedQr) {
            this.keepAuthorizedQr = false;
        } else {
            startQrGeneration("0000000000000000");
        }
        if (BuildInfo.isDevMode()) {
            this.tipText.setVisibility(View.VISIBLE);
            this.tipText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onDecodeClick(view);
                }
            });
        }
        // A new animator is built on every resume. The validators change its colours to
        // red-to-white and start it to flash the tip when a check fails.
        this.tipAnimator = ObjectAnimator.ofArgb(this.tipText, "BackgroundColor", new int[]{0xFF0000FF, 0xFFFF0000}).setDuration(1500L);
        this.tipAnimator.setRepeatCount(3);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_auth_share);
        this.qrImage = (ImageView) findViewById(R.id.qr);
        this.tipText = (TextView) findViewById(R.id.tip);
        this.qrTipText = (TextView) findViewById(R.id.tip1);
        // The tip first shows this device's Android id, which the other side compares against the
        // third or fourth field of a scanned code.
        this.tipText.setText(this.getString(R.string.chat_game_share_tip3, SystemUtils.getAndroidId(this)));
        findViewById(R.id.scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scanForShare(view);
            }
        });
        // In dev mode the user panel is replaced by the AP editor used when issuing compensation.
        if (BuildInfo.isDevMode()) {
            findViewById(R.id.usermode).setVisibility(View.GONE);
            findViewById(R.id.devmode).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.ap)).setText(""+this.issueAp);
            findViewById(R.id.minus).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    decreaseAp(view);
                }
            });
            findViewById(R.id.plus).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    increaseAp(view);
                }
            });
        }
    }

    ObjectAnimator tipAnimator;

    private void scanForShare(View view) {
        // Without camera permission, the wanted scan is saved and the permission screen opens; its
        // OK result then starts this same scan.
        if (SplashActivity.hasCameraPermission()) {
            startActivityForResult(new Intent(this, CaptureActivity.class), requestScanShare);
        } else {
            this.pendingScanRequest = requestScanShare;
            SplashActivity.startForCamera(this, requestCameraPermission);
        }
    }

    private void decreaseAp(View view) {
        // Steps by 1000 and clamps at 1000, so from 1000 a press leaves 1000.
        this.issueAp = Math.max(1000, this.issueAp - 1000);
        ((TextView) findViewById(R.id.ap)).setText(""+this.issueAp);
    }

    private void increaseAp(View view) {
        // Clamps at 200000, so from 200000 a press leaves 200000.
        this.issueAp = Math.min(200000, this.issueAp + 1000);
        ((TextView) findViewById(R.id.ap)).setText(""+this.issueAp);
    }

    private void onDecodeClick(View view) {
        decodeQrAsync();
    }

    /**
     * Decoding runs off the UI thread because reading a QR from a bitmap can be slow.
     */
    private void decodeQrAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                decodeCurrentQr();
            }
        }).start();
    }

    private void decodeCurrentQr() {
        // Reads back the QR currently on screen, so the result is whatever generateShareQr last
        // produced.
        Bitmap bitmap = ((BitmapDrawable) this.qrImage.getDrawable()).getBitmap();
        String decodedText = QrCodeUtils.decodeBitmap(bitmap);
        decodedText = HashUtils.decrypt(decodedText);
        // Shows "????" when decryption yields null.
        CustomToast.showFormatted(this, (null == decodedText) ? "????" : decodedText);
    }

    BeanOfActives actives;

    private void pickCompensationImage(View view) {
        // Opens an image picker whose result returns under requestPickCompensation to be read as a
        // QR code.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, requestPickCompensation);
    }

    private void scanCompensation(View view) {
        if (SplashActivity.hasCameraPermission()) {
            startActivityForResult(new Intent(this, CaptureActivity.class), requestScanCompensation);
        } else {
            this.pendingScanRequest = requestScanCompensation;
            SplashActivity.startForCamera(this, requestCameraPermission);
        }
    }

    /**
     * Only wired in authorizer builds: scans another device's share QR to build a compensation
     * code for it.
     */
    private void scanIssueCompensation(View view) {
        if (SplashActivity.hasCameraPermission()) {
            startActivityForResult(new Intent(this, CaptureActivity.class), requestScanIssue);
        } else {
            this.pendingScanRequest = requestScanIssue;
            SplashActivity.startForCamera(this, requestCameraPermission);
        }
    }

    private void pickIssueCompensationImage(View view) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, requestPickIssue);
    }

    private void showQrDialog(Bitmap bitmap, String tip, View view) {
        QrCodeDialog.show(this, bitmap, getString(R.string.app_my_qr), new SpannedString(tip));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled or failed result is dropped, including a refused permission, so
        // pendingScanRequest is then never used.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == requestCameraPermission) {
            // Permission granted: starts the scan saved before the permission screen opened.
            startActivityForResult(new Intent(this, CaptureActivity.class), this.pendingScanRequest);
        } else if (requestCode == requestScanShare) {
            String text = data.getStringExtra(CaptureActivity.RESULT_EXTRA);
            // Share payloads are encrypted with HashUtils.encrypt in generateShareQr, so the
            // matching decrypt comes before validation.
            text = HashUtils.decrypt(text);
            if (!validateShare(text)) {
                return;
            }
            // After validateShare, parts are [0] time, [1] package, [2] the sender's device id,
            // [3] the placeholder or the id being answered.
            String[] parts = text.split("\\|");
            String authorized = parts[2];
            // A non-placeholder field 3 means the QR answers one of this device's own QRs, so the
            // share is recorded as confirmed.
            boolean feedBack = !TextUtils.equals(parts[3], "0000000000000000");
            actives.share(authorized, Long.parseLong(parts[0]), feedBack);
            refreshShareSlots();
            // On an unconfirmed share this device now shows a reply QR naming the sender, for the
            // sender to scan back.
            if (!feedBack) {
                findViewById(R.id.qrContainer).setVisibility(View.VISIBLE);
                this.keepAuthorizedQr = true;
                startQrGeneration(authorized);
            }
        } else if (requestCode == requestPickCompensation) {
            try {
                Uri chosenImageUri = data.getData();
                Bitmap bitmap;
                // The stream is closed by try-with-resources before the decode, and any failure
                // falls through to the catch.
                try (InputStream in = getContentResolver().openInputStream(chosenImageUri)) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
                String text = QrCodeUtils.decodeBitmap(bitmap);
                redeemCompensation(text);
            } catch (Exception e) {
                // Passing null makes validateCompensation show its "not a compensation code" tip
                // for an unreadable or missing image.
                validateCompensation(null);
            }
        } else if (requestCode == requestPickIssue) {
            try {
                Uri chosenImageUri = data.getData();
                Bitmap bitmap;
                try (InputStream in = getContentResolver().openInputStream(chosenImageUri)) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
                String text = QrCodeUtils.decodeBitmap(bitmap);
                // Errors on the issuing path are caught with no message shown.
                issueCompensation(text);
            } catch (Exception e) {
            }
        }  else if (requestCode == requestScanCompensation) {
            redeemCompensation(data.getStringExtra(CaptureActivity.RESULT_EXTRA));
        } else if (requestCode == requestScanIssue) {
            issueCompensation(data.getStringExtra(CaptureActivity.RESULT_EXTRA));
        }
    }

    private void showShareQr(final String tip, final Bitmap bitmap) {
        final String text;
        // The placeholder QR gets the generic tip; a reply QR gets a tip that names the device it
        // answers.
        if (TextUtils.equals(tip, "0000000000000000")) {
            text = getString(R.string.chat_game_share_tip1);
        } else {
            text = getString(R.string.chat_game_share_tip2, tip);
        }
        qrTipText.setText(text);
        qrImage.setImageBitmap(bitmap);
        // Re-enables the image that startQrGeneration disabled, and only now attaches the
        // enlarge-on-click dialog for the new bitmap.
        this.qrImage.setEnabled(true);
        this.qrImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showQrDialog(bitmap, text, view);
            }
        });
    }
    private void issueCompensation(String qr1) {
        // The input is a share QR from the requesting device, checked only for shape and age, not
        // for slots or package.
        qr1 = HashUtils.decrypt(qr1);
        if (!validateShareFormat(qr1)) {
            return;
        }
        String[] parts = qr1.split("\\|");
        String user = parts[2];
        String aid = parts[1];
        // Builds "compensation|now|package|device id|AP", encrypted with a key made from the
        // requesting device's id. These fields are the five parts validateCompensation expects.
        final Bitmap compesation = QrCodeUtils.createQrCode(HashUtils.encryptWithKey(String.format(Locale.getDefault(), "compensation|%d|%s|%s|%d", System.currentTimeMillis(), aid, user, this.issueAp), user), 320, 320);
        Spanned tip = HtmlTextUtils.getHtmlStringFormatted(R.string.chat_compesation_result, user, OnlineCfgManager.getInstance().getLabelOrPkg(aid), this.issueAp);
        QrCodeDialog.show(this, compesation, getString(R.string.chat_game_auth_compesation), tip);
        // Reloads BeanOfActives for this package and redraws the compensation row.
        refreshCompensationUi();
    }

    private void redeemCompensation(String qr2) {
        // Compensation codes use their own decrypt, which pairs with encryptWithKey in
        // issueCompensation.
        qr2 = HashUtils.decryptCompensation(qr2);
        if (!validateCompensation(qr2)) {
            return;
        }
        String[] parts = qr2.split("\\|");

        // Parse errors leave 0. For the timestamp this cannot happen after validation, since an
        // unparseable value already fails the age check there.
        long ts = 0;
        try {
            ts = Long.parseLong(parts[1]);
        } catch (Exception e) {

        }
        long ap = 0;
        try {
            ap = Long.parseLong(parts[4]);
        } catch (Exception e) {

        }
        // Stores the redeemed AP and its issue time, then reloads so that refreshCompensationUi
        // sees compensationAP above 0 and hides the request buttons.
        actives.compesation(ap, ts);
        refreshCompensationUi();
        CustomToast.show2(this, R.string.chat_game_comp_ok, ap);
    }

    private void generateShareQr(final String tipOrAuth) {
        // The local clock time stamps the QR; validateShare and validateShareFormat reject it once
        // it is more than 8 hours away from the scanner's clock.
        String text =  String.format(Locale.getDefault(), "%d|%s|%s|%s", System.currentTimeMillis(), pkg, SystemUtils.getAndroidId(this), tipOrAuth);
        text = HashUtils.encrypt(text);
        final Bitmap bitmap = QrCodeUtils.createQrCode(text, 320, 320);
        // Runs on the worker thread from startQrGeneration, so the view update is posted back to
        // the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showShareQr(tipOrAuth, bitmap);
            }
        });
    }

    private void onShareSlotClick(String pkg, View view) {
        // Shows the reply QR again for an unconfirmed slot, naming the device stored in it.
        startQrGeneration(pkg);
    }

    private void onEmptySlotClick(View view) {
        startQrGeneration("0000000000000000");
    }

    private void refreshCompensationUi() {
        // The three states are an already redeemed compensation (show the amount, hide both
        // buttons), a normal build (request by scan or image), and an authorizer build (issue by
        // scan or image).
        actives = BeanOfActives.load(pkg);
        if (actives.compensationAP > 0) {
            ((TextView) findViewById(R.id.compensation)).setText(HtmlTextUtils.getHtmlStringFormatted(R.string.chat_game_compesation, actives.compensationAP));
            findViewById(R.id.scan_com).setOnClickListener(null);
            findViewById(R.id.scan_com).setVisibility(View.GONE);
            findViewById(R.id.from_gallary).setOnClickListener(null);
            findViewById(R.id.from_gallary).setVisibility(View.GONE);
        } else if (!BuildInfo.isAuthorizer()) {
            ((TextView) findViewById(R.id.compensation)).setText(R.string.chat_game_req_compesation);
            findViewById(R.id.from_gallary).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pickCompensationImage(view);
                }
            });
            findViewById(R.id.scan_com).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    scanCompensation(view);
                }
            });
        } else {
            ((TextView) findViewById(R.id.compensation)).setText(R.string.chat_game_auth_compesation);
            findViewById(R.id.scan_com).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    scanIssueCompensation(view);
                }
            });
            findViewById(R.id.from_gallary).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pickIssueCompensationImage(view);
                }
            });
        }
    }

    private void startQrGeneration(String tipOrAuth) {
        // The old QR is made unclickable first, so it cannot open a dialog while a new one is
        // built. With no package it stays disabled and nothing is generated.
        this.qrImage.setEnabled(false);
        this.qrImage.setOnClickListener(null);
        if (TextUtils.isEmpty(this.pkg)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                generateShareQr(tipOrAuth);
            }
        }).start();
    }

    private void refreshShareSlots() {
        // Reloads the share data from storage each time, so slots show what share() and
        // compensation calls last saved.
        actives = BeanOfActives.load(pkg);
        Button[] buttons = new Button[]{
            (Button) findViewById(R.id.share_1),
            (Button) findViewById(R.id.share_2),
            (Button) findViewById(R.id.share_3),
        };
        for (int i = 0; i < 3; i++) {
            BeanOfActives.SHARE share = actives.getShareData(i);
            // A missing record, or one with AP of 0 or less, counts as empty; clicking it puts the
            // placeholder QR back on screen.
            if (null == share || share.ap <= 0) {
                buttons[i].setText(HtmlTextUtils.getHtmlStringFormatted(R.string.chat_game_share_slot0, i + 1, actives.getAPOfShare(i, false), actives.getAPOfShare(i, true)));
                buttons[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onEmptySlotClick(view);
                    }
                });
            } else {
                final String aid = share.aid;
                // 28800000 ms is 8 × 3600 × 1000, the same 8-hour window the validators use. An
                // unconfirmed share inside it can reshow its reply QR; a confirmed or older one
                // shows its time and cannot be clicked.
                if (!share.feedback && (Math.abs(System.currentTimeMillis() - share.timestamp) <= 28800000L)) {
                    buttons[i].setText(HtmlTextUtils.getHtmlStringFormatted(R.string.chat_game_share_slot1, i + 1, share.aid, share.ap));
                    buttons[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onShareSlotClick(aid, view);
                        }
                    });
                } else {
                    buttons[i].setText(HtmlTextUtils.getHtmlStringFormatted(R.string.chat_game_share_slot2, i + 1, share.aid, share.ap, AppFileUtils.formatTimestamp(share.timestamp, R.string.app_date_ymdhm)));
                    buttons[i].setOnClickListener(null);
                }
            }
            // Dev mode hides all three slot buttons.
            if (BuildInfo.isDevMode()) {
                buttons[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Lighter check used when issuing compensation: only emptiness, four fields and the 8-hour age
     * are tested. Every failure sets a tip message and flashes it.
     */
    private boolean validateShareFormat(String qr1) {
        this.tipAnimator.setIntValues(0xFFFF0000, 0xFFFFFFFF);
        TextView res;
        int id;
        if (TextUtils.isEmpty(qr1)) {
            res = this.tipText;
            id = R.string.chat_game_share_err0;
        } else {
            String[] parts = qr1.split("\\|");
            if (null == parts || parts.length != 4) {
                res = this.tipText;
                id = R.string.chat_game_share_err00;
            } else {
                long ts = 0;
                try {
                    // An unparseable timestamp stays 0, which is decades from now, so the age
                    // check below rejects it as expired.
                    ts = Long.parseLong(parts[0]);
                } catch (Exception e) {

                }
                // 8小时有效期
                if (Math.abs(System.currentTimeMillis() - ts) > 8 * 60 * 60 * 1000) {
                    res = this.tipText;
                    id = R.string.chat_game_share_err3;
                } else {
                    return true;
                }
            }
        }
        res.setText(HtmlTextUtils.getHtmlString(id));
        this.tipAnimator.start();
        return false;
    }

    /**
     * Full check before a scanned share is stored. The checks run in order: content, four fields,
     * a free slot, age, same package, and not this device's own QR. Normal builds also refuse a
     * device already in an active slot, and field 3 must be the placeholder or this device's id.
     * Failures flash a tip and return false.
     */
    private boolean validateShare(String qr1) {
        this.tipAnimator.setIntValues(0xFFFF0000, 0xFFFFFFFF);
        TextView res;
        int id;
        if (TextUtils.isEmpty(qr1)) {
            res = this.tipText;
            id = R.string.chat_game_share_err0;
        } else {
            String[] parts = qr1.split("\\|");
            if (null == parts || parts.length != 4) {
                res = this.tipText;
                id = R.string.chat_game_share_err00;
            } else if (actives.getEmptySlots() <= 0) {
                res = this.tipText;
                id = R.string.chat_game_share_err02;
            } else {
                long ts = 0;
                try {
                    ts = Long.parseLong(parts[0]);
                } catch (Exception e) {

                }
                // 8小时有效期
                if (Math.abs(System.currentTimeMillis() - ts) > 8 * 60 * 60 * 1000) {
                    res = this.tipText;
                    id = R.string.chat_game_share_err3;
                } else {
                    String pkg = parts[1];
                    // A QR for another game is refused with a message naming both games' labels.
                    if (!TextUtils.equals(pkg, this.pkg)) {
                        String a1 = OnlineCfgManager.getInstance().resolveLabel(pkg);
                        String a2 = OnlineCfgManager.getInstance().resolveLabel(this.pkg);
                        res = this.tipText;
                        res.setText(HtmlTextUtils.getHtmlStringFormatted(R.string.chat_game_share_err2, a1, a2));
                        this.tipAnimator.start();
                        return false;
                    } else if (!BuildInfo.isAuthorizer() && TextUtils.equals(parts[2], SystemUtils.getAndroidId(this))) {
                        res = this.tipText;
                        id = R.string.chat_game_share_err5;
                    } else {
                        if (!BuildInfo.isAuthorizer()) {
                            String aid = parts[2];
                            // Looks through all three slots for a record from the same device with
                            // AP above 0 and reports it as already shared.
                            for (int i = 0; i < 3; i++) {
                                BeanOfActives.SHARE share  = actives.getShareData(i);
                                if (null != share && TextUtils.equals(aid, share.aid) && share.ap > 0) {
                                    res = this.tipText;
                                    res.setText(HtmlTextUtils.getHtmlStringFormatted(R.string.chat_game_share_err1, aid, share.ap));
                                    this.tipAnimator.start();
                                    return false;
                                }
                            }
                        }
                        // Accepts a first-step QR (placeholder) or a reply addressed to this
                        // device. A reply addressed to any other id is refused.
                        if (TextUtils.equals(parts[3], "0000000000000000") || TextUtils.equals(parts[3], SystemUtils.getAndroidId(this))) {
                            return true;
                        }
                        res = this.tipText;
                        id = R.string.chat_game_share_err4;
                    }
                }
            }
        }
        res.setText(HtmlTextUtils.getHtmlString(id));
        this.tipAnimator.start();
        return false;
    }

    /**
     * Checks a decrypted compensation code. It needs the "compensation|" prefix, five fields, no
     * earlier compensation, and an issue time within 8 hours of server time. It must also be for
     * this package and carry this device's id in field 3.
     */
    private boolean validateCompensation(String qr1) {
        this.tipAnimator.setIntValues(0xFFFF0000, 0xFFFFFFFF);
        TextView res;
        int id;
        if (TextUtils.isEmpty(qr1) || !qr1.startsWith("compensation|")) {
            res = this.tipText;
            id = R.string.chat_game_comp_err0;
        } else {
            String[] parts = qr1.split("\\|");
            if (null == parts || parts.length != 5) {
                res = this.tipText;
                id = R.string.chat_game_share_err00;
            } else if (actives.getAPOfCompesation() > 0) {
                res = this.tipText;
                id = R.string.chat_game_comp_err1;
            } else {
                long ts = 0;
                try {
                    ts = Long.parseLong(parts[1]);
                } catch (Exception e) {

                }
                // 8小时有效期
                if (Math.abs(OnlineCfgManager.currentServerTime() - ts) > 8 * 60 * 60 * 1000) {
                    res = this.tipText;
                    id = R.string.chat_game_comp_err2;
                } else {
                    String pkg = parts[2];
                    if (!TextUtils.equals(pkg, this.pkg)) {
                        String a1 = OnlineCfgManager.getInstance().getLabelOrPkg(pkg);
                        res = this.tipText;
                        res.setText(HtmlTextUtils.getHtmlStringFormatted(R.string.chat_game_comp_err3, a1));
                        this.tipAnimator.start();
                        return false;
                    } else if (!TextUtils.equals(parts[3], SystemUtils.getAndroidId(this))) {
                        res = this.tipText;
                        id = R.string.chat_game_comp_err4;
                    } else {
                        return true;
                    }
                }
            }
        }
        // Every failure that sets id ends here: the tip shows that message and the red-to-white
        // flash starts.
        res.setText(HtmlTextUtils.getHtmlString(id));
        this.tipAnimator.start();
        return false;
    }

}
