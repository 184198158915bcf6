package mod.loader.hook;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.IInterface;
import android.os.RemoteException;

import com.melvabex.sandbox.c.client.AltClient;
import com.melvabex.sandbox.s.download.AltDownloadRequest;

import java.lang.reflect.Method;

/**
 * Hooks the downloads provider: calls go out under the host's package, and a game's inserted
 * download is recorded with the download service, which hands its completion back to the game.
 */
public class DownloadsProviderHook extends ContentProviderHook {
    public DownloadsProviderHook(Context context, IInterface base) {
        super(context, base);
    }

    @Override
    protected void registerHandlers() {
        super.registerHandlers();
        methodHandlers.put("insert", new InsertHook());
    }

    static class InsertHook extends CallerHook {
        @Override
        protected Object afterInvoke(Object self, Method method, Object[] args, Object result, Context context) {
            if (result != null) {
                ContentValues values = (ContentValues) args[BinderHookHandler.indexOfInstance(args, ContentValues.class, 0)];
                try {
                    SandboxServiceHolder.getInstance().getDownloadService().addRequest(AltClient.getVuid(), new AltDownloadRequest(
                            ContentUris.parseId((Uri) result), AltClient.getInitPackage(),
                            values.getAsString("notificationclass"), values.getAsString("notificationextras")));
                } catch (RemoteException e) {
                }
            }
            return result;
        }
    }
}
