/*
 * Declares one copy action from source to target returning CopyActionResult.
 */
package mod.loader.hook;

import java.nio.file.Path;

import kotlin.io.path.CopyActionResult;

public interface FileCopyCallback {
   CopyActionResult copyFile(Path source, Path target, boolean followLinks);
}
