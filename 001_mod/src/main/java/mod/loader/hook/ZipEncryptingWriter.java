/*
 * Subclass of EncryptingWriterBase whose encryptor is a NullEncryptor, passing true as the base
 * class flag. createEncryptor ignores the header source, password and flag.
 */
package mod.loader.hook;

import java.io.IOException;

class ZipEncryptingWriter extends EncryptingWriterBase<ZipEncryptingWriter.NullEncryptor> {

  public ZipEncryptingWriter(OutputSink outputSink,
                             LocalHeaderSource localHeaderSource,
                             char[] password, int bufferSize) throws IOException {

    super(outputSink, localHeaderSource, password, bufferSize, true);
  }

  @Override
  protected NullEncryptor createEncryptor(LocalHeaderSource localHeaderSource, char[] password,
                                          boolean flag) {
    return new NullEncryptor();
  }

  static class NullEncryptor implements ZipDataSource {
    @Override
    public int read(byte[] dest, int destOffset, int length) {
      // Leaves dest untouched and reports all length bytes as processed.
      return length;
    }
  }
}
