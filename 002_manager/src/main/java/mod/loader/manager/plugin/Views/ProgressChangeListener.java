package mod.loader.manager.plugin.Views;

import android.widget.SeekBar;

import mod.loader.manager.ManagedItem;

/** Moving the seekbar chooses the step that "apply" will set. */
final class ProgressChangeListener implements SeekBar.OnSeekBarChangeListener {

    private final PluginViewImpl view;

    ProgressChangeListener(PluginViewImpl view) {
        this.view = view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        ManagedItem item = view.currentShowItem;
        if (fromUser && item != null) {
            item.setProgress(progress);
            view.refreshItemDetail(item);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
