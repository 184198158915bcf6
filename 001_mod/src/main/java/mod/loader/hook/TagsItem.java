package mod.loader.hook;

import java.util.List;

/**
 * The tag card of the game detail, drawn by TagGroupViewBinder as a TagGroup.
 */
public class TagsItem extends TagGroup {
    public TagsItem(List<String> tags, String timeTag, String publisher) {
        super(tags, timeTag, publisher);
    }
}
