package mod.loader.hook;

import android.graphics.Point;

interface PreviewPointSource {
    Point getPreviewSize();
}
