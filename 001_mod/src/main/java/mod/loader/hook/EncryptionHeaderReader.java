/*
 * Builds a ZipCryptoDecrypter for an entry stream. The superclass hands the header source and
 * password to createEntry, which reads a 12-byte nonce from the stream and joins it with the
 * header's CRC and last-modified time.
 */
package mod.loader.hook;

import java.io.IOException;

class EncryptionHeaderReader extends DecryptingInputStream<ZipCryptoDecrypter> {
    public EncryptionHeaderReader(EntryInputStream entryStream, LocalHeaderSource localHeaderSource, char[] password, int size, boolean headerReadOnly) throws IOException {
        super(entryStream, localHeaderSource, password, size, headerReadOnly);
    }

    private byte[] readNonce() throws IOException {
        byte[] nonce = new byte[12];
        readFully(nonce);
        return nonce;
    }

    @Override
    protected ZipCryptoDecrypter createEntry(LocalHeaderSource localHeaderSource, char[] password, boolean headerReadOnly) throws IOException {
        // The nonce is read while the decrypter is being built, so 12 bytes of the stream are
        // consumed before it exists.
        return new ZipCryptoDecrypter(password, localHeaderSource.getCrc(), localHeaderSource.getLastModTime(), readNonce(), headerReadOnly);
    }
}
