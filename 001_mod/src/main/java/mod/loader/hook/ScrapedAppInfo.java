package mod.loader.hook;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * What the store-page scrape found for one game.
 */
public class ScrapedAppInfo {
    @SerializedName("name")
    private String name;
    @SerializedName("version")
    private String version;
    @SerializedName("updated")
    private String updated;
    @SerializedName("developer")
    private String developer;
    @SerializedName("screenshots")
    private List<String> screenshots;

    private static ScrapedAppInfo lastRecord;

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getUpdated() {
        return updated;
    }

    public String getDeveloper() {
        return developer;
    }

    public List<String> getScreenshots() {
        return screenshots;
    }

    /**
     * Keeps the latest scrape result.
     */
    public static void record(ScrapedAppInfo info) {
        lastRecord = info;
    }

    public static ScrapedAppInfo getLastRecord() {
        return lastRecord;
    }
}
