package mod.loader.hook;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import mod.loader.arm.LoaderConfig;

/**
 * Shows a QR bitmap large, with a title and a tip below it.
 */
public class QrCodeDialog {
    public static AlertDialog show(Activity activity, Bitmap bitmap, String title, CharSequence tip) {
        View view = View.inflate(activity, R.layout.dialog_qr, null);
        ((ImageView) view.findViewById(R.id.qr)).setImageBitmap(bitmap);
        ((TextView) view.findViewById(R.id.tip)).setText(tip);
        AlertDialog dialog = new AlertDialog.Builder(activity, LoaderConfig.themeStyle)
                .setTitle(title)
                .setView(view)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.show();
        return dialog;
    }
}
