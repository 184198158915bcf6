/*
 * Declares one method that reads a long size from a StreamSource.
 */
package mod.loader.hook;

import java.io.IOException;

public interface SizeSource {
    long readSize(StreamSource streamSource) throws IOException;
}
