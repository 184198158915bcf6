/*
 * Shows two-line toasts built from an inflated layout, and keeps a static reference to the latest
 * toast so a new one can cancel it first. The public show helpers format a string or a string
 * resource and post the build to the main looper. There makeToast creates the toast and shows it.
 * Only a toast marked cancelable is cancelled when another is built.
 */
package mod.loader.hook;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class CustomToast extends Toast {
		/**
		 * When false, a later toast leaves this one on screen instead of cancelling it.
		 */
		boolean cancelable = true;

    /**
     * Latest toast built, replaced on every build; reached through showOnMain, it is only touched
     * on the main thread.
     */
    static private CustomToast current;

    public CustomToast(Context context) {
        super(context);
    }

    static CustomToast makeToast(Context context, boolean cancelable, CharSequence title, CharSequence desc, int duration, int gravity) {
        return buildToast(context, cancelable, title, desc, duration, gravity);
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR_MR1)
    static private CustomToast buildToast(Context context, boolean cancelable, CharSequence title, CharSequence desc, int duration, int gravity) {

        if (current != null && current.cancelable) {
            current.cancel();
        }

        CustomToast toast = new CustomToast(context);
        toast.cancelable = cancelable;
        toast.setGravity(gravity, 0, -50);

        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = li.inflate(R.layout.layout_my_toast, null);
        TextView tv_title2 = (TextView) layout.findViewById(R.id.line1);
        tv_title2.setText(title);
        TextView tv_desc2 = (TextView) layout.findViewById(R.id.line2);
        // An empty or null description hides the second line entirely instead of leaving a blank
        // row.
        if (!TextUtils.isEmpty(desc)) {
            tv_desc2.setText(desc);
            tv_desc2.setVisibility(View.VISIBLE);
        } else {
            tv_desc2.setVisibility(View.GONE);
        }
        toast.setView(layout);
        toast.setDuration(duration);

        current = toast;

        return toast;
    }

    public static void showFormatted(Context context, String format, Object... args) {
        showOnMain(context, true, 0, String.format(format, args), null);
    }

    public static void show(Context context, int resId) {
        show2(context, resId);
    }

    public static void show(Context context, String text) {
        showOnMain(context, true, 0, text, null);
    }

    public static void showRes(Context context, int format, Object... args) {
        show2(context, format, args);
    }

    public static void show2(Context context, int format, Object... args) {
        showOnMain(context, true, 0, context.getString(format, args), null);
    }

    /**
     * Duration 0 equals Toast.LENGTH_SHORT. Posting to the main looper lets callers on any thread
     * request a toast, since the view work has to run on the main thread.
     */
    private static void showOnMain(Context context, boolean cancelable, int duration, String title, String desc) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                CustomToast.makeToast(context, cancelable, title, desc, duration, Gravity.BOTTOM).show();
            }
        });
    }
}
