package mod.loader.hook;

public class ListEntry {
    public CharSequence text;
    public String url;

    public ListEntry(CharSequence text, String url) {
        this.text = text;
        this.url = url;
    }
}
