package mod.loader.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class UiHandler extends Handler {

    final ManagerController host;

    UiHandler(ManagerController manager, Looper looper) {
        super(looper);
        this.host = manager;
    }

    @Override
    public void handleMessage(Message message) {
        int what = message.what;
        if (what != 11) {
            if (what == 4) {
                if (this.host.pluginView != null) {
                    this.host.pluginView.setFloatViewVisible(true);
                }
            } else if (what == 998) {
                if (this.host.pluginView != null) {
                    this.host.pluginView.updatePluginData();
                } else {
                    sendMessageDelayed(obtainMessage(998), 250L);
                }
            }
        } else {
            String obj = (String) message.obj;
            ManagerController.unlockCommodity(this.host, obj);
            removeMessages(11);
        }
    }
}
