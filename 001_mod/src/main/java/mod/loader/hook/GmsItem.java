package mod.loader.hook;

public class GmsItem {
    public String packageName;
    public boolean enabled;

    public GmsItem(String packageName, boolean enabled) {
        this.packageName = packageName;
        this.enabled = enabled;
    }
}
