/*
 * Singleton that maps a follow-links flag to the link options and file-visit options a path walk
 * needs. True gives an empty LinkOption array and a set holding only FOLLOW_LINKS; false gives an
 * array holding NOFOLLOW_LINKS and an empty visit-option set.
 */
package mod.loader.hook;

import java.nio.file.FileVisitOption;
import java.nio.file.LinkOption;
import java.util.Set;
import kotlin.collections.SetsKt;

public final class FileWalkOptions {
    public static final FileWalkOptions INSTANCE = new FileWalkOptions();
    private static final LinkOption[] FOLLOW_LINK_OPTIONS = new LinkOption[0];
    private static final Set<FileVisitOption> FOLLOW_VISIT_OPTIONS;
    private static final LinkOption[] NOFOLLOW_LINK_OPTIONS;
    private static final Set<FileVisitOption> NOFOLLOW_VISIT_OPTIONS;

    static {
        Set<FileVisitOption> noVisitOptions;

        LinkOption[] linkOptionArr = new LinkOption[1];
        linkOptionArr[0] = LinkOption.NOFOLLOW_LINKS;
        NOFOLLOW_LINK_OPTIONS = linkOptionArr;
        noVisitOptions = SetsKt.emptySet();
        NOFOLLOW_VISIT_OPTIONS = noVisitOptions;
        FOLLOW_VISIT_OPTIONS = SetsKt.setOf(FileVisitOption.FOLLOW_LINKS);
    }

    private FileWalkOptions() {
    }

    /**
     * Returns the shared static array itself, so a caller that writes into it changes what every
     * later caller gets.
     */
    public final LinkOption[] linkOptions(boolean followLinks) {
        return followLinks ? FOLLOW_LINK_OPTIONS : NOFOLLOW_LINK_OPTIONS;
    }

    public final Set<FileVisitOption> visitOptions(boolean followLinks) {
        return followLinks ? FOLLOW_VISIT_OPTIONS : NOFOLLOW_VISIT_OPTIONS;
    }
}
