/*
 * A zip4j header whose signature is set to the local file header signature on construction.
 */
package mod.loader.hook;

import net.lingala.zip4j.headers.HeaderSignature;
import net.lingala.zip4j.model.ZipHeader;

public class LocalHeaderSource extends ZipHeader {
    public LocalHeaderSource() {
        setSignature(HeaderSignature.LOCAL_FILE_HEADER);
    }
}
