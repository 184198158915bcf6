package mod.loader.manager.plugin.Views;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/** Moves the float window with the finger; a touch that does not move stays a click. */
final class DragTouchListener implements View.OnTouchListener {

    private final PluginManagerView view;
    private float downX;
    private float downY;
    private int startX;
    private int startY;
    private boolean moved;

    DragTouchListener(PluginManagerView view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startX = PluginManagerView.currentLayoutParams.x;
                startY = PluginManagerView.currentLayoutParams.y;
                moved = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                int dx = Math.round(event.getRawX() - downX);
                int dy = Math.round(event.getRawY() - downY);
                if (!moved && Math.abs(dx) + Math.abs(dy) < ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
                    return false;
                }
                moved = true;
                View root = view.currentActivity.getWindow().getDecorView();
                view.updateLayout(dx, dy, startX, startY, root.getWidth() - view.getWidth(), root.getHeight() - view.getHeight());
                return true;
            default:
                return moved;
        }
    }
}
