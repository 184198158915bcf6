/*
 * Glide ImageViewTarget for bitmaps that sets each delivered bitmap on the wrapped ImageView.
 */
package mod.loader.hook;

import android.graphics.Bitmap;
import android.widget.ImageView;
import com.bumptech.glide.request.target.ImageViewTarget;

public class pa extends ImageViewTarget<Bitmap> {
    public pa(ImageView view) {
        super(view);
    }

    @Override
    protected void setResource(Bitmap resource) {
        view.setImageBitmap(resource);
    }
}
