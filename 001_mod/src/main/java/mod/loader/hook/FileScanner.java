package mod.loader.hook;

import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import mod.loader.arm.MyApp;
import mod.loader.arm.ui.bean.utils.XapkFile;

/**
 * Finds the installable files (XapkFile.isSupport names) on the storage, on its own thread, and
 * tells the listeners on the main thread.
 */
public class FileScanner {
    public interface ScanListener {
        void onProgress(String name);

        void onFilesChanged(Collection<XapkFile> files);
    }

    private static FileScanner instance;
    private final List<ScanListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, XapkFile> files = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Handler handler;

    public static synchronized FileScanner getInstance() {
        if (instance == null) {
            instance = new FileScanner();
        }
        return instance;
    }

    public void start() {
        HandlerThread thread = new HandlerThread("scanner");
        thread.start();
        handler = new Handler(thread.getLooper());
        requestRescan(false);
    }

    /**
     * Downloads and the storage root; force parses known files again.
     */
    public void requestRescan(boolean force) {
        handler.post(() -> scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), 1, force));
        handler.post(() -> scan(Environment.getExternalStorageDirectory(), 0, force));
    }

    /**
     * The whole storage, a few folders deep.
     */
    public void requestFullScan() {
        handler.post(() -> scan(Environment.getExternalStorageDirectory(), 5, false));
    }

    /**
     * Drops the files that are gone.
     */
    public void requestPrune() {
        handler.post(() -> {
            boolean changed;
            synchronized (files) {
                changed = files.values().removeIf(f -> !f.exists());
            }
            if (changed) notifyChanged();
        });
    }

    public void addListener(ScanListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(ScanListener listener) {
        listeners.remove(listener);
    }

    private void scan(File dir, int depth, boolean force) {
        List<File> found = new ArrayList<>();
        collect(dir, depth, found);
        boolean changed = false;
        for (File f : found) {
            String path = f.getAbsolutePath();
            XapkFile old;
            synchronized (files) {
                old = files.get(path);
            }
            if (old != null && !force && old.length() == f.length() && old.lastModified() == f.lastModified()) {
                continue;
            }
            mainHandler.post(() -> {
                for (ScanListener l : listeners) l.onProgress(f.getName());
            });
            XapkFile xapk = new XapkFile(MyApp.getAppContext(), path);
            synchronized (files) {
                files.put(path, xapk);
            }
            changed = true;
        }
        synchronized (files) {
            changed |= files.values().removeIf(f -> !f.exists());
        }
        if (changed) notifyChanged();
    }

    private static void collect(File dir, int depth, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File f : children) {
            if (f.getName().startsWith(".")) continue;
            if (f.isDirectory()) {
                if (depth > 0) collect(f, depth - 1, out);
            } else if (XapkFile.isSupport(f.getName())) {
                out.add(f);
            }
        }
    }

    private void notifyChanged() {
        List<XapkFile> snapshot;
        synchronized (files) {
            snapshot = new ArrayList<>(files.values());
        }
        mainHandler.post(() -> {
            for (ScanListener l : listeners) l.onFilesChanged(snapshot);
        });
    }
}
