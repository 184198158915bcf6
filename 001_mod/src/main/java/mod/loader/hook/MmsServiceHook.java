package mod.loader.hook;

import android.content.Context;
import android.os.IInterface;

/**
 * Hooks the MMS service ("imms"). The calling package argument of each listed method is replaced with
 * the host package the system knows.
 */
public class MmsServiceHook extends BinderHookHandler {

    public MmsServiceHook(Context context, IInterface base) {
        super(context, base, "imms");
    }

    @Override
    protected void registerHandlers() {
        methodHandlers.put("sendMessage", new MethodHook.IndexedMethodHook(1));
        methodHandlers.put("downloadMessage", new MethodHook.IndexedMethodHook(1));
        methodHandlers.put("importTextMessage", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("importMultimediaMessage", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("deleteStoredMessage", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("deleteStoredConversation", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("updateStoredMessageStatus", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("archiveStoredConversation", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("addTextMessageDraft", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("addMultimediaMessageDraft", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("sendStoredMessage", new MethodHook.IndexedMethodHook(1));
        methodHandlers.put("setAutoPersisting", new MethodHook.IndexedMethodHook(0));
    }
}
