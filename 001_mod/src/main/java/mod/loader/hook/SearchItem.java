package mod.loader.hook;

public class SearchItem {
    public String packageName;
    public String name;

    public SearchItem(String packageName, String name) {
        this.packageName = packageName;
        this.name = name;
    }
}
