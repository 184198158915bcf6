package mod.loader.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** Toasts of the menu, shown on the main thread with the manager's own resources. */
public final class CustomToast {

    private CustomToast() {
    }

    private static Context context() {
        return ManagerController.instance.context;
    }

    public static void show(String text) {
        Context context = context();
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
    }

    public static void showResource(int resId) {
        show(context().getString(resId));
    }

    public static void showFormatted(int resId, Object... args) {
        show(context().getString(resId, args));
    }
}
