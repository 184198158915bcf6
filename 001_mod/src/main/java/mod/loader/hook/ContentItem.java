/*
 * Holds a titled link with a count and a start and end index. Only getters are exposed, and
 * toString yields the title for display.
 */
package mod.loader.hook;

public class ContentItem {
    private int count;
    private int endIndex;
    private int startIndex;
    private String title;
    private String url;

    public int getCount() {
        return count;
    }

    public String getUrl() {
        return url;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public int getStartIndex() {
        return startIndex;
    }

    @Override
    public String toString() {
        return title;
    }
}
