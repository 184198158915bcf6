/*
 * Forwards camera preview frames to a handler as messages carrying the preview width, height and
 * frame bytes. setHandler arms the callback together with the message code to use, and a fresh
 * setHandler call is needed before each further frame is delivered.
 */
package mod.loader.hook;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;

final class PreviewFrameCallback implements Camera.PreviewCallback {
   private Handler handler;
   private int messageWhat;
   private final PreviewPointSource pointSource;

   PreviewFrameCallback(PreviewPointSource pointSource) {
      this.pointSource = pointSource;
   }

   void setHandler(Handler handler, int messageWhat) {
      this.handler = handler;
      this.messageWhat = messageWhat;
   }

   // Delivers a single frame to the handler, then forgets the handler.
   @Override
   public void onPreviewFrame(byte[] data, Camera camera) {
      Point size = this.pointSource.getPreviewSize();
      Handler target = this.handler;
      // Frames that arrive while the preview size is unknown or no handler is armed are dropped.
      if (size != null && target != null) {
         target.obtainMessage(this.messageWhat, size.x, size.y, data).sendToTarget();
         this.handler = null;
      }

   }
}
