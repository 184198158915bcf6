/*
 * Boxes an int that is treated as an unsigned 32-bit value. Ordering uses UnsignedKt.uintCompare,
 * so data -1 (4294967295 unsigned) sorts above 1, while equality and hashing use the raw bits. The
 * static *_impl methods work on a bare int, and the instance methods call them with data.
 */
package mod.loader.hook;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.UnsignedKt;

/**
 * An unsigned 32-bit integer.
 */
public final class pj1 implements Comparable {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    private final int data;

    private pj1(int data) {
        this.data = data;
    }

    public static final pj1 box(int data) {
        return new pj1(data);
    }

    /**
     * Converts the given [Int] value to a [UInt] value.
     */
    public static int constructorImpl(int data) {
        // Returns its argument unchanged, with no conversion or range check.
        return data;
    }

    @Override
    public int compareTo(Object other) {
        // The cast throws ClassCastException for any argument that is not a pj1.
        int other2 = ((pj1) other).data();
        int compare2 = UnsignedKt.uintCompare(data(), other2);
        return compare2;
    }

    public final int data() {
        return this.data;
    }

    /**
     * Checks if this value is equal to the [other] value.
     */
    public static boolean equals_impl(int arg0, Object other) {
        // Only another pj1 can be equal. A boxed Integer with the same bits is not.
        if (!(other instanceof pj1)) {
            return false;
        }
        int other2 = ((pj1) other).data();

        boolean equals = arg0 == other2;
        return equals;
    }

    @Override
    public boolean equals(Object other) {
        boolean equals_impl = equals_impl(this.data, other);
        return equals_impl;
    }

    /**
     * Returns a hash code value for this object.
     */
    public static int hashCode_impl(int arg0) {
        int hashCode = Integer.hashCode(arg0);
        return hashCode;
    }

    @Override
    public int hashCode() {
        int hash_impl = hashCode_impl(this.data);
        return hash_impl;
    }

    /**
     * Returns a string representation of this object.
     */
    public static String toString_impl(int arg0) {
        // Widening with & 0xffffffffL prints the unsigned value; for example, -1 gives 4294967295.
        String valueOf = String.valueOf(arg0 & 0xffffffffL);
        return valueOf;
    }

    @Override
    public String toString() {
        String impl = toString_impl(this.data);
        return impl;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker placeholderF) {
            this();
        }
    }
}
