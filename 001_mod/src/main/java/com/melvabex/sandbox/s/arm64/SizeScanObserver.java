/*
 * Receives native scan callbacks and keeps the value reported with result code 1 in the first slot
 * of a caller-supplied array.
 */
package com.melvabex.sandbox.s.arm64;

class SizeScanObserver extends AltARM64Helper.BaseScanObserver {
    private final long[] sizes;

    SizeScanObserver(AltARM64Helper helper, long[] jArr) {
        helper.super();
        this.sizes = jArr;
    }

    public void onResult(int i, long j) {
        if (i == 1) {
            this.sizes[0] = j;
        }
    }
}
