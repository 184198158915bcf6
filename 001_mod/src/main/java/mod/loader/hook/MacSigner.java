/*
 * Computes a MAC incrementally. write collects input in a 4 KB buffer and feeds it to the Mac when
 * a write would overflow it, and transform or finalizeWithTail drains the buffer and finishes.
 * setKey must run before any flush or finish, because Mac rejects update and doFinal until it is
 * initialised.
 */
package mod.loader.hook;

import java.io.ByteArrayOutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class MacSigner implements BlockCipher {
    private ByteArrayOutputStream buffer;
    private String algorithm;
    private Mac mac;
    private int macLength;

    // Feeds the buffered bytes, except the last tailSize ones, to the MAC in 16-byte chunks.
    private void updateMacExcludingTail(int tailSize) {
        byte[] bytes = buffer.toByteArray();
        // The excluded tail is dropped by the reset, not kept for later: with 20 bytes buffered
        // and tailSize 4, 16 bytes are fed and 4 are discarded.
        int end = bytes.length - tailSize;
        for (int offset = 0; offset < end; ) {
            int macLen = (offset + 16 <= end) ? 16 : end - offset;
            mac.update(bytes, offset, macLen);
            offset += macLen;
        }
        buffer.reset();
    }

    @Override
    public byte[] transform(byte[] bytes) {
        if(buffer.size() > 0) {
            updateMacExcludingTail(0);
        }
        // doFinal(bytes) includes the given bytes after any buffered data and then resets the Mac,
        // so the key stays set for the next message.
        return mac.doFinal(bytes);
    }

    @Override
    public int getBlockSize() {
        return macLength;
    }

    @Override
    public void setKey(byte[] macKey) {
        try {
            mac.init(new SecretKeySpec(macKey, algorithm));
        } catch (InvalidKeyException e) {
            throw new RuntimeException( e);
        }
    }

    public MacSigner(String algorithm) {
        this.algorithm = algorithm;
        this.buffer = new ByteArrayOutputStream(4096);
        try {
            this.mac = Mac.getInstance(algorithm);
            this.macLength = mac.getMacLength();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }




    public byte[] finalizeWithTail(int tailLength) {
        if (this.buffer.size() > 0) {
            this.updateMacExcludingTail(tailLength);
        }
        return this.mac.doFinal();
    }

    public void write(byte[] b, int off, int len) {
        try {
            // Example: with 4000 bytes buffered, a 200-byte write first flushes the 4000. A single
            // write larger than 4096 still goes into the buffer whole.
            if (this.buffer.size() + len > 4096) {
                this.updateMacExcludingTail(0);
            }

            this.buffer.write(b, off, len);
        } catch (IllegalStateException e) {
            throw new RuntimeException(e);
        }
    }
}
