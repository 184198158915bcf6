package mod.loader.hook;

/**
 * A web link card: title is the url, summary an image url, key the html text and enabled marks a
 * video.
 */
public class NotificationSpec {
    public String title;
    public String summary;
    public String key;
    public boolean enabled;

    public NotificationSpec(String title, String summary, String key, boolean enabled) {
        this.title = title;
        this.summary = summary;
        this.key = key;
        this.enabled = enabled;
    }
}
