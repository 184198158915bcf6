/*
 * Keeps a per-key list of heartbeat times and counts gaps of roughly one minute as earned shares.
 * The list is persisted through `Parcel` to the key's bin file. Loading restores the list and
 * recounts shares, `beat` appends a time and saves, and `consume` spends counts through
 * `BeanOfActives` and trims the oldest times. `getTotal` adds the `BeanOfActives` counters to the
 * share count.
 */
package mod.loader.arm.mods;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;

import com.melvabex.sandbox.p.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;

import mod.loader.arm.LoaderConfig;
import mod.loader.arm.ui.bean.BeanOfActives;

public class ActiveTracker {
    /**
     * `load` may leave `beatTimes` null (no file or an old format), so `ensureList` must run
     * afterwards to seed it.
     */
    public ActiveTracker(String key) {
        this.key = key;
        load(key);
        ensureList();
    }

    /**
     * Returns the index of the gap that completes `cnt` qualifying gaps, or the list size if there
     * are fewer. For times [0, 60000, 120000, 300000] and `cnt` 2, the qualifying gaps sit at
     * indexes 0 and 1, so it returns 1.
     */
    private int countExpired(long cnt) {
        int c = 0;
        for (int i = 0; i < beatTimes.size() - 1; i++) {
            long dt = beatTimes.get(i + 1) - beatTimes.get(i);
            if (dt > 55000 && dt < 65000) { // about one minute apart
                c++;
                if (c >= cnt)
                    return i;
            }
        }
        return beatTimes.size();
    }

    /**
     * Asks the provider's Check method through the content resolver and returns the "Beat" total
     * from the reply.
     */
    public static long queryBeat(Context context, String pkg) {
        Bundle bundle = context.getContentResolver().call(Uri.parse("content://mod.loader.armv8a.PluginProvider"), PluginProvider.ProviderMethod.Check.getName(), pkg, new Bundle());
        return bundle.getLong("Beat");
    }

    private void ensureList() {
        if (beatTimes != null) return;
        beatTimes = new ArrayList<>();
        // The 0 seed gives `beat` a previous time to compare with. Its first real beat is far from
        // 0, so it is stored but not counted.
        beatTimes.add(0L);
    }

    private void load(String key) {
        File d = LoaderConfig.getBinFile(key);
        byte[] bytes = FileUtils.readFileToBytes(d);
        if (bytes == null) return;

        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        parcel.setDataPosition(0);

        int version = parcel.readInt();
        // Only format 2 is read. Any other version deletes the file, resets and reloads
        // `BeanOfActives` for the key and calls `update(version, 2)`, leaving `beatTimes` null for
        // `ensureList` to seed.
        if (version == 2)
            beatTimes = parcel.readArrayList(long.class.getClassLoader());
        else {
            parcel.recycle();
            FileUtils.rm(LoaderConfig.getBinFile(key));
            BeanOfActives.clear(key);
            BeanOfActives beanOfActives = BeanOfActives.load(key);
            beanOfActives.update(version, 2);
            return;
        }
        parcel.recycle();
        if (beatTimes == null) return;
        // `shareCount` is not stored in the file; it is rebuilt from the saved times with the same
        // 55 s to 65 s window used in `beat`.
        for (int i = 0; i < beatTimes.size() - 1; i++) {
            long dt = beatTimes.get(i + 1) - beatTimes.get(i);
            if (dt > 55000 && dt < 65000) { // about one minute apart
                shareCount++;
            }
        }
    }

    private void save() {
        Parcel parcel = Parcel.obtain();
        // Locked on this tracker while the list is copied into the parcel, so that `save` calls on
        // the same tracker do not serialize the list at the same moment.
        synchronized (this) {
            parcel.writeInt(2);
            parcel.writeList(beatTimes);
        }

        parcel.setDataPosition(0);
        byte[] raw = parcel.marshall();
        File d = LoaderConfig.getBinFile(key);

        FileUtils.copyToFile(new ByteArrayInputStream(raw), d);
        parcel.recycle();
    }

    ArrayList<Long> beatTimes;
    long shareCount = 0;

    /**
     * Gaps of 55 s or less are ignored without saving. Longer gaps are stored, but only those
     * under 65 s add a share. For example, with last 100000, now 160000 stores and counts, while
     * now 250000 stores only.
     */
    public void beat() {
        ensureList();
        long now = System.currentTimeMillis();
        long dt = now - beatTimes.get(beatTimes.size() - 1);
        if (dt <= 0 || dt <= 55000)
            return;
        beatTimes.add(now);
        if (dt < 65000) // about one minute apart
            shareCount++;
        save();
    }

    String key;

    /**
     * `remove` on `BeanOfActives` reports how much was actually consumed. Only that amount is
     * taken off `shareCount`, and the matching oldest times are dropped so `load` does not count
     * them again. The file is saved even when nothing was consumed.
     */
    public void consume(long cnt) {
        long consumed = BeanOfActives.load(key).remove(cnt);

        if (beatTimes == null)
            return;

        if (consumed > 0) {
            shareCount -= consumed;
            int d = countExpired(consumed);
            for (int i = 0; i < d; i++) {
                beatTimes.remove(0);
            }
        }
        save();
    }

    public long getTotal() {
        BeanOfActives beanOfActives = BeanOfActives.load(key);
        return shareCount +
                beanOfActives.getAllPromsAP() +
                beanOfActives.getAllSharesAP() +
                beanOfActives.getInstallAp() +
                beanOfActives.getUpdateAp() +
                beanOfActives.getAPOfCompesation();
    }
}
