package mod.loader.manager;

import android.os.Handler;
import android.os.Message;

public final class MessageCallback implements Handler.Callback {

    public final ManagerController controller;

    public MessageCallback(ManagerController controller) {
        this.controller = controller;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        controller.onMessage(msg);
        return false;
    }
}
