package mod.loader.hook;

/** One badge change of a sandboxed app: its package, launcher class and unread count. */
public class BadgeInfo {
    private String packageName;
    private String className;
    private int badgeCount;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getBadgeCount() {
        return badgeCount;
    }

    public void setBadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;
    }
}
