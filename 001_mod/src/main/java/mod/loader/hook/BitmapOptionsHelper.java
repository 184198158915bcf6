/*
 * Writes the output color space and output bitmap config fields of a given BitmapFactory.Options
 * through two static setters.
 */
package mod.loader.hook;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;

public final class BitmapOptionsHelper {
   public static void setColorSpace(BitmapFactory.Options options, ColorSpace colorSpace) {
      options.outColorSpace = colorSpace;
   }

   public static void setOutConfig(BitmapFactory.Options optionsWrapper, Bitmap.Config bitmapConfig) {
      optionsWrapper.outConfig = bitmapConfig;
   }
}
