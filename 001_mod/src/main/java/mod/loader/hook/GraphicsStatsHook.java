package mod.loader.hook;

import android.content.Context;
import android.os.IInterface;

/**
 * Hooks the graphics stats service ("graphicsstats"). The calling package argument of each listed method is replaced with
 * the host package the system knows.
 */
public class GraphicsStatsHook extends BinderHookHandler {

    public GraphicsStatsHook(Context context, IInterface base) {
        super(context, base, "graphicsstats");
    }

    @Override
    protected void registerHandlers() {
        methodHandlers.put("requestBufferForProcess", new MethodHook.IndexedMethodHook(0));
    }
}
