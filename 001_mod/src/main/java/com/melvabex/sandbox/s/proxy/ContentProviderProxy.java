package com.melvabex.sandbox.s.proxy;

import android.annotation.TargetApi;
import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.IBinder;
import android.os.IInterface;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvabex.sandbox.r.android.content.ContentProviderClientJB;
import com.melvabex.sandbox.r.android.content.IContentProviderNative;
import com.melvabex.sandbox.s.service.AltServiceManager;
import com.melvabex.sandbox.s.service.SandboxPackageService;

import java.io.FileNotFoundException;
import java.util.List;

import mod.loader.hook.ProviderClientHelper;
import mod.loader.hook.SandboxBootstrap;
import mod.loader.hook.SandboxConfig;

public class ContentProviderProxy extends ContentProvider {

    private AltServiceManager sandbox;
    private SandboxPackageService providerResolver;

    private ProxyTarget resolveTarget(Uri uri) {
        ensureServices();

        List<String> segs = uri.getPathSegments();
        if (segs == null || segs.size() < 3) return null;

        int userId = 0;
        try {
            userId = Integer.parseInt(segs.get(0));
        } catch (Exception ignored) {
            return null;
        }
        String authority = segs.get(1);
        ProviderInfo info = providerResolver.resolveProvider(userId, null, authority, 0);
        if (info == null) {
            info = getContext().getPackageManager().resolveContentProvider(authority, 0);
            if (info != null) {
                if (!providerResolver.isPackageInstalled(userId, info.packageName)) {
                    info = null;
                }
            }
        }
        if (info == null) return null;
        Uri baseUri = null;
        try {
            baseUri = Uri.parse(uri.toString().substring(uri.toString().indexOf(segs.get(1), 1) + segs.get(1).length() + 1));
        } catch (Exception ignored) {
            return null;
        }
        return new ProxyTarget(userId, info, baseUri);
    }

    private android.content.ContentProviderClient obtainClient(ProxyTarget target) {
        ensureServices();
        IBinder altProvider = sandbox.getContentProvider(target.userId, target.providerInfo);
        if (altProvider == null) return null;
        IInterface provider = IContentProviderNative.asInterface.invoke(altProvider);
        if (provider == null) return null;
        return ContentProviderClientJB.ctor.newInstance(getContext().getContentResolver(),  provider, Boolean.TRUE);
    }

    public static Uri buildProxyUri(int userId, String authority, Uri baseUri) {
        Uri proxyUri = Uri.parse(String.format("content://%1$s_proxy/%2$d/%3$s", SandboxConfig.proxyProviderAuthority, userId, authority));
        return Uri.withAppendedPath(proxyUri, baseUri.toString());
    }

    private void ensureServices() {
        if (sandbox == null || providerResolver == null) {
            sandbox = AltServiceManager.getInstance(getContext());
            providerResolver = sandbox.getPackageManager();
        }
    }

    private Uri buildCallerUri(ProxyTarget t, long rnd) {
        ensureServices();
        int callerId = sandbox.acquireProvider(t.userId, t.providerInfo);
        if (callerId < 0) return null;
        Uri baseUri = Uri.parse(String.format("content://%1$s%2$d/%3$d/%4$s/%5$s", SandboxConfig.proxyProviderAuthority, callerId, t.userId, String.valueOf(rnd), t.uri.getAuthority()));
        return Uri.withAppendedPath(baseUri, t.uri.toString());
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        ProxyTarget t = resolveTarget(uri);
        if (t == null) return 0;
        android.content.ContentProviderClient client = obtainClient(t);
        if (client == null) return 0;
        try {
            return client.bulkInsert(t.uri, values);
        } catch (RemoteException ignored) {
        }
        return 0;
    }

    @TargetApi(19)
    @Override
    public Uri canonicalize(Uri uri) {
        ProxyTarget t = resolveTarget(uri);
        if (t == null) return null;
        android.content.ContentProviderClient client = obtainClient(t);
        if (client == null) return null;
        try {
            return client.canonicalize(t.uri);
        } catch (RemoteException ignored) {
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        ProxyTarget t = resolveTarget(uri);
        if (t == null) return 0;
        android.content.ContentProviderClient client = obtainClient(t);
        if (client == null) return 0;
        try {
            return client.delete(t.uri, selection, selectionArgs);
        } catch (RemoteException ignored) {
        }
        return 0;
    }

    @Nullable
    @Override
    public String[] getStreamTypes(Uri uri, String mimeTypeFilter) {
        ProxyTarget t = resolveTarget(uri);
        if (t == null) return null;
        android.content.ContentProviderClient client = obtainClient(t);
        if (client == null) return null;
        try {
            return client.getStreamTypes(t.uri, mimeTypeFilter);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        ProxyTarget t = resolveTarget(uri);
        if (t == null) return null;
        android.content.ContentProviderClient client = obtainClient(t);
        if (client == null) return null;
        try {
            return client.getType(t.uri);
        } catch (RemoteException ignored) {
        }
        return null;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ProxyTarget t = resolveTarget(uri);
        if (t == null) return null;
        android.content.ContentProviderClient client = obtainClient(t);
        if (client == null) return null;
        try {
            return client.insert(t.uri, values);
        } catch (RemoteException ignored) {
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Nullable
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        ProxyTarget t = resolveTarget(uri);
        if (t == null) return null;
        android.content.ContentProviderClient client = obtainClient(t);
        if (client == null) return null;
        try {
            return client.openAssetFile(t.uri, mode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @TargetApi(19)
    @Nullable
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode, CancellationSignal signal) throws FileNotFoundException {
        ProxyTarget t = resolveTarget(uri);
        if (t == null) return null;
        android.content.ContentProviderClient client = obtainClient(t);
        if (client == null) return null;
        try {
            return client.openAssetFile(t.uri, mode, signal);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        ProxyTarget t = resolveTarget(uri);
        if (t == null) return null;
        android.content.ContentProviderClient client = obtainClient(t);
        if (client == null) return null;
        try {
            return client.openFile(t.uri, mode);
        } catch (RemoteException ignored) {
        }
        return null;
    }

    @TargetApi(19)
    @Nullable
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode, CancellationSignal signal) throws FileNotFoundException {
        ProxyTarget t = resolveTarget(uri);
        if (t == null) return null;
        android.content.ContentProviderClient client = obtainClient(t);
        if (client == null) return null;
        try {
            return client.openFile(t.uri, mode, signal);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @NonNull
    @Override
    public <T> ParcelFileDescriptor openPipeHelper(Uri uri, String mimeType, Bundle opts, T args, PipeDataWriter<T> func) throws FileNotFoundException {
        return super.openPipeHelper(uri, mimeType, opts, args, func);
    }

    @Nullable
    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        ProxyTarget t = resolveTarget(uri);
        if (t == null) return null;
        long rnd = Binder.clearCallingIdentity();
        try {
            Uri callerUri = buildCallerUri(t, rnd);
            if (callerUri == null) return null;
            AssetFileDescriptor descriptor = ProviderClientHelper.openAssetFile(SandboxBootstrap.getApplication(), callerUri, mimeTypeFilter, opts);
            return descriptor;
        } finally {
            Binder.restoreCallingIdentity(rnd);
        }
    }

    @TargetApi(19)
    @Nullable
    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts, CancellationSignal signal) throws FileNotFoundException {
        ProxyTarget t = resolveTarget(uri);
        if (t == null) return null;
        long rnd = Binder.clearCallingIdentity();
        try {
            Uri callerUri = buildCallerUri(t, rnd);
            if (callerUri == null) return null;
            AssetFileDescriptor descriptor = ProviderClientHelper.openAssetFile(SandboxBootstrap.getApplication(), callerUri, mimeTypeFilter, opts, signal);
            return descriptor;
        } finally {
            Binder.restoreCallingIdentity(rnd);
        }
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        ProxyTarget t = resolveTarget(uri);
        if (t == null) return null;
        android.content.ContentProviderClient client = obtainClient(t);
        if (client == null) return null;
        try {
            return client.query(t.uri, projection, selection, selectionArgs, sortOrder);
        } catch (RemoteException ignored) {
        }
        return null;
    }

    @TargetApi(16)
    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, CancellationSignal cancellationSignal) {
        ProxyTarget t = resolveTarget(uri);
        if (t == null) return null;
        android.content.ContentProviderClient client = obtainClient(t);
        if (client == null) return null;
        try {
            return client.query(t.uri, projection, selection, selectionArgs, sortOrder, cancellationSignal);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @TargetApi(19)
    @Nullable
    @Override
    public Uri uncanonicalize(Uri uri) {
        ProxyTarget t = resolveTarget(uri);
        if (t == null) return null;
        android.content.ContentProviderClient client = obtainClient(t);
        if (client == null) return null;
        try {
            return client.uncanonicalize(t.uri);
        } catch (RemoteException ignored) {
        }
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ProxyTarget t = resolveTarget(uri);
        if (t == null) return 0;
        android.content.ContentProviderClient client = obtainClient(t);
        if (client == null) return 0;
        try {
            return client.update(t.uri, values, selection, selectionArgs);
        } catch (RemoteException ignored) {
        }
        return 0;
    }

    private static class ProxyTarget {
        public int userId;
        public ProviderInfo providerInfo;
        public Uri uri;

        public ProxyTarget(int userId, ProviderInfo providerInfo, Uri uri) {
            this.userId = userId;
            this.providerInfo = providerInfo;
            this.uri = uri;
        }
    }
}
