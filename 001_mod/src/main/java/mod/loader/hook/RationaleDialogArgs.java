/*
 * Holds the button texts, message, theme, request code and permission list for a non-cancelable
 * permission-rationale dialog, and moves them into and out of a Bundle under fixed string keys.
 * One constructor takes the values directly and the other reads a Bundle written by toBundle, so
 * both sides must use the same keys. The two create methods build the same dialog, one with the
 * platform AlertDialog builder and one with the AppCompat builder.
 */
package mod.loader.hook;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

class RationaleDialogArgs {
   String positiveButton;
   String negativeButton;
   String rationaleMsg;
   int theme;
   int requestCode;
   String[] permissions;

   RationaleDialogArgs(@NonNull String positiveButton, @NonNull String negativeButton, @NonNull String rationaleMsg, @StyleRes int theme, int requestCode, @NonNull String[] permissions) {
      this.positiveButton = positiveButton;
      this.negativeButton = negativeButton;
      this.rationaleMsg = rationaleMsg;
      this.theme = theme;
      this.requestCode = requestCode;
      this.permissions = permissions;
   }

   /**
    * A missing key comes back as null for the strings and the array and as 0 for the ints, so a 0
    * theme picks the default-themed builder below.
    */
   RationaleDialogArgs(Bundle bundle) {
      this.positiveButton = bundle.getString("positiveButton");
      this.negativeButton = bundle.getString("negativeButton");
      this.rationaleMsg = bundle.getString("rationaleMsg");
      this.theme = bundle.getInt("theme");
      this.requestCode = bundle.getInt("requestCode");
      this.permissions = bundle.getStringArray("permissions");
   }

   AlertDialog createDialog(Context context, DialogInterface.OnClickListener listener) {
      AlertDialog dialog;
      // A theme id of 0 or below means no style was given, so the builder's default theme is used.
      // Both buttons share one listener, which must tell them apart by its which argument.
      if (this.theme > 0) {
         dialog = (new AlertDialog.Builder(context, this.theme)).setCancelable(false).setPositiveButton(this.positiveButton, listener).setNegativeButton(this.negativeButton, listener).setMessage(this.rationaleMsg).create();
      } else {
         dialog = (new AlertDialog.Builder(context)).setCancelable(false).setPositiveButton(this.positiveButton, listener).setNegativeButton(this.negativeButton, listener).setMessage(this.rationaleMsg).create();
      }

      return dialog;
   }

   androidx.appcompat.app.AlertDialog createAppCompatDialog(Context context, DialogInterface.OnClickListener listener) {
      androidx.appcompat.app.AlertDialog dialog;
      // Makes the same theme choice as createDialog, but through the AppCompat builder.
      if (this.theme > 0) {
         dialog = (new androidx.appcompat.app.AlertDialog.Builder(context, this.theme)).setCancelable(false).setPositiveButton(this.positiveButton, listener).setNegativeButton(this.negativeButton, listener).setMessage(this.rationaleMsg).create();
      } else {
         dialog = (new androidx.appcompat.app.AlertDialog.Builder(context)).setCancelable(false).setPositiveButton(this.positiveButton, listener).setNegativeButton(this.negativeButton, listener).setMessage(this.rationaleMsg).create();
      }

      return dialog;
   }

   Bundle toBundle() {
      Bundle bundle = new Bundle();
      bundle.putString("positiveButton", this.positiveButton);
      bundle.putString("negativeButton", this.negativeButton);
      bundle.putString("rationaleMsg", this.rationaleMsg);
      bundle.putInt("theme", this.theme);
      bundle.putInt("requestCode", this.requestCode);
      bundle.putStringArray("permissions", this.permissions);
      return bundle;
   }
}
