package com.melvabex.sandbox;

/** Receives the results of a NativeUtils scan: code 1 carries the total size in bytes. */
public interface NativeObserver {
    void onResult(int code, long value);
}
