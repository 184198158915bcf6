package com.melvabex.sandbox.s.stub;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.melvabex.sandbox.c.client.AltClient;

/**
 * The per-slot provider at SandboxConfig.proxyProviderAuthority + n, declared in the slot's
 * process :P&lt;n&gt;. Acquiring it (AltServiceManager.acquireProviderClient) starts that process;
 * the manifest's android:process names it (IntentRemapper.findProcessName).
 */
public class StubContentProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * "_sandbox_|_initprocess_" without extras (IntentRemapper.isProviderAvailable): the slot's process
     * attaches its client to the server through InitializeProvider and answers with the config.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if ("_sandbox_|_initprocess_".equals(method) && extras == null) {
            return AltClient.attach(getContext(), Integer.parseInt(getClass().getSimpleName().substring(1)), -1, null, null);
        }
        return super.call(method, arg, extras);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    public static class P0 extends StubContentProvider {}
    public static class P1 extends StubContentProvider {}
    public static class P2 extends StubContentProvider {}
    public static class P3 extends StubContentProvider {}
    public static class P4 extends StubContentProvider {}
    public static class P5 extends StubContentProvider {}
    public static class P6 extends StubContentProvider {}
    public static class P7 extends StubContentProvider {}
    public static class P8 extends StubContentProvider {}
    public static class P9 extends StubContentProvider {}
    public static class P10 extends StubContentProvider {}
    public static class P11 extends StubContentProvider {}
    public static class P12 extends StubContentProvider {}
    public static class P13 extends StubContentProvider {}
    public static class P14 extends StubContentProvider {}
    public static class P15 extends StubContentProvider {}
    public static class P16 extends StubContentProvider {}
    public static class P17 extends StubContentProvider {}
    public static class P18 extends StubContentProvider {}
    public static class P19 extends StubContentProvider {}
    public static class P20 extends StubContentProvider {}
    public static class P21 extends StubContentProvider {}
    public static class P22 extends StubContentProvider {}
    public static class P23 extends StubContentProvider {}
}
