/*
 * Keeps, per app uid, the download requests recorded in a sandbox and serves them through a binder
 * stub registered as the download service. init loads the saved list from the .downloadconfig data
 * file, drops requests whose ids the system downloads provider no longer lists, then publishes the
 * binder. addRequest and pruning change the SparseArray under its own lock and schedule a
 * debounced save on the main looper, and saveConfig writes the whole map back. resolveIntent uses
 * the recorded requests to redirect download-complete broadcasts, and listeners hear of
 * completion, progress and removal.
 */
package mod.loader.hook;

import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.SparseArray;

import com.melvabex.sandbox.s.download.AltDownloadRequest;
import com.melvabex.sandbox.s.service.AltServiceManager;
import com.melvabex.sandbox.s.service.BinderRegistry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DownloadManager2 extends ServiceInterface.Stub {
    private static final int MSG_SAVE_CONFIG = 1;
    private AltServiceManager service;
    private static volatile DownloadManager2 INSTANCE;
    /**
     * Change counter that starts at 1 and is bumped by every addRequest; queryRequests compares it
     * against the caller's last seen value, and it is not the file format version.
     */
    private volatile int version = 1;
    private Handler handler;
    private Handler.Callback messageCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 1)
                saveConfig();
            // Returning false lets the Handler carry on with its own handleMessage after the save.
            return false;
        }
        
    };
    private void pruneMissingDownloads()
    {
        /*
         * Удаляет из кэша запросы, загрузок которых больше нет в DownloadProvider.
         */
        try
        {
            ContentResolver resolver = service.getContext().getContentResolver();
            // Only the id column is read, and every id the provider returns for this context goes
            // into a set used for the membership test below.
            Cursor cursor = resolver.query(Uri.parse("content://downloads/my_downloads"), new String[]{ DownloadManager.COLUMN_ID }, null, null, null);
            if (cursor == null)
            {
                return;
            }
            // With at least one provider row, requests are kept only if their id appears; with no
            // rows, every uid's list is dropped.
            if (cursor.getCount() > 0)
            {
                Set<Long> ids = new HashSet<Long>();
                while (cursor.moveToNext())
                {
                    ids.add(cursor.getLong(0));
                }
                // проверяем записи каждого uid
                boolean modified = false;
                synchronized (requestsByUid)
                {
                    int n = requestsByUid.size();
                    for (int i = 0; i < n; ++i)
                    {
                        List<AltDownloadRequest> list = requestsByUid.valueAt(i);
                        if (list != null)
                        {
                            Iterator<AltDownloadRequest> iter =
                            list.iterator();
                            while (iter.hasNext())
                            {
                                AltDownloadRequest x = iter.next();
                                if (!ids.contains(x.id))
                                {
                                    iter.remove();
                                    modified = true;
                                }
                            }
                        }
                    }
                }
                if (modified)
                {
                    scheduleSave(false);
                }
            }
            else
            {
                int n = requestsByUid.size();
                synchronized (requestsByUid)
                {
                    requestsByUid.clear();
                }
                if (n > 0)
                {
                    scheduleSave(false);
                }
            }
            cursor.close();
        }
        catch (Exception e)
        {
        }
    }
    /**
     * Static entry point that saves the given instance at once, bypassing the handler.
     */
    static void runScheduledSave(DownloadManager2 x) {
        x.saveConfig();
    }
    private void scheduleSave
        (
            boolean immediate
        )
    {
        // Removing the pending message first collapses bursts: three calls within five seconds
        // give one save five seconds after the last, while an immediate request posts with no
        // delay.
        handler.removeMessages(MSG_SAVE_CONFIG);
        handler.sendEmptyMessageDelayed(MSG_SAVE_CONFIG, immediate ? 0: 5000);
    }
    private List<DownloadListener2> listeners = new ArrayList<DownloadListener2>();
    /**
     * Запросы загрузок по uid.
     */
    private final SparseArray<List<AltDownloadRequest>> requestsByUid = new SparseArray<>();
    private DownloadManager2
        (
           AltServiceManager service
        )
    {
        this.service = service;
        // The main looper runs every save, whatever thread scheduled it.
        handler = new Handler(Looper.getMainLooper(), messageCallback);
    }
    /**
     * Double-checked lock on a volatile field; only the first call's service is kept, and later
     * arguments are ignored.
     */
    public static DownloadManager2 getInstance(AltServiceManager service) {
        if (INSTANCE == null) {
            synchronized (DownloadManager2.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DownloadManager2(service);    
                }
            }
        }
        return INSTANCE;
    }
    /**
     * загрузить предыдущие загрузки
     */
    private void loadConfig()
    {
        // Starts from an empty map, so a missing or unreadable file leaves no requests.
        requestsByUid.clear();
        File file = VirtualPackageManager.getDataFile(".downloadconfig");
        if (!file.exists()) {
            return;
        }
        Parcel parcel = Parcel.obtain();
        try {
            FileInputStream fis = new FileInputStream(file);
            // The file is read with a single read call; if fewer bytes than its length come back,
            // loading stops with the map still empty.
            int size = (int)file.length();
            byte[] bytes = new byte[size];
            int readed = fis.read(bytes);
            fis.close();
            if (readed != size) {
                return;
            }
            parcel.unmarshall(bytes, 0, size);
            parcel.setDataPosition(0);
            // This local shadows the version field; values above 1 stop loading, and anything
            // below 1 forces a rewrite in the current format.
            int version = parcel.readInt();
            if (version > 1) {
                // we can't understand config file
                return;
            }
            // если мы обновляем версию файла, нам нужно перезаписать его в конце
            boolean writeBack = version < 1;
			int userCount = parcel.readInt();
            // Saved uids are kept only if they are among the user ids the package manager reports
            // now.
            final int[] installedUids = service.getPackageManager().getUserIds();
            synchronized (requestsByUid)
            {
                for (int i = 0; i < userCount; ++i)
                {
                    int uid = parcel.readInt();
                    boolean userInstalled = false;
                    for (int x : installedUids)
                    {
                        if (x == uid)
                        {
                            userInstalled = true;
                            break;
                        }
                    }
                    int reqCount = parcel.readInt();
                    List<AltDownloadRequest> requests = new ArrayList<>();
                    // Requests are parsed even for a dropped uid, because the parcel is read in
                    // sequence and skipping them would misalign the next uid's entry.
                    for (int j = 0; j < reqCount; ++j)
                    {
                        AltDownloadRequest req = new AltDownloadRequest(parcel);
                        requests.add(req);
                    }
                    if (userInstalled)
                    {
                        requestsByUid.put(uid, requests);
                    }
                    else
                    {
                        writeBack = true;
                    }
                }
                if (writeBack)
                {
                    // Rewriting at once removes the stale uids from the file; the monitor is
                    // reentrant, so saveConfig's nested lock on the same map does not block.
                    saveConfig();
                }
            }
        }
        catch (Exception e) {
        }
        finally {
            parcel.recycle();
        }
    }
    /**
     * The layout matches loadConfig: format version 1, the uid count, then for each uid its id,
     * its request count and each request's parcel form.
     */
    private void saveConfig()
    {
        byte[] bytes;
        synchronized (requestsByUid)
        {
            Parcel parcel = Parcel.obtain();
            try {
                parcel.writeInt(1);
                int n = requestsByUid.size();
                parcel.writeInt(n);
                for (int i = 0; i < n; ++i) {
                    parcel.writeInt(requestsByUid.keyAt(i));
                    List<AltDownloadRequest> list = requestsByUid.valueAt(i);
                    parcel.writeInt(list.size());
                    for (int j = 0; j < list.size(); ++j) {
                        AltDownloadRequest req = list.get(j);
                        req.writeToParcel(parcel, 0);
                    }
                }
                bytes = parcel.marshall();
            }
            finally {
                parcel.recycle();
            }
            // The write happens while the map lock is still held, so a concurrent addRequest
            // waits; an IOException loses this save without notice.
            File file = VirtualPackageManager.getDataFile(".downloadconfig");
            try {
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    fos.write(bytes);
                }
                finally {
                    fos.close();
                }
            }
            catch (IOException e) {
            }
        }
    }
    @Override
    public Intent resolveIntent
        (
            int uid,
            Intent intent,
            ComponentName fullName
        )
    {
        // Only DOWNLOAD_COMPLETE broadcasts that carry a download id are examined; all others pass
        // through unchanged.
        if (!TextUtils.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE, intent.getAction())) {
            return intent;
        }
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (id <= -1) {
            return intent;
        }
        AltDownloadRequest req = null;
        synchronized (requestsByUid) {
            List<AltDownloadRequest> list = requestsByUid.get(uid);
            if (list != null) {
                for (AltDownloadRequest x : list)
                {
                    if (x.id == id)
                    {
                        req = x;
                        break;
                    }
                }
            }
        }
        if (req != null) {
            // Listeners hear of completion before routing is decided, whichever intent is
            // returned.
            notifyComplete(id);
            if (TextUtils.isEmpty(req.packageName)) {
                return intent;
            }
            if (TextUtils.equals(req.packageName, fullName.getPackageName())) {
                if (TextUtils.isEmpty(req.className)) {
                    return intent;
                }
                if (TextUtils.equals(req.className, fullName.getClassName())) {
                    intent = new Intent("android.intent.action.DOWNLOAD_COMPLETED");
                    intent.setClassName(req.packageName, req.className);
                    if (req.notificationExtras != null) {
                        intent.putExtra("notificationextras", req.notificationExtras);
                    }
                    intent.setData(ContentUris.withAppendedId(Uri.parse("content://downloads/my_downloads"), req.id));
                    return intent;
                }
            }
        }
        // Null covers an unknown id and a receiver whose package or class differs from the
        // recorded one.
        return null;
    }
    public void init()
    {
        loadConfig();
        pruneMissingDownloads();
        // The binder is published only after loading and pruning have finished.
        BinderRegistry.getInstance().addBinder(Context.DOWNLOAD_SERVICE/* = "download" */, this.asBinder());
    }
    public void notifyComplete
        (
            long id
        )
    {
        // Listeners run while the list lock is held, so a callback that blocks delays every other
        // notification.
        synchronized (listeners)
        {
            for (DownloadListener2 x : listeners)
            {
                x.onDownloadComplete(id);
            }
        }
    }
    public void notifyProgress
        (
            int uid,
            long ids,
            String title,
            String desc
        )
    {
        synchronized (listeners)
        {
            for (DownloadListener2 x : listeners)
            {
                x.onDownloadProgress(uid, ids, title, desc);
            }
        }
    }
    @Override
    public void cancelTask(String pkgName)
    {
         // Forwards the package name to the service manager's change notification; no download
         // state changes here.
         service.notifyPackageChanged(pkgName);
    }

    public void notifyRemoved
        (
            long... ids
        )
    {
        synchronized (listeners)
        {
            for (DownloadListener2 x : listeners)
            {
                x.onDownloadRemoved(ids);
            }
        }
    }
    @Override // ServiceInterface.Stub
    public int queryRequests(
        int uid,
        int ver,
        List<AltDownloadRequest> allLists)
    {
        synchronized (requestsByUid) {
            // Example: with version 5, a caller passing 3 gets its uid's requests appended and 5
            // back, and then passing 5 gets nothing added; a null list only returns the version.
            if (this.version > ver && allLists != null) {
                List<AltDownloadRequest> specific = requestsByUid.get(uid);
                if (specific != null)
                {
                    allLists.addAll(specific);
                }
            }
        }
        return this.version;
    }
    @Override // ServiceInterface.Stub
    public void addRequest(int uid, AltDownloadRequest request)
    {
        synchronized (requestsByUid) {
            // The bump happens under the map lock, so a query that sees the new version also sees
            // the new request.
            ++version;
            List<AltDownloadRequest> set = requestsByUid.get(uid);
            if (set == null) {
                set = new ArrayList<AltDownloadRequest>();
                requestsByUid.put(uid, set);
            }
            set.add(request);
        }
        long id = request.id;
        // The save is delayed five seconds and merged with any further additions.
        scheduleSave(false);
    }
    public interface DownloadListener2 {
        void onDownloadComplete(long id);
        void onDownloadProgress(int uid, long id, String title, String desc);
        void onDownloadRemoved(long... ids);
    }
}
