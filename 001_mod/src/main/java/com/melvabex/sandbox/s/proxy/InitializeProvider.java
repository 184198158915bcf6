package com.melvabex.sandbox.s.proxy;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.melvabex.sandbox.c.client.AltClientInfo;
import com.melvabex.sandbox.s.service.AltClientConfig;
import com.melvabex.sandbox.s.service.AltServiceManager;

import java.util.HashMap;

import mod.loader.hook.AndroidVersions;
import mod.loader.hook.SandboxBootstrap;
import mod.loader.hook.SandboxHost;
import mod.loader.hook.SignatureUtils;

public class InitializeProvider extends ContentProvider {

    private AltServiceManager sandbox;
    private Signature signature;
    private HashMap<String, CallRecord> rateRecords = new HashMap<>();

    int hostVersion = 0;

    @Override
    public boolean onCreate() {
        SandboxHost host = SandboxBootstrap.getSandboxHost();
        if (host != null && host.shouldUseSandbox(getContext())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    sandbox = AltServiceManager.getInstance(getContext());
                }
            }).start();

            try {
                signature = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), PackageManager.GET_SIGNATURES).signatures[0];
            } catch (Exception ignored) {

            }
        }
        return true;
    }

    private boolean checkRateLimit(String uniqueId, AltClientInfo ai) {
        if (!TextUtils.isEmpty(uniqueId)) {
            CallRecord record = rateRecords.get(uniqueId);
            if (record == null) {
                record = new CallRecord();
                record.count = 1;
                record.lastTime = System.currentTimeMillis();
                rateRecords.put(uniqueId, record);
            } else {
                if (System.currentTimeMillis() - record.lastTime < 1000L) {
                    if (record.count >= 5) {
                        rateRecords.remove(uniqueId);
                        return false;
                    }
                    record.count++;
                    record.lastTime = System.currentTimeMillis();
                } else {
                    rateRecords.remove(uniqueId);
                }
            }
        }
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (sandbox == null) {
            sandbox = AltServiceManager.getInstance(getContext().getApplicationContext());
        }
        if (hostVersion == 0) {
            hostVersion = SignatureUtils.getInstalledSignatureHash(getContext(), getContext().getPackageName());
        }
        if (extras != null) {
            if ("_sandbox_|_initprocess_".equals(method)) {
                extras.setClassLoader(getClass().getClassLoader());
                int vpid = extras.getInt("vpid");
                AltClientInfo info = extras.getParcelable("info");
                int vuserId = extras.getInt("vuid");
                String processName = extras.getString("process_name");
                String packageName = extras.getString("package_name");
                Bundle result = new Bundle();
                if (checkRateLimit(processName, info)) {
                    AltClientConfig config = sandbox.attachClient(vpid, info, vuserId, packageName, processName);
                    if (config != null) {
                        config.user = sandbox.getPackageManager().notifyPackageAdded(config.userId);
                    }
                    if (config != null) {
                        config.versionCode = AndroidVersions.toVersionCode(hostVersion);
                        config.signature = this.signature;
                        result.putParcelable("config", config);
                    }
                } else {
                    result.putInt("err_code", -1);
                }
                return result;
            } else if ("_sandbox_|_start_activity_".equals(method)) {
                extras.setClassLoader(getClass().getClassLoader());
                int vsid = extras.getInt("vuid");
                Intent intent = extras.getParcelable("intent");
                sandbox.startActivityFromClient(vsid, intent);
                return null;
            } else if ("_sandbox_|_start_service_".equals(method)) {
                extras.setClassLoader(getClass().getClassLoader());
                int vsid = extras.getInt("vuid");
                Intent intent = extras.getParcelable("intent");
                sandbox.startServiceIntent(vsid, intent);
                return null;
            } else if ("_sandbox_|_launch_activity_from_history_".equals(method)) {
                extras.setClassLoader(getClass().getClassLoader());
                int vuid = extras.getInt("vuid");
                String pkgName = extras.getString("package_name");
                ResultReceiver receiver = extras.getParcelable("receiver");
                boolean res = sandbox.bridgeCall(vuid, pkgName, receiver);
                if (res) {
                    Bundle ret = new Bundle();
                    ret.putBoolean("result", res);
                    return ret;
                }
                return null;
            } else if ("_sandbox_|_start_provider_".equals(method)) {
                Bundle bundle = new Bundle();
                int hostSig = SignatureUtils.getInstalledSignatureHash(getContext(), getContext().getPackageName());
                bundle.putInt("int", hostSig);
                return bundle;
            }
        }
        return super.call(method, arg, extras);
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Nullable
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

    class CallRecord {
        public int count;
        public long lastTime;
    }
}
