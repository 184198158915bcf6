/*
 * Declares a keyed byte-array transform that reports its block size.
 */
package mod.loader.hook;

interface BlockCipher {
    void setKey(byte[] key);

    int getBlockSize();

    byte[] transform(byte[] input);
}
