/*
 * Writes diagnostic text to two files in a "DCIM/logs" folder on external storage: one for general
 * messages and one for exceptions, each name prefixed "v8" or "v7" by SandboxConfig.isArm64. Each
 * public logging method checks its flag and that the file exists, then builds a body string and
 * hands it to writeLog. writeLog adds a header with the time, thread, process and ids, and posts
 * both strings to a handler on a dedicated "log" thread. That handler appends them to the file
 * chosen by the message code, so all disk writes are serialised off the calling thread. The flags
 * start from whether the files exist when the class loads, and the enable methods can change them
 * later.
 */
package com.melvabex.sandbox;

import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melvabex.sandbox.c.client.AltClient;
import com.melvabex.sandbox.p.FileUtils;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import mod.loader.hook.SandboxBootstrap;
import mod.loader.hook.SandboxConfig;

public class ArgLogger {
    public static boolean FORCE_INSTALL_IGNORE_SIGCHECK;
    public static boolean DUMP_REFLECTION_INFO;
    public static boolean DUMP_APPLICATION_INFO;
    
    /**
     * Logs the method, then one line per argument giving its runtime class name and toString
     * value; a null argument prints as "arg[null]". A null or empty array logs only the method
     * line.
     */
    public static void dumpArgs(Method method, Object[] object) {
        if (!ArgLogger.isSandboxLogEnabled()) {
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("\n\t\u2192\u2192\u2192");
        stringBuilder.append(method);
        if (object != null && object.length > 0) {
            for (Object arg : object) {
                if (arg != null) {
                    stringBuilder.append("\n\t\u2192\u2192\u2192arg[");
                    stringBuilder.append(arg.getClass().getName());
                    stringBuilder.append("] == [");
                    stringBuilder.append(arg);
                    stringBuilder.append("]");
                    continue;
                }
                stringBuilder.append("\n\t\u2192\u2192\u2192arg[null]");
            }
        }
        
        // The stack trace is captured here, in the public method, so the frame depth that writeLog
        // reads at index 3 is counted from this call site. The same pattern is used by every other
        // public logging method.
        writeLog( LOG1, Thread.currentThread().getStackTrace(), stringBuilder.toString(), null);
    }
    
    /**
     * Returns silently for null, String and boxed values. For any other object it lists the
     * declared fields (modifiers, name, current value) and declared method signatures of the
     * runtime class only; inherited members are not included.
     */
    public static void dumpObject(Object object) {
        if (!ArgLogger.isSandboxLogEnabled()) {
            return;
        }
        if (object == null) {
            return;
        }
        if (ArgLogger.isPrimitiveOrWrapperOrString(object)) {
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        Class<?> clazz = object.getClass();
        stringBuilder.append(clazz.getName()).append("*****");
        for (Field field : clazz.getDeclaredFields()) {
            try {
                // setAccessible allows private fields to be read. Any exception while reading
                // drops only that field, and the loop continues with the next one.
                field.setAccessible(true);
                Object object2 = field.get(object);
                stringBuilder.append("\n\t").append(Modifier.toString(field.getModifiers())).append(" ").append(field.getName()).append(" = ").append(object2);
            }
            catch (Exception exception) {
            }
        }
        for (Method method : clazz.getDeclaredMethods()) {
            stringBuilder.append("\n\t").append(Modifier.toString(method.getModifiers())).append(" ").append(method.getReturnType().getSimpleName()).append(" ").append(method.getName()).append(" ");
            Class<?>[] classArray = method.getParameterTypes();
            stringBuilder.append("( ");
            for (int i = 0; i < classArray.length; ++i) {
                Class<?> clazz2 = classArray[i];
                stringBuilder.append(clazz2.getSimpleName());
                // The separator is skipped after the last parameter. For example, parameters int
                // and String print as "( int, String )", and no parameters print as "(  )".
                if (i >= classArray.length - 1) continue;
                stringBuilder.append(", ");
            }
            stringBuilder.append(" )");
            Class<?>[] classArray2 = method.getExceptionTypes();
            // A method with no declared exceptions ends its line here without a " throws " part.
            if (classArray2.length <= 0) continue;
            stringBuilder.append(" throws ");
            for (int i = 0; i < classArray2.length; ++i) {
                Class<?> clazz3 = classArray2[i];
                stringBuilder.append(clazz3.getSimpleName());
                if (i >= classArray2.length - 1) continue;
                stringBuilder.append(", ");
            }
        }
        writeLog( LOG1, Thread.currentThread().getStackTrace(), stringBuilder.toString(), null);
    }
    
    /**
     * Exception logging also requires the file to exist, so setting the flag alone does not start
     * logging unless the exception log file is present.
     */
    public static void enableSandboxExpLog(boolean z) {
        ArgLogger.log2 = z;
        FileUtils.switchFile(ArgLogger.log2file, z);
    }
    
    /**
     * The general log has the same gate: the flag plus the existence of log1file, both checked on
     * every call.
     */
    public static void enableSandboxLog(boolean z) {
        ArgLogger.log1 = z;
        FileUtils.switchFile(ArgLogger.log1file, z);
    }
    
    /**
     * Returns true for String and for the eight wrapper classes Integer, Long, Double, Float,
     * Boolean, Character, Byte and Short.
     */
    private static boolean isPrimitiveOrWrapperOrString(Object object) {
        if (object instanceof String) {
            return true;
        }
        Class<?> cls = object.getClass();
        boolean z = (cls.isPrimitive() || cls == Integer.class || cls == Long.class || cls == Double.class || cls == Float.class || cls == Boolean.class || cls == Character.class || cls == Byte.class || cls == Short.class);
        return z;    
    }
    
    public static boolean isSandboxExpLogEnabled() {
        // Existence is re-checked on each call, so deleting the file from outside stops further
        // entries.
        return ArgLogger.log2 && ArgLogger.log2file.exists();
    }
    
    public static boolean isSandboxLogEnabled() {
        return ArgLogger.log1 && ArgLogger.log1file.exists();
    }
    
    public static void log(String string, Object ... object) {
        try {
            if (!ArgLogger.isSandboxLogEnabled()) {
                return;
            }
            // A null format string gives a null body, and writeLog then writes the header line
            // only. A bad format or argument mismatch throws here and is swallowed by the catch.
            String string2 = string == null ? null : String.format(string, object);
            writeLog(LOG1, Thread.currentThread().getStackTrace(), string2, null);
        }
        catch (Throwable throwable) {}
    }
    
    public static void log(int n, Object... object) {
        if (!ArgLogger.isSandboxLogEnabled()) {
            return;
        }
        // The message comes from an application string resource formatted with the arguments. This
        // overload has no try/catch, so a missing resource or a null application propagates to the
        // caller.
        String string = SandboxBootstrap.getApplication().getString(n, object);
        writeLog(LOG1, Thread.currentThread().getStackTrace(), string, null);
    }
    
    public static void logA(Object ... object) {
        try {
            if (!ArgLogger.isSandboxLogEnabled()) {
                return;
            }
            StringBuilder stringBuilder = new StringBuilder();
            // Arguments are joined with no separator. For example, logA("id=", 5, null) logs
            // "id=5null".
            for (Object object2 : object) {
                stringBuilder.append(object2);
            }
            writeLog(LOG1, Thread.currentThread().getStackTrace(), stringBuilder.toString(), null);
        }
        catch (Throwable throwable) {}
    }
    
    /**
     * This overload is gated on the exception-log switch, not the general one. It writes the
     * message alone to the general log and the message with the stack trace to the exception log.
     */
    public static void logException(String throwable, Throwable throwable2) {
        if (!ArgLogger.isSandboxExpLogEnabled()) {
            return;
        }
        writeLog(LOG1, Thread.currentThread().getStackTrace(), throwable, null);
        writeLog(LOG2, Thread.currentThread().getStackTrace(), throwable, throwable2);
    }
    
    public static void logException(Throwable throwable) {
        if (!ArgLogger.isSandboxExpLogEnabled()) {
            return;
        }
        // getLocalizedMessage may return null, in which case the general log entry is header-only.
        // A null throwable throws here.
        String string = throwable.getLocalizedMessage();
    
        writeLog( LOG1, Thread.currentThread().getStackTrace(), string, null);
        writeLog( LOG2, Thread.currentThread().getStackTrace(), "Exception ...", throwable);
    }
    
    public static void logException(Throwable throwable, String string, Object... object) {
        if (!ArgLogger.isSandboxExpLogEnabled()) {
            return;
        }
        // Here the exception log entry carries the formatted text as its message, rather than the
        // fixed "Exception ..." used by the one-argument overload.
        String string2 = string == null ? null : String.format(string, object);
        writeLog( LOG1, Thread.currentThread().getStackTrace(), string2, null);
        writeLog( LOG2, Thread.currentThread().getStackTrace(), string2, throwable);
    }
    
    /**
     * Calls FileUtils.createFile with true only for the logs whose flag is currently set.
     */
    public static void resetLogFile() {
        if (ArgLogger.log1) {
            FileUtils.createFile(ArgLogger.log1file, true);
        }
        if (ArgLogger.log2) {
            FileUtils.createFile(ArgLogger.log2file, true);
        }
    }
    
    // Builds a header line and a body line and hands them to the log thread.
    private static void writeLog(int n, StackTraceElement[] stackTraceElementArray, String object, Throwable t) {
        // One timestamp serves both the header's clock time and the elapsed time since the
        // previous entry. It is then stored as lastTime after the message is posted.
        long l = System.currentTimeMillis();
        String[] string = new String[]{"", ""};
        // The header holds fixed build numbers, the time as HH:mm:ss.SSS, the thread name, process
        // name, uid, pid, tid, and the milliseconds since the last entry. The %S conversions
        // upper-case their arguments.
        string[0] = String.format(Locale.getDefault(), "\u3010vn%S-vc%d-%S; Thread:%s\u3011%s----uid%d-pid%d-tid%d{%dms}", "2.13.6", 155, new SimpleDateFormat("HH:mm:ss.SSS", Locale.CHINA).format(new Date(l)), Thread.currentThread().getName(), AltClient.getProcessName(), android.os.Process.myUid(), android.os.Process.myPid(), android.os.Process.myTid(), l - lastTime);
        if (t != null) {
            // Unwraps a reflective call failure so the logged trace is the exception the invoked
            // method actually threw.
            if (t instanceof InvocationTargetException) {
                t = ((InvocationTargetException)t).getTargetException();
            }
            try {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                PrintStream printStream = new PrintStream(byteArrayOutputStream);
                t.printStackTrace(printStream);
                // The body is a tab, the message, then the full printed stack trace decoded as
                // UTF-8. If printing fails, the body stays empty and only the header is written.
                string[1] = "\t" + object + "\n\t" + new String(byteArrayOutputStream.toByteArray(), StandardCharsets.UTF_8);
            }
            catch (Exception exception) {}
        } else if (object != null) {
            // Without a throwable, the body names the process, the thread, and the class and
            // method at frame 3, followed by the message. If the message is null, the body stays
            // "" and the handler skips it.
            string[1] = "\t\u3010" + AltClient.getProcessName() + "__" + Thread.currentThread().getName() + ":" + stackTraceElementArray[3].getClassName() + "." + stackTraceElementArray[3].getMethodName() + "\u3011" + object;
        }
        // The message code picks the target file in the handler, and the two-string array travels
        // as obj. The file write happens later, in posting order, on the log thread.
        Message.obtain(logHandler, n, string).sendToTarget();
        lastTime = l;
    }

    /**
     * Message codes used as Message.what. The handler treats any value other than LOG1 as the
     * exception log.
     */
    private static final int LOG2 = 2;
    private static final int LOG1 = 0;
    private static final String TAG = "com.melvabex.sandbox.eng";
    private static Handler logHandler;
    /**
     * Time of the previous entry, used for the "{Nms}" gap. It is set at class load and after each
     * post.
     */
    private static long lastTime;
    private static boolean log1;
    private static boolean log2;

    /**
     * Both paths are fixed at class load from external storage, the "DCIM/logs" subfolder and the
     * ABI prefix.
     */
    public static File log1file = new File(new File(Environment.getExternalStorageDirectory(), "DCIM/logs"), ((SandboxConfig.isArm64 ? "v8" : "v7") + "a.sandbox.txt"));

    public static File log2file = new File(new File(Environment.getExternalStorageDirectory(), "DCIM/logs"), ((SandboxConfig.isArm64 ? "v8" : "v7") + "a.sandbox.exp.txt"));

    static {
        // Logging is only active when the log files already exist.
        log1 = (log1file.exists() && log1file.isFile());
        log2 = (log2file.exists() && log2file.isFile());
        // The thread is started once during class initialisation and never quit, so every write
        // for the life of the process runs on it.
        HandlerThread handlerThread = new HandlerThread("log");
        handlerThread.start();
        logHandler = new Handler(handlerThread.getLooper(), new Handler.Callback(){
            @Override
            public boolean handleMessage(@NonNull Message message) {
                try {
                    File file = message.what == LOG1 ? log1file : log2file;
                    // A missing file drops the entry, so logging stops when a file is deleted even
                    // if its flag is still set.
                    if (!file.exists()) {
                        return true;
                    }
                    String[] stringArray = (String[])message.obj;
                    if (stringArray != null && stringArray.length != 0) {
                        // 0x100000 is 1,048,576 bytes. A file over that size is deleted and
                        // recreated before the append, so it can exceed the limit only by the
                        // entries written since the last check.
                        if (file.length() > 0x100000) {
                            file.delete();
                            file.createNewFile();
                        }
                        FileWriter fileWriter = new FileWriter(file, true);
                        BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
                        try {
                            bufferedWriter.write(stringArray[0]);
                            bufferedWriter.newLine();
                            // Each entry is the header line, an optional body line, then a blank
                            // line that separates it from the next entry.
                            if (stringArray.length > 1 && !TextUtils.isEmpty(stringArray[1])) {
                                bufferedWriter.write(stringArray[1]);
                                bufferedWriter.newLine();
                            }
                            bufferedWriter.newLine();
                        } finally {
                            // The nested finally makes sure the FileWriter is closed even if
                            // closing the BufferedWriter throws.
                            try {
                                bufferedWriter.close();
                            } finally {
                                fileWriter.close();
                            }
                        }
                    }
                }
                catch (Exception exception) {}
                // I/O errors are swallowed. Returning true marks every message as handled, whether
                // or not it was written.
                return true;
            }
        });
        lastTime = System.currentTimeMillis();
    }
}
