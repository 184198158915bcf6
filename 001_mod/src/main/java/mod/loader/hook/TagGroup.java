package mod.loader.hook;

import java.util.ArrayList;
import java.util.List;

import android.text.TextUtils;

/**
 * The tags of one game, with its month tag and publisher appended when present.
 */
public class TagGroup {
    public final List<String> tags = new ArrayList<>();

    public TagGroup(List<String> tags, String timeTag, String publisher) {
        if (tags != null) this.tags.addAll(tags);
        if (!TextUtils.isEmpty(timeTag)) this.tags.add(timeTag);
        if (!TextUtils.isEmpty(publisher)) this.tags.add(publisher);
    }
}
