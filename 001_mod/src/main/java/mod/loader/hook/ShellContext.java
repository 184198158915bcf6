package mod.loader.hook;

import android.app.Application;
import android.content.Context;

/**
 * The application base: holds the process's Application for static access.
 */
public class ShellContext extends Application {
    private static Application app;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        app = this;
    }

    public static Application getAppContext() {
        return app;
    }

    public static Application getContext() {
        return app;
    }

    public static Application C() {
        return app;
    }
}
