package mod.loader.hook;

/** The header facts the entry readers need: the file's byte order. */
public class FileHeader {
    public boolean bigEndian;
}
