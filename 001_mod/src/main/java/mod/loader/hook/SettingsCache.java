/*
 * Keeps per-user copies of three settings tables, indexed 0, 1 and 2, in memory and persists them
 * to one file per user. The first read, put or removal for a user loads that user's file. A read
 * of a key that is not cached falls back to Settings.System, Secure or Global. A change schedules
 * a save, which a background handler thread writes five seconds later. Cache access and the save
 * thread's setup and teardown all lock on SettingsCache.class, so the lock is shared across
 * instances.
 */
package mod.loader.hook;

import android.content.ContentResolver;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;

import com.melvabex.sandbox.s.service.AltServiceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SettingsCache {
    private HandlerThread workerThread;
    private AltServiceManager settingsService;
    private SaveHandler saveHandler;
    private ContentResolver resolver;
    // 缓存值，无限制，会常驻内存
    private SparseArray<Map<String, String>> mainCache = new SparseArray<>();
    private SparseArray<Map<String, String>> secureCache = new SparseArray<>();
    private SparseArray<Map<String, String>> globalCache = new SparseArray<>();
    /**
     * Indexed by the table argument of the public methods; a table outside 0 to 2 throws
     * ArrayIndexOutOfBoundsException before any lock is taken.
     */
    private SparseArray<Map<String, String>>[] caches = new SparseArray[] {
            mainCache, secureCache, globalCache
    };

    public SettingsCache(AltServiceManager settingsService) {
        this.settingsService = settingsService;
        this.resolver = settingsService.getContext().getContentResolver();
    }

    /**
     * Installs empty maps for all three tables before reading, so a missing, short or unreadable
     * file still marks the user as loaded and is not read again. The file holds a version int,
     * then three blocks in table order, each a count followed by that many key and value string
     * pairs.
     */
    private void loadTable(int userId) {

        Map<String, String> mainValues = new HashMap<>();
        Map<String, String> secureValues = new HashMap<>();
        Map<String, String> globalValues = new HashMap<>();

        mainCache.put(userId, mainValues);
        secureCache.put(userId, secureValues);
        globalCache.put(userId, globalValues);

        String filePath = VirtualPackageManager.getSettingsPath(userId);
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }

        // 读取文件中的数据
        final int fileLength = (int) file.length();
        byte[] bytes = new byte[fileLength];
        FileInputStream in = null;

        try {
            in = new FileInputStream(file);
            // A single read that returns fewer bytes than the file length abandons the load and
            // leaves the tables empty.
            if (in.read(bytes) != fileLength) {
                return;
            }
        } catch (IOException e) {
            bytes = null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        if (bytes == null) {
            return;
        }

        // 将字节解析成对象
        Parcel parcel = Parcel.obtain();
        try {
            // Any exception while parsing is swallowed; pairs read before it stay in the maps.
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            int version = parcel.readInt();
            if (version > 1) {
                return;
            }
            int count = parcel.readInt();
            for (int i = 0; i < count; i++) {
                String key = parcel.readString();
                String value = parcel.readString();
                mainValues.put(key, value);
            }

            count = parcel.readInt();
            for (int i = 0; i < count; i++) {
                String key = parcel.readString();
                String value = parcel.readString();
                secureValues.put(key, value);
            }

            count = parcel.readInt();
            for (int i = 0; i < count; i++) {
                String key = parcel.readString();
                String value = parcel.readString();
                globalValues.put(key, value);
            }
        } catch (Exception e) {
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Runs on the worker thread. MSG_SAVE writes the user given in arg1, and MSG_CLOSE shuts the
     * thread down only if no save is still queued.
     */
    private class SaveHandler extends Handler {

        private static final int MSG_SAVE = 1;
        private static final int MSG_CLOSE = 2;

        public SaveHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SAVE:
                    saveTable(msg.arg1);
                    break;
                case MSG_CLOSE:
                    // Holding the lock stops scheduleSave from posting to this handler between the
                    // check and the teardown. Once the fields are null, the next scheduleSave
                    // starts a new thread.
                    synchronized (SettingsCache.class) {
                        if (!hasMessages(MSG_SAVE)) {
                            removeMessages(MSG_CLOSE);
                            workerThread.quit();
                            workerThread = null;
                            saveHandler = null;
                        }
                    }
                    break;
            }
        }

    }

    /**
     * Any pending save for the same user is removed and the 5 second delay restarts, so a burst of
     * changes leads to one write. The worker thread is created on demand.
     */
    private void scheduleSave(int userId) {
        synchronized (SettingsCache.class) {
            if (workerThread == null) {
                workerThread = new HandlerThread("save");
                workerThread.start();
                saveHandler = new SaveHandler(workerThread.getLooper());
            }
            // The message object is the interned string of the user id, and removeMessages matches
            // objects by identity, so only earlier saves for the same user are dropped.
            saveHandler.removeMessages(SaveHandler.MSG_SAVE, String.valueOf(userId).intern());
            saveHandler.sendMessageDelayed(saveHandler.obtainMessage(SaveHandler.MSG_SAVE, userId, 0,
                    String.valueOf(userId).intern()), 5000);
        }
    }

    /**
     * Writes version 1, then the three tables in the order loadTable reads them. The lock is held
     * only while serialising, so callers are not blocked during file I/O.
     */
    private void saveTable(int userId) {
        Parcel parcel = Parcel.obtain();
        try {
            String filePath = VirtualPackageManager.getSettingsPath(userId);
            parcel.writeInt(1);  // 版本标识
            synchronized (SettingsCache.class) {
                writeMap(mainCache.get(userId), parcel);
                writeMap(secureCache.get(userId), parcel);
                writeMap(globalCache.get(userId), parcel);
            }

            byte[] data = parcel.marshall();
            if (data != null && data.length > 0) {
                try {
                    File file = new File(filePath);
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    FileOutputStream os = new FileOutputStream(file);
                    try {
                        os.write(data);
                    } finally {
                        os.close();
                    }
                } catch (IOException e) {

                }
            }
        } catch (Exception e) {

        } finally {
            parcel.recycle();
        }
        // When no other save is queued, a close is scheduled 60 seconds out; if a save arrives in
        // the meantime, the close step keeps the thread alive.
        if (!saveHandler.hasMessages(SaveHandler.MSG_SAVE)) {
            saveHandler.sendEmptyMessageDelayed(SaveHandler.MSG_CLOSE, 60000);
        }
    }

    /**
     * A null map is written as count 0, so the reader still finds three blocks.
     */
    private void writeMap(Map<String, String> map, Parcel parcel) {
        if (map != null) {
            parcel.writeInt(map.size());
            for (String key : map.keySet()) {
                parcel.writeString(key);
                parcel.writeString(map.get(key));
            }
        } else {
            parcel.writeInt(0);
        }
    }

    /**
     * Removes a key from the user's cached table and schedules a save only if the key was present;
     * an absent key causes no write.
     */
    public void removeKey(int userId, int table, String key) {

        SparseArray<Map<String, String>> cacheMap = caches[table];

        synchronized (SettingsCache.class) {
            if (cacheMap.get(userId) == null) {
                loadTable(userId);
            }
            Map<String, String> map = cacheMap.get(userId);
            if (map != null && map.containsKey(key)) {
                map.remove(key);
                scheduleSave(userId);
            }
        }
    }

    /**
     * A key found in the cache is returned without asking the system, even when its value is null.
     * Otherwise the value comes from the Settings table matching the index; for example, table 1
     * with an uncached key returns Settings.Secure's value.
     */
    public String getSetting(int userId, int table, String key) {

        SparseArray<Map<String, String>> cacheMap = caches[table];

        synchronized (SettingsCache.class) {
            if (cacheMap.get(userId) == null) {
                loadTable(userId);
            }
            Map<String, String> map = cacheMap.get(userId);

            if (map.containsKey(key)) {
                return map.get(key);
            }
        }

        // This lookup runs outside the lock, and its result is not stored in the cache.
        switch (table) {
            case 0:
                return Settings.System.getString(this.resolver, key);
            case 1:
                return Settings.Secure.getString(this.resolver, key);
            case 2:
                return Settings.Global.getString(this.resolver, key);
            default:
                return null;
        }
    }

    /**
     * A null value is stored only when the key currently holds a non-null one. The key then stays
     * in the map with null, so getSetting returns null instead of the system value.
     */
    public void putSetting(int userId, int table, String key, String value) {

        SparseArray<Map<String, String>> cacheMap = caches[table];

        synchronized (SettingsCache.class) {
            if (cacheMap.get(userId) == null) {  // 如果内存中还没有对应缓存，则从文件中读出来并放入缓存
                loadTable(userId);
            }
            Map<String, String> map = cacheMap.get(userId);
            if (!TextUtils.equals(map.get(key), value)) {  // 预防值没变化，就没必要保存了
                map.put(key, value);
                scheduleSave(userId);
            }
        }
    }

}
