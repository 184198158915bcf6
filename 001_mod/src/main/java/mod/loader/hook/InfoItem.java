package mod.loader.hook;

public class InfoItem {
    public CharSequence text;

    public InfoItem(CharSequence text) {
        this.text = text;
    }
}
