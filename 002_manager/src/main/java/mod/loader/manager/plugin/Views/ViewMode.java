package mod.loader.manager.plugin.Views;

/** ShowDrag: only the drag handle and the shortcuts; ShowManager: the whole menu. */
public enum ViewMode {
    ShowDrag,
    ShowManager
}
