package mod.loader.hook;

import android.content.Context;
import android.os.IInterface;

/**
 * Hooks the drop box ("dropbox"). The calling package argument of each listed method is replaced with
 * the host package the system knows.
 */
public class DropboxHook extends BinderHookHandler {

    public DropboxHook(Context context, IInterface base) {
        super(context, base, "dropbox");
    }

    @Override
    protected void registerHandlers() {
        methodHandlers.put("getNextEntry", new MethodHook.IndexedMethodHook(-1));
    }
}
