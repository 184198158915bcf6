package mod.loader.hook;

public final class RandomDoubles {

    /**
     * Convert the 53 bits of two integers into a double.
     */
    public static final double makeDouble(int hi, int lo) {
        // Computes (hi * 2^27 + lo) / 2^53. For example, hi = 1 and lo = 0 give 2^-26. The result
        // is in [0, 1) only when hi fits in 26 bits and lo in 27 non-negative bits.
        return (((long)hi << 27) + lo) / (double)(1L << 53);
    }

}
