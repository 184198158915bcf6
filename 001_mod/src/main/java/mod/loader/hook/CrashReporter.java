/*
 * Collects crash reports for sandboxed packages and writes each one to a log directory per package
 * under the app's external files. Native crashes arrive over a local socket served by
 * DebuggerThread, which starts when the singleton is built. That thread maps the peer pid to a
 * process record, has native code prepare and emit the report, then calls reportCrash.
 * queueCrashReport drops repeats for a package within 10 seconds and posts a CrashRecord to a
 * handler thread it creates on demand. There writeCrashReport saves a logcat dump plus crash
 * details, and listeners get its result code. The handler thread quits itself about 5 seconds
 * after the last record is handled.
 */
package mod.loader.hook;

import android.content.Context;
import android.net.Credentials;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.melvabex.sandbox.NativeUtils;
import com.melvabex.sandbox.c.client.AltClient;
import com.melvabex.sandbox.p.PluginHelper;
import com.melvabex.sandbox.s.service.AltServiceManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CrashReporter {
    /**
     * Created once by getInstance and holds the application context.
     */
    private static CrashReporter instance;

    private Context context;

    private AltServiceManager pluginService;

    private HandlerThread crashThread;
    private Handler crashHandler;

    /**
     * Stores, for each package, the time in milliseconds of its last successful write.
     * queueCrashReport reads it from caller threads while the crash thread writes it, hence the
     * concurrent map.
     */
    private Map<String, Long> lastReportTimes;

    private DebuggerThread debuggerThread;

    /**
     * Listeners are held weakly, and ones already collected are removed the next time
     * notifyListeners iterates.
     */
    private Set<WeakReference<CrashListener>> listeners;

    private CrashReporter(Context context) {
        this.context = context;
        this.lastReportTimes = new ConcurrentHashMap<>();
        this.debuggerThread = new DebuggerThread();
        this.listeners = new HashSet<>();

        debuggerThread.start();
    }

    /**
     * Returns null until setService is called, so records queued before that have no activity
     * stack section.
     */
    private String getActivityStack() {
        if (pluginService != null) {
            return pluginService.dumpTaskStack();
        }

        return null;
    }

    public static File getCrashDir(Context context, String pkgName) {
        return new File(context.getExternalFilesDir("log"), pkgName);
    }

    /**
     * The temp file, with prefix ".crashlog", is created in the shared log directory and not the
     * package directory; writeCrashReport later renames it into the package directory. Returns
     * null if creation fails.
     */
    public static File createCrashLogFile(Context context) {
        File logDir = context.getExternalFilesDir("log");
        try {
            return File.createTempFile(".crashlog", "", logDir);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Synchronized so concurrent first calls build a single instance, and the application context
     * is stored rather than the caller's.
     */
    public synchronized static CrashReporter getInstance(Context context) {
        if (instance == null)
            instance = new CrashReporter(context.getApplicationContext());

        return instance;
    }

    /**
     * Result codes: 0 written, -1 empty package, -2 storage not mounted, -3 writing failed, -4
     * temp file missing. The size check outside the lock is only a fast exit; removal of dead
     * references happens under the lock.
     */
    private void notifyListeners(String pkgName, int result) {
        if (listeners.size() > 0) {
            synchronized (listeners) {
                Iterator<WeakReference<CrashListener>> lit = listeners.iterator();
                while (lit.hasNext()) {
                    WeakReference<CrashListener> ref = lit.next();
                    CrashListener l = ref.get();
                    if (l != null) {
                        l.onCrash(pkgName, result);
                    } else
                        lit.remove();
                }
            }
        }
    }

    private int writeCrashReport(CrashRecord record) {
        if (TextUtils.isEmpty(record.packageName))
            return -1;

        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            return -2;

        File dir = getCrashDir(context, record.packageName);

        // The crash count is raised before any file work, so it still counts when the method later
        // returns -4 or -3.
        PluginHelper.increaseCrashRecord(AltClient.getVuid(), record.packageName);

        dir.getAbsolutePath();
        if (!dir.exists())
            dir.mkdirs();

        File file = createCrashLogFile(context);
        if (file == null || !file.exists())
            return -4;

        boolean result = false;
        try {
            // Captured before the optional sleep, so the "crash time" line marks when handling
            // began and not when logcat ran.
            long timestamp = System.currentTimeMillis();
            // Sleeping first means log lines written during the delay are included in the dump
            // below.
            if (record.delayMillis > 0)
                Thread.sleep(record.delayMillis);
            // Dumps the last 1000 lines of the main buffer and exits (-d), writing straight into
            // the temp file; waitFor makes sure logcat has finished before the file is reopened
            // for appending.
            Runtime.getRuntime().exec("logcat -v threadtime -d -b main -t 1000 -f " + file.getAbsolutePath()).waitFor();

            // The append flag keeps the logcat output already in the file.
            FileWriter fw = new FileWriter(file.getAbsolutePath(), true);
            PrintWriter pw = new PrintWriter(fw);

            pw.write("\n\n--------crash info start-------\n");
            pw.write("crash vuid=" + record.userId + "\n");
            pw.write("crash hasactivity=" + record.hasActivity + "\n");
            pw.write("crash time=" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(timestamp)) + "\n");
            if (record.extraLog != null)
                pw.append(record.extraLog);
            pw.write("--------crash info end-------\n");
            if (record.activityStack != null) {
                pw.write("\n--------activity stack start-------\n");
                pw.write(record.activityStack);
                pw.write("--------activity stack end-------\n");
            }

            pw.flush();
            pw.close();

            // When the package directory holds 5 or more files, the one with the smallest name is
            // deleted. Since names are "log_" followed by a zero-padded timestamp, this is the
            // oldest. Only one file is removed per call: with 5 files, 4 remain and the new one
            // makes 5 again.
            File[] files = dir.listFiles();
            if (files != null) {
                if (files.length >= 5) {
                    File oldest = null;
                    for (File f : files) {
                        if (oldest == null || oldest.getName().compareTo(f.getName()) > 0)
                            oldest = f;
                    }

                    if (oldest != null)
                        oldest.delete();
                }
            }

            // Named from the current time, which is taken after the delay and logcat, so it can be
            // later than the crash time inside the file.
            File logFile = new File(dir, "log_" + new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss.SSS").format(new Date()));
            if (!logFile.exists())
                logFile.createNewFile();

            file.renameTo(logFile);

            // Set only after a successful write, so a failed attempt does not suppress the next
            // report for that package.
            lastReportTimes.put(record.packageName, System.currentTimeMillis());

            result = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // On any failure the temp file is removed so it does not pile up in the log directory.
        if (!result) {
            file.delete();
            return -3;
        }
        return 0;
    }

    public void setService(AltServiceManager pluginService) {
        this.pluginService = pluginService;
    }

    /**
     * Always goes through the 10-second suppression.
     */
    public void reportCrash(int vuid, String pkgName, String extraLog, int delayMillis, boolean hasActivity) {
        queueCrashReport(vuid, pkgName, extraLog, delayMillis, hasActivity, false);
    }

    /**
     * Example: a report for a package is written at t=0, so another queued at t=4000 ms returns
     * silently, while one at t=12000 ms is queued. The window counts from the end of the write,
     * not from when it was queued. An empty package name notifies -1 at once on the caller's
     * thread without queueing.
     */
    public void queueCrashReport(int vuid, String pkgName, String extraLog, int delayMillis, boolean hasActivity, boolean bypassSuppression) {
        if (TextUtils.isEmpty(pkgName)) {
            notifyListeners(pkgName, -1);
            return;
        }

        Long timestamp = lastReportTimes.get(pkgName);
        if (timestamp != null && !bypassSuppression) {
            if (System.currentTimeMillis() - timestamp < 10000)
                return;
        }

        // The class lock guards the thread and handler fields against the shutdown in CrashHandler
        // case 2, which nulls them under the same lock.
        synchronized (CrashReporter.class) {
            if (crashThread == null) {
                crashThread = new HandlerThread("crashthread");
                crashThread.start();
                crashHandler = new CrashHandler(crashThread.getLooper());
            }

            // Cancels any pending shutdown so the thread stays alive to handle this record.
            crashHandler.removeMessages(2);

            Message msg = Message.obtain();
            CrashRecord record = new CrashRecord();
            record.userId = vuid;
            record.packageName = pkgName;
            record.extraLog = extraLog;
            record.delayMillis = delayMillis;
            // The activity stack is taken at queue time on the caller's thread, not when the
            // report is written.
            record.activityStack = getActivityStack();
            record.hasActivity = hasActivity;
            msg.what = 1;
            msg.obj = record;

            crashHandler.sendMessage(msg);
        }
    }

    private class CrashRecord {
        public String packageName;
        public int userId;
        public int delayMillis = 0;
        public String extraLog;
        public String activityStack;
        public boolean hasActivity;
    }

    /**
     * Accepts one connection at a time on the local socket "sandbox_debuggerd". running is cleared
     * only when binding fails, in which case the loop is skipped and the thread ends.
     */
    public class DebuggerThread extends Thread {

        private LocalServerSocket serverSocket;

        private boolean running = true;

        public DebuggerThread() {
            setName("sandbox_debuggerd");
        }

        @Override
        public void run() {
            super.run();

            try {
                serverSocket = new LocalServerSocket("sandbox_debuggerd");
            } catch (IOException e) {
                e.printStackTrace();
                running = false;
            }

            while (running) {
                LocalSocket socket = null;
                try {
                    socket = serverSocket.accept();
                    // The peer's pid, taken from the kernel credentials, is combined with the
                    // reported thread id to find /proc/<pid>/task/<tid>.
                    Credentials cred = socket.getPeerCredentials();
                    // The native crash handler sends the crashing thread id followed by two more ints.
                    byte[] buffer = new byte[12];
                    // Native byte order is used so the three ints match the raw layout written by
                    // native code on the same device.
                    ByteBuffer tidBuffer = ByteBuffer.wrap(buffer).order(ByteOrder.nativeOrder());
                    socket.getInputStream().read(buffer);
                    int crashTid = tidBuffer.getInt();
                    int sig = tidBuffer.getInt();
                    int errno = tidBuffer.getInt();

                    // A report is prepared only if that thread still exists and the pid belongs to
                    // a known process record with an initPackage; otherwise isPrepared stays false
                    // and nothing is reported.
                    File taskDir = new File(String.format(Locale.ENGLISH, "/proc/%d/task/%d", cred.getPid(), crashTid));
                    boolean isPrepared = false;
                    AltServiceManager.ProcessRecord record = null;
                    if (taskDir.exists()) {
                        record = pluginService.getProcessByPid(cred.getPid());

                        if (record != null && record.initPackage != null)
                            isPrepared = NativeUtils.nativePrepareCrashReport(cred.getPid(), crashTid);
                    }

                    try {
                        // The one-byte reply is sent, and the socket closed, for every connection
                        // before any reporting work; write failures are ignored.
                        socket.getOutputStream().write(0);
                    } catch (Exception e) {
                    }

                    socket.close();

                    // isPrepared can only be true when record was found with a non-null
                    // initPackage, so record is safe to read here.
                    if (isPrepared) {
                        NativeUtils.nativeCrashReport(cred.getPid(), crashTid, sig, errno);
                        // The top-activity flag is passed both to the report and to the bridge
                        // callback.
                        boolean hasActivity = pluginService.isTopActivityOfPid(cred.getPid());
                        reportCrash(record.uid, record.initPackage, null, 0, hasActivity);

                        // The bridge is told about the crash even when reportCrash dropped the
                        // report under the 10-second rule.
                        AltBridge callback = AltServiceManager.getBridge();
                        if (callback != null)
                            callback.onProcessCrashed(record.initPackage, hasActivity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (socket != null) {
                        try {
                            socket.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }

            if (serverSocket != null) {
                try {
                    serverSocket.close();
                } catch (IOException e) {

                }
            }
        }
    }

    /**
     * What 1 writes a record and notifies listeners on the crash thread. Once no further records
     * are queued, it schedules what 2 after 5000 ms, which quits the thread if it is still idle.
     */
    private class CrashHandler extends Handler {
        public CrashHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    int result = writeCrashReport((CrashRecord) msg.obj);
                    notifyListeners(((CrashRecord) msg.obj).packageName, result);
                    if (!hasMessages(1)) {
                        removeMessages(2);
                        sendEmptyMessageDelayed(2, 5000);
                    }
                    break;
                case 2:
                    // hasMessages(1) is checked again under the class lock, so a record posted
                    // during the 5-second wait keeps the thread alive. After the fields are
                    // nulled, the next queueCrashReport builds a new thread.
                    synchronized (CrashReporter.class) {
                        if (!hasMessages(1)) {
                            removeMessages(2);
                            crashThread.quit();

                            crashThread = null;
                            crashHandler = null;
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Called on the crash thread with the write result, or on the reporting thread with -1 for an
     * empty package.
     */
    public interface CrashListener {
        void onCrash(String pkgName, int result);
    }
}
