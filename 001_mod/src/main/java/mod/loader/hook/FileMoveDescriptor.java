/*
 * Builds readable text for a file operation: the source path, then " -> " and the target when
 * given, then ": " and a reason when given.
 */
package mod.loader.hook;

import java.io.File;
import kotlin.jvm.internal.Intrinsics;

public final class FileMoveDescriptor {
    public static final String describe(File file, File file2, String str) {
        return buildDescription(file, file2, str);
    }

    private static final String buildDescription(File file, File file2, String str) {
        StringBuilder sb = new StringBuilder(file.toString());
        // With file2 null and str "busy", the result is the source path followed by ": busy".
        if (file2 != null) {
            sb.append(" -> " + file2);
        }
        if (str != null) {
            sb.append(": " + str);
        }
        String sb2 = sb.toString();
        Intrinsics.checkNotNull(sb2, "sb.toString()");
        return sb2;
    }
}
