package mod.loader.hook;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapOptionsHelper2 {

    /**
     * Writes outConfig directly; the decoder also fills this field when it decodes.
     */
    public static void setOutConfig(BitmapFactory.Options optionsWrapper, Bitmap.Config bitmapConfig) {
        optionsWrapper.outConfig = bitmapConfig;
    }
}
