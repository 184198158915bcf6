package mod.loader.hook;

import java.util.Arrays;

/**
 * The sandbox's own persistent data block, answered in place of the device's
 * "persistent_data_block" service so guests neither read nor wipe the real one.
 */
public class PersistentBlockManager {
    private static final int MAX_DATA_BLOCK_SIZE = 100 * 1024;
    private static final PersistentBlockManager INSTANCE = new PersistentBlockManager();

    private byte[] data = new byte[0];
    private boolean oemUnlockEnabled;

    public static PersistentBlockManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the bytes written, or the negated maximum size when the data does not fit.
     */
    public synchronized int write(byte[] bytes) {
        if (bytes.length > MAX_DATA_BLOCK_SIZE) {
            return -MAX_DATA_BLOCK_SIZE;
        }
        data = Arrays.copyOf(bytes, bytes.length);
        return bytes.length;
    }

    public synchronized byte[] read() {
        return Arrays.copyOf(data, data.length);
    }

    public synchronized void wipe() {
        data = new byte[0];
        oemUnlockEnabled = false;
    }

    public synchronized int getDataBlockSize() {
        return data.length;
    }

    public long getMaximumDataBlockSize() {
        return MAX_DATA_BLOCK_SIZE;
    }

    public synchronized void setOemUnlockEnabled(boolean enabled) {
        oemUnlockEnabled = enabled;
    }

    public synchronized boolean getOemUnlockEnabled() {
        return oemUnlockEnabled;
    }
}
