/*
 * Writes log lines to logcat and to a rotating set of files on external storage. Every call
 * prefixes the tag with "Logger=>>" and goes to logcat only when enabled is true; independently, a
 * level at or above minLevel is formatted with the caller found from the current stack and handed
 * to a LogWriter task. LogWriter keeps ten slots numbered 0 to 9, saves the current slot in
 * SharedPreferences and moves to the next one, wrapping 9 to 0, when a file would pass 2 MB. The
 * log directory and application context are resolved lazily and cached in static fields.
 */
package hik.business.bbg.hipublic.core;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hik.business.bbg.hipublic.utils.BaseTask;
import hik.business.bbg.hipublic.utils.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class Logger2 {
    private static final SparseArray<String> levelNames;
    /**
     * Gates logcat output only; file writing depends on minLevel alone.
     */
    public static boolean enabled;
    /**
     * Compared with android.util.Log levels; the default INFO means debug (3) and verbose (2)
     * calls skip the file while error (6) is written.
     */
    public static int minLevel;
    private static String logDir;
    private static Context appContext;

    public static void verbose(String tag, String msg) {
        log(Log.VERBOSE, tag, msg);
    }

    public static void debug(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void error(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    /**
     * The throwable's stack reaches the file line only; logcat receives the message without it.
     */
    public static void errorWithThrowable(String tag, String msg, Throwable throwable) {
        log(Log.ERROR, tag, msg, throwable);
    }

    private static void log(int level, String tag, String msg) {
        log(level, tag, msg, null);
    }

    private static void log(int level, String tag, String msg, @Nullable Throwable throwable) {
        tag = "Logger=>>" + tag;
        msg = msg == null ? "" : msg;
        if (enabled) {
            // Levels outside these five constants print nothing to logcat but still go to the file
            // if at or above minLevel.
            switch (level) {
                case Log.VERBOSE:
                    Log.v(tag, msg);
                    break;
                case Log.DEBUG:
                    Log.d(tag, msg);
                    break;
                case Log.INFO:
                    Log.i(tag, msg);
                    break;
                case Log.WARN:
                    Log.w(tag, msg);
                    break;
                case Log.ERROR:
                    Log.e(tag, msg);
                    break;
                default:
                    break;
            }
        }
        if (level >= minLevel) {
            // A fresh Throwable is created only to capture the current stack for locating the
            // caller, so the caller's own throwable keeps its stack.
            Throwable t = new Throwable();
            if (throwable != null) {
                msg += "\n" + Log.getStackTraceString(throwable);
            }
            StackTraceElement[] stackTrace = t.fillInStackTrace().getStackTrace();
            // Index 2 is only a fallback. The loop takes the first frame whose class name does not
            // contain Logger2's: when BaseFragment.onResume calls debug, frames 0 to 2 are the two
            // log overloads and debug, so frame 3, onResume, is chosen.
            int stackIndex = 2;
            StackTraceElement caller = stackTrace[stackIndex];
            String callerClassName = Logger2.class.getName();
            // the first frame outside the logger is the caller
            for (int i = 0; i < stackTrace.length; i++) {
                StackTraceElement ste = stackTrace[i];
                if (!ste.getClassName().contains(callerClassName)) {
                    caller = ste;
                    break;
                }
            }
            writeLog(level, msg, caller);
        }
    }

    /**
     * Drops the line when external storage is unavailable, when free space is at most 20 MB
     * (20,971,520 bytes) or when no directory can be made. A line reads CR LF, timestamp, padded
     * level name, "[class method]", then "line:", the caller's line number, a colon and the
     * message.
     */
    private static void writeLog(int level, String msg, StackTraceElement caller) {
        if (msg == null || caller == null)
            return;
        if (!StorageUtil.isExternalStorageAvailable()) {
            return;
        }
        long availableSize = StorageUtil.getAvailableExternalSize();
        if (availableSize <= 20 * 1024 * 1024) {
            Log.e("Logger", "writeLog: storage not available for logger");
            return;
        }
        if (!ensureLogDir()) {
            Log.e("Logger", "writeLog: logger dir create failed");
            return;
        }
        StringBuffer sb = new StringBuffer();
        sb.append("\r\n")
                .append(timestamp()).append(levelNames.get(level))
                .append("[").append(caller.getClassName())
                .append(" ").append(caller.getMethodName()).append("]")
                .append("line").append(":").append(caller.getLineNumber()).append(":")
                .append(msg);
        String content = sb.toString();
        // Content is built here, so its timestamp is the time of the log call, not of the file
        // write.
        LogWriter writer = new LogWriter(logDir, content);
        writer.execute();
    }


    private static String timestamp() {
        // A new formatter per call because SimpleDateFormat is not thread-safe; the same pattern
        // also names files, so file names contain a space and colons.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    /**
     * Prefers the app-specific external "logger" directory and falls back to the public Downloads
     * directory when that is unavailable or cannot be created. Returns false only if Downloads
     * cannot be created, leaving logDir null so the next call retries.
     */
    private static boolean ensureLogDir() {
        if (logDir == null) {
            Context context = getAppContext();
            File dir = context.getExternalFilesDir("logger");
            if (dir != null && (dir.exists() || dir.mkdirs())) {
                logDir = dir.getAbsolutePath();
            }
        }
        if (logDir == null) {
            File downloadDir = Environment.getExternalStoragePublicDirectory
                    (Environment.DIRECTORY_DOWNLOADS);
            logDir = downloadDir.getPath();
            File dir = new File(logDir);
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    logDir = null;
                    return false;
                }
            }
        }
        return true;
    }

    private static final class LogWriter extends BaseTask {
        private static SharedPreferences prefs;
        @NonNull
        private String dir;
        @NonNull
        private String content;

        public LogWriter(@NonNull String dir, @NonNull String content) {
            this.dir = dir;
            this.content = content;
        }

        private String fileName(int index) {
            return index + " " + timestamp() + ".log";
        }

        /**
         * Passed to StorageUtil.listFiles to gather a slot's files by their leading number,
         * whatever timestamp follows it.
         */
        private String filePattern(int index) {
            return index + "*.log";
        }

        private int readIndex() {
            SharedPreferences prefs = getPrefs();
            return prefs.getInt("LogIndex", 0);
        }

        /**
         * Keeps the stored slot within 0 to 9; commit writes the value before returning.
         */
        private void saveIndex(int index) {
            if (index == 10) {
                index = 0;
            }
            getPrefs().edit().putInt("LogIndex", index).commit();
        }

        @NonNull
        private SharedPreferences getPrefs() {
            if (prefs == null) {
                prefs = getAppContext().getSharedPreferences("LogIndex", 0);
            }
            return prefs;
        }

        @Override
        public Object call() throws Exception {
            return writeFile();
        }

        /**
         * A slot with one existing file is appended to; no file or several lead to a fresh file,
         * with the several deleted first. If the append would pass 2 MB (2,097,152 bytes), the
         * writer moves to the next slot and deletes that slot's old file: a 2,097,000-byte file in
         * slot 3 plus a 200-byte line gives 2,097,200, so the line goes to a new file in slot 4.
         * Always returns null.
         */
        public Void writeFile() throws Exception {
            int currentIndex = readIndex();
            String logName = fileName(currentIndex);
            File folder = new File(dir);
            File targetFile = new File(dir, logName);
            File[] logs;
            try {
                logs = StorageUtil.listFiles(folder, filePattern(currentIndex));
                if (logs == null || logs.length == 0) {
                    targetFile.createNewFile();
                } else if (logs.length == 1) {
                    targetFile = logs[0];
                } else {
                    for (int j = 0; j < logs.length; j++) {
                        logs[j].delete();
                    }
                    targetFile.createNewFile();
                }
                long length = targetFile.length();
                // Uses the platform default charset, the same one the write below uses, so the
                // size check counts the bytes actually written.
                byte[] bytes = content.getBytes();
                if (length + bytes.length > 1024 * 1024 * 2) {
                    currentIndex++;
                    if (currentIndex == 10) {
                        currentIndex = 0;
                    }
                    String newName = fileName(currentIndex);
                    targetFile = new File(dir, newName);
                    logs = StorageUtil.listFiles(folder, filePattern(currentIndex));
                    if (logs != null) {
                        for (int k = 0; k < logs.length; k++) {
                            logs[k].delete();
                        }
                    }
                    targetFile.createNewFile();
                }
                FileOutputStream output = new FileOutputStream(targetFile, true);
                try {
                    output.write(content.getBytes());
                    output.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                    // On a failed write the whole file, earlier lines included, is deleted and the
                    // slot is still saved, so the next call finds no file and starts one in the
                    // same slot.
                    if (targetFile != null && targetFile.exists()) {
                        targetFile.delete();
                    }
                    saveIndex(currentIndex);
                    Log.e("Logger", "write fail!!!", e);
                } finally {
                    try {
                        output.close();
                        // Saving here persists any rotation made above even when nothing failed.
                        saveIndex(currentIndex);
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (targetFile != null && targetFile.exists()) {
                            targetFile.delete();
                        }
                        saveIndex(currentIndex);
                        Log.d("Logger", "Exception closing stream: ", e);
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                if (targetFile != null && targetFile.exists()) {
                    targetFile.delete();
                }
                saveIndex(currentIndex);
                Log.e("Logger", "write fail!!!", e1);
            }
            return null;
        }
    }

    @NonNull
    private static Context getAppContext() {
        Context context;
        if ((context = appContext) != null) {
            return context;
        }
        try {
            Class<?> mActivityThreadClass = Class.forName("android.app.ActivityThread");

            Object at = mActivityThreadClass.getMethod("currentActivityThread").invoke(null);

            Application application = (Application) mActivityThreadClass.getMethod
                    ("getApplication").invoke(at);
            return appContext = application;
        } catch (Exception e) {
            throw new RuntimeException("u should call Logger.init(context) before invoke Logger api");
        }
    }

    static {
        // Only minLevel is set here, so by default INFO and above go to the file while logcat
        // output stays off.
        minLevel = Log.INFO;
        levelNames = new SparseArray<>();
        levelNames.put(Log.VERBOSE, " VERBOSE ");
        levelNames.put(Log.DEBUG, " DEBUG ");
        levelNames.put(Log.INFO, " INFO ");
        levelNames.put(Log.WARN, " WARN ");
        levelNames.put(Log.ERROR, " ERROR ");
    }
}
