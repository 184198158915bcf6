/*
 * Writes timestamped diagnostic entries to two text files on external storage, one for messages
 * and one for exceptions, from a single background thread. Each file's logging starts switched on
 * only if that file already exists, and `enableLog`/`enableExceptionLog` toggle it together with
 * the matching sandbox-side logging in `ArgLogger`. The public log methods check the enabled flag,
 * then `writeLog` builds a header and body and posts them as a `Message`, so disk writes never run
 * on the caller's thread. A shared `lastTime` turns every header into a delay since the previous
 * entry.
 */
package mod.loader.arm;

import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melvabex.sandbox.c.client.AltClient;
import com.melvabex.sandbox.p.FileUtils;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import mod.loader.hook.HtmlTextUtils;
import mod.loader.hook.PrefsStore;

public class AppLog {
    public static final String TAG = "mod.loader.armv8a.app";

    /**
     * Bound to the "log" `HandlerThread` created below, so every file write happens one at a time
     * and in the order the entries were posted.
     */
    private static Handler logHandler;
    /**
     * Message `what` codes: `LOG1` selects the message file, and any other code selects the
     * exception file. `LOG3` also pretty-prints its body as JSON.
     */
    private static final int LOG1 = 0;
    private static final int LOG2 = 1;
    private static final int LOG3 = 2;

    private static File log1file, log2file;

    /**
     * Cached on/off switches. The `is...Enabled` checks also require the file to still exist, so
     * deleting a file stops its logging.
     */
    private static boolean log1 = false;
    private static boolean log2 = false;
    /**
     * Time of the previous entry, used for the `{...ms}` delay in each header.
     */
    private static long lastTime;

    static {
        com.melvabex.sandbox.ArgLogger.FORCE_INSTALL_IGNORE_SIGCHECK = PrefsStore.getBoolean("force_install", false);
        File path = new File(Environment.getExternalStorageDirectory(), "DCIM/logs");
        log1file = new File(path, "v8a.app.txt");
        log2file = new File(path, "v8a.app.exp.txt");

        // Both switches start from whether the file is already present as a regular file, so
        // logging survives restarts without a stored setting.
        log1 = log1file.exists() && log1file.isFile();
        log2 = log2file.exists() && log2file.isFile();

        HandlerThread thread = new HandlerThread("log");
        thread.start();

        logHandler = new Handler(thread.getLooper(), msg -> {
            try {
                File file;
                if (msg.what == LOG1)
                    file = log1file;
                else
                    file = log2file;
                // A missing file means logging was switched off after the entry was queued, so the
                // entry is dropped instead of recreating the file.
                if (!file.exists()) return true;
                String[] s = (String[]) msg.obj;
                if (s == null || s.length == 0) return true;
                // Rotation keeps each file under 1 MiB by deleting it and starting empty, which
                // discards all earlier entries.
                if (file.length() > 1024 * 1024) {
                    file.delete();
                    file.createNewFile();
                }
                try (FileWriter fw = new FileWriter(file, true);
                     BufferedWriter writer = new BufferedWriter(fw)) {
                    writer.write(s[0]);
                    writer.newLine();
                    if (s.length > 1 && !TextUtils.isEmpty(s[1])) {
                        String st = s[1];
                        if (msg.what == LOG3) {
                            try {
                                // If the body does not parse as a JSON object, the exception is
                                // swallowed and the raw text is written unchanged.
                                JsonObject obj = JsonParser.parseString(st).getAsJsonObject();
                                Gson gson = new GsonBuilder().setPrettyPrinting().create();
                                st = gson.toJson(obj);
                            } catch (Exception ignore) {
                            }
                        }
                        writer.write(st);
                        writer.newLine();
                    }
                    // A blank line closes each entry so entries stay visually separated.
                    writer.newLine();
                }
            } catch (Exception ex) {
                // Write failures only reach logcat, because a logging error must not kill the
                // handler thread.
                Log.w(TAG, ex);
            }
            return true;
        });

        lastTime = System.currentTimeMillis();
    }


    /**
     * Updates the flag and hands the same setting to `FileUtils.switchFile` and `ArgLogger`, so
     * the app and the sandbox toggle exception logging together.
     */
    public static void enableExceptionLog(boolean enabled) {
        AppLog.log2 = enabled;
        FileUtils.switchFile(log2file, enabled);
        com.melvabex.sandbox.ArgLogger.enableSandboxExpLog(enabled);
    }

    public static void enableLog(boolean enabled) {
        AppLog.log1 = enabled;
        FileUtils.switchFile(log1file, enabled);
        com.melvabex.sandbox.ArgLogger.enableSandboxLog(enabled);
    }

    public static void ensureMainThread() {
        if (!isMainThread())
            failed(new Exception("ensureMainThread"));
    }

    /**
     * Returns false after reporting through `failed` so callers can bail out when they are on the
     * main thread.
     */
    public static boolean ensureNotMainThread() {
        if (isMainThread()) {
            failed(new Exception("ensureNotMainThread"));
            return false;
        }
        return true;
    }

    public static boolean ensureNotNull(@Nullable Object o) {
        return ensureNotNull(o, "");
    }

    /**
     * `e` becomes the `NullPointerException` message passed to `failed`. The boolean lets callers
     * skip work on a null value.
     */
    public static boolean ensureNotNull(@Nullable Object o, String e) {
        if (o == null) {
            failed(new NullPointerException(e));
            return false;
        }
        return true;
    }


    public static void failed(Throwable e) {
    }


    public static boolean isAppExpLogEnabled() {
        return log2 && log2file.exists();
    }

    public static boolean isAppLogEnabled() {
        return log1 && log1file.exists();
    }

    /**
     * Compares the current thread's `Looper` with the main one. A thread without a `Looper` gets
     * null and therefore counts as not main.
     */
    public static boolean isMainThread() {
        Looper mainLooper = Looper.getMainLooper();
        Looper myLooper = Looper.myLooper();
        return mainLooper == myLooper;
    }

    public static void log(int resid, Object... objs) {
        if (isAppLogEnabled())
            writeLog(LOG1, Thread.currentThread().getStackTrace(), MyApp.getAppContext().getString(resid, objs), null);
    }

    /**
     * Everything, including format errors, is caught so a logging call can never throw into the
     * caller. A null `log` still writes a header-only entry.
     */
    public static void log(String log, Object... objs) {
        try {
            if (isAppLogEnabled())
                writeLog(LOG1, Thread.currentThread().getStackTrace(), log == null ? null : HtmlTextUtils.formatSafe(log, objs), null);
        } catch (Throwable ignore) {
        }
    }

    public static void logException(Throwable e) {
        if (isAppExpLogEnabled())
            writeLog(LOG2, Thread.currentThread().getStackTrace(), null, e);
    }

    /**
     * The message goes to the message file and the exception to the exception file, but both are
     * gated only on exception logging. The handler drops the message if its file is missing. The
     * second entry's delay is near zero because the first updates `lastTime`.
     */
    public static void logException(Throwable e, String log, Object... objs) {
        if (isAppExpLogEnabled()) {
            writeLog(LOG1, Thread.currentThread().getStackTrace(), log == null ? null : HtmlTextUtils.formatSafe(log, objs), null);
            writeLog(LOG2, Thread.currentThread().getStackTrace(), null, e);
        }
    }

    public static void logw(String msg, Object... objs) {
        HtmlTextUtils.formatSafe(msg, objs);
    }

    /**
     * Files are recreated only for logs that are currently on. Then every app and sandbox log is
     * switched off, so logging stays off until it is enabled again.
     */
    public static void resetLogFile() {
        if (log1)
            FileUtils.createFile(log1file, true);
        if (log2)
            FileUtils.createFile(log2file, true);
        com.melvabex.sandbox.ArgLogger.resetLogFile();
        enableLog(false);
        enableExceptionLog(false);
        com.melvabex.sandbox.ArgLogger.enableSandboxLog(false);
        com.melvabex.sandbox.ArgLogger.enableSandboxExpLog(false);
    }

    /**
     * Restarts the delay baseline, so the next entry's `{...ms}` counts from now.
     */
    public static void resetLogTime() {
        lastTime = System.currentTimeMillis();
    }

    /**
     * `strings[0]` is the header and `strings[1]` the body, left empty when there is neither a
     * message nor an exception. `sts` is captured by the public caller so frame 3 names the code
     * that called the log method.
     */
    private static void writeLog(int type, StackTraceElement[] sts, String log, Throwable e) {
        long currentTime = System.currentTimeMillis();
        String[] strings = {"", ""};
        // Header example: if `lastTime` is 1000 and `currentTime` is 1450, the braces show
        // `{450ms}`.
        strings[0] = String.format(Locale.getDefault(),
                "【vn%S-vc%d-%S; Thread:%s】%s----uid%d-pid%d-tid%d{%dms}",
                "2.5.3", 253,
                new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault()).format(new Date(currentTime)),
                Thread.currentThread().getName(), AltClient.getProcessName(),
                android.os.Process.myUid(), android.os.Process.myPid(), android.os.Process.myTid(),
                currentTime - lastTime);


        if (e != null) {
            try (ByteArrayOutputStream baos = new ByteArrayOutputStream();
                 PrintStream ps = new PrintStream(baos)) {
                e.printStackTrace(ps);
                // The stack trace is printed into memory and decoded as UTF-8, with the optional
                // message on its own tab-indented line in front.
                strings[1] = "\t" + (log == null ? "" : log + "\n\t") + new String(baos.toByteArray(), Charset.forName("utf8"));
            } catch (IOException ignored) {
            }
        } else if (log != null) {
            // With fewer than four frames no caller can be named, so only the delay and the
            // message are written.
            if (sts != null && sts.length > 3)
                strings[1] = String.format(Locale.getDefault(), "\t【%s::%s()】%dms: %s",
                        sts[3].getClassName(), sts[3].getMethodName(),
                        currentTime - lastTime, log);
            else
                strings[1] = String.format(Locale.getDefault(), "\t%dms: %s", currentTime - lastTime, log);
        }
        // The entry is queued rather than written here, and `lastTime` advances even if the
        // handler later drops the entry.
        Message.obtain(logHandler, type, strings).sendToTarget();
        lastTime = currentTime;
    }

}
