package com.melvabex.sandbox.s.stub;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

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

    public static class P0 extends StubContentProvider {
    }
}
