package mod.loader.manager;

/** Kind of a menu item; getType is the value the mod's items carry in their type field. */
public enum ControlType {
    CustomViewBtn,
    CheckBox,
    SeekBarCheckBox,
    Btn,
    ShortcutCheck,
    Shortcut,
    SeekBarBtn;

    public int getType() {
        return ordinal();
    }
}
