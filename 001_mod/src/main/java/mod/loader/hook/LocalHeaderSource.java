package mod.loader.hook;

import net.lingala.zip4j.headers.HeaderSignature;

public class LocalHeaderSource extends SignedHeader {
    public LocalHeaderSource() {
        setSignature(HeaderSignature.LOCAL_FILE_HEADER);
    }
}
