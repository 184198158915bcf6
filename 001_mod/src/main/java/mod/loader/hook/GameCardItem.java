package mod.loader.hook;

/**
 * One promoted game: cover, description, link and package.
 */
public class GameCardItem {
    public String coverUrl;
    public String description;
    public String linkUrl;
    public String gameId;

    public GameCardItem(String gameId, String description, String coverUrl, String linkUrl) {
        this.gameId = gameId;
        this.description = description;
        this.coverUrl = coverUrl;
        this.linkUrl = linkUrl;
    }
}
