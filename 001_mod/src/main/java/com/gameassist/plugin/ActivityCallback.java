package com.gameassist.plugin;

import android.app.Activity;
import android.os.Bundle;

public interface ActivityCallback {

    void OnActivityCreate(Activity activity, Bundle bundle);

    void OnActivityResume(Activity activity);

    void OnActivityPause(Activity activity);

    void OnActivityDestroy(Activity activity);
}
