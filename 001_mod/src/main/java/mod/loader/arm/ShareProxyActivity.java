/*
 * Activity that closes itself immediately after creation, showing nothing to the user.
 */
package mod.loader.arm;

import android.app.Activity;
import android.os.Bundle;

public class ShareProxyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
