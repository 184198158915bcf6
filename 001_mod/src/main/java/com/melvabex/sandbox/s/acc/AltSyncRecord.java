package com.melvabex.sandbox.s.acc;

import android.accounts.Account;
import android.content.ContentResolver;
import android.os.Bundle;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The sync state of one account and authority for one virtual user: syncability, the automatic
 * switch, queued one-off requests and periodic syncs. Stored in syncmanager.ini through
 * writeToParcel and the Parcel constructor.
 */
public class AltSyncRecord {
    private static final List<String> SYNC_SETTINGS = Arrays.asList(ContentResolver.SYNC_EXTRAS_EXPEDITED,
            ContentResolver.SYNC_EXTRAS_IGNORE_SETTINGS, ContentResolver.SYNC_EXTRAS_IGNORE_BACKOFF,
            ContentResolver.SYNC_EXTRAS_DO_NOT_RETRY, ContentResolver.SYNC_EXTRAS_MANUAL,
            ContentResolver.SYNC_EXTRAS_UPLOAD, ContentResolver.SYNC_EXTRAS_OVERRIDE_TOO_MANY_DELETIONS,
            ContentResolver.SYNC_EXTRAS_DISCARD_LOCAL_DELETIONS, ContentResolver.SYNC_EXTRAS_INITIALIZE);

    public int userId;
    public SyncRecordKey key;
    public int syncable = -1;
    public boolean syncAutomatically;
    public long lastSuccessTime;
    public List<SyncExtras> pendingExtras = new ArrayList<SyncExtras>();
    public Map<SyncExtras, PeriodicSyncConfig> periodicSyncs = new HashMap<SyncExtras, PeriodicSyncConfig>();

    public AltSyncRecord(int userId, Account account, String authority) {
        this.userId = userId;
        key = new SyncRecordKey(account, authority);
    }

    public AltSyncRecord(Parcel in) {
        userId = in.readInt();
        key = new SyncRecordKey(Account.CREATOR.createFromParcel(in), in.readString());
        syncable = in.readInt();
        syncAutomatically = in.readInt() != 0;
        lastSuccessTime = in.readLong();
        for (int i = in.readInt(); i > 0; i--) {
            pendingExtras.add(new SyncExtras(in.readBundle(getClass().getClassLoader())));
        }
        for (int i = in.readInt(); i > 0; i--) {
            SyncExtras extras = new SyncExtras(in.readBundle(getClass().getClassLoader()));
            PeriodicSyncConfig config = new PeriodicSyncConfig(in.readLong());
            config.nextRunTime = in.readLong();
            periodicSyncs.put(extras, config);
        }
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(userId);
        key.account.writeToParcel(out, flags);
        out.writeString(key.authority);
        out.writeInt(syncable);
        out.writeInt(syncAutomatically ? 1 : 0);
        out.writeLong(lastSuccessTime);
        out.writeInt(pendingExtras.size());
        for (SyncExtras extras : pendingExtras) {
            out.writeBundle(extras.bundle);
        }
        out.writeInt(periodicSyncs.size());
        for (Map.Entry<SyncExtras, PeriodicSyncConfig> entry : periodicSyncs.entrySet()) {
            out.writeBundle(entry.getKey().bundle);
            out.writeLong(entry.getValue().pollFrequency);
            out.writeLong(entry.getValue().nextRunTime);
        }
    }

    /**
     * Same keys with equal values. Without includeSyncSettings the ContentResolver sync flags are
     * left out of the comparison; a null bundle matches any.
     */
    public static boolean bundlesEqual(Bundle a, Bundle b, boolean includeSyncSettings) {
        if (a == b || a == null || b == null) {
            return true;
        }
        if (includeSyncSettings && a.size() != b.size()) {
            return false;
        }
        Bundle bigger = a.size() > b.size() ? a : b;
        Bundle smaller = bigger == a ? b : a;
        for (String k : bigger.keySet()) {
            if (!includeSyncSettings && SYNC_SETTINGS.contains(k)) {
                continue;
            }
            if (!smaller.containsKey(k) || !Objects.equals(bigger.get(k), smaller.get(k))) {
                return false;
            }
        }
        for (String k : smaller.keySet()) {
            if (!includeSyncSettings && SYNC_SETTINGS.contains(k)) {
                continue;
            }
            if (!bigger.containsKey(k)) {
                return false;
            }
        }
        return true;
    }

    public static class SyncRecordKey {
        public final Account account;
        public final String authority;

        public SyncRecordKey(Account account, String authority) {
            this.account = account;
            this.authority = authority;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof SyncRecordKey)) {
                return false;
            }
            SyncRecordKey other = (SyncRecordKey) o;
            return Objects.equals(account, other.account) && Objects.equals(authority, other.authority);
        }

        @Override
        public int hashCode() {
            return Objects.hash(account, authority);
        }
    }

    /** The extras of one request, compared by content so equal requests share a map entry. */
    public static class SyncExtras {
        public final Bundle bundle;

        public SyncExtras(Bundle bundle) {
            this.bundle = bundle;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof SyncExtras)) {
                return false;
            }
            Bundle other = ((SyncExtras) o).bundle;
            if (bundle == null || other == null) {
                return bundle == other;
            }
            return bundlesEqual(bundle, other, true);
        }

        @Override
        public int hashCode() {
            return bundle == null ? 0 : bundle.keySet().hashCode();
        }
    }

    /** A periodic sync: its period in seconds and the wall-clock time of its next run. */
    public static class PeriodicSyncConfig {
        public long pollFrequency;
        public long nextRunTime;

        public PeriodicSyncConfig(long pollFrequency) {
            this.pollFrequency = pollFrequency;
            advanceNextRun();
        }

        public void advanceNextRun() {
            nextRunTime = System.currentTimeMillis() + pollFrequency * 1000;
        }
    }
}
