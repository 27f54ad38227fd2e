/*
 * Static logging helper that sends debug messages to Logcat and can also append them to a daily
 * text file under external storage. A message goes from debug through writeLog, which on first use
 * runs prepareLog to open the file writer and trim the log directory, then through writeToFile and
 * formatLine. All state sits in static fields shared by every caller, and the single FileWriter
 * serves as the lock around each write and flush.
 */
package hik.business.ifnphone.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class AppLog {
    /**
     * Set by openWriter to the day's file, named in yyMMdd format plus .txt inside logDir.
     */
    private static String currentLogPath;

    /**
     * Evaluated once when the class loads; logDir and every log file path are built from it.
     */
    private static String logRootDir = Environment.getExternalStorageDirectory().getPath() + File.separator + "LogUitlReport";

    private static String logDir = logRootDir;

    private static String logPrefix = "";

    private static String logSuffix = "";

    private static FileWriter writer;

    private static int maxSizeMb = 300;//日志目录的空间上限，单位MB

    /**
     * With a 300 MB cap this is 300 / 5 = 60, so trimming deletes files until usage is at least 60
     * MB under the cap.
     */
    private static int trimTargetMb = maxSizeMb / 5; //超过上限时需要腾出的空间，单位MB

    /**
     * debug returns early when this is above Log.DEBUG; VERBOSE is the lowest Android priority, so
     * by default debug output passes.
     */
    protected static int logLevel = Log.VERBOSE;

    /**
     * A line reaches the file only if its level is at least this; ASSERT is the highest Android
     * priority, so only ASSERT-level lines qualify.
     */
    private static int fileLogLevel = Log.ASSERT;

    private static boolean sessionReady;

    /**
     * Set only after prepareLog obtains a writer; if opening fails it stays false and the next
     * writeLog tries again.
     */
    private static boolean initialized = false;

    /**
     * Must be true, together with the level check, before writeLog hands anything to writeToFile.
     */
    private static boolean fileLogEnabled;


    /**
     * Goes to Logcat only, tagged with caller info; this overload does not call writeLog.
     */
    public static void debug(String str) {
        if (Log.DEBUG < logLevel) {
            return;
        }
        Log.d(callerInfo(), str);
    }

    /**
     * A null or empty tag falls back to the caller info string; the message is then offered to
     * writeLog for the file.
     */
    public static void debug(String debugTag, String str) {
        if (Log.DEBUG < logLevel) {
            return;
        }
        if ((debugTag == null) || "".equals(debugTag)) {
            Log.d(callerInfo(), str);
        } else {
            Log.d(debugTag, str);
        }
        // callerInfo is invoked directly from debug here, so its stack index still lands on the
        // code that called debug.
        writeLog(Log.DEBUG, callerInfo(), str);
    }

    private static void writeLog(int level, String pLogInfo, String str) {
        if (!initialized) {
            prepareLog();
        }
        if (fileLogEnabled && (level >= fileLogLevel)) {
            writeToFile(level, pLogInfo, str);
        }
    }

    private static void writeToFile(int level, String pLogInfo, String str) {
        try {
            synchronized (writer) {
                // Each line is flushed straight away so it reaches the file even if the process
                // ends; IOExceptions are printed and swallowed.
                writer.write(formatLine(level, pLogInfo, str));
                writer.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * Returns without setting initialized when no writer can be opened, so initialization is
     * retried on the next write.
     */
    private static void prepareLog() {
        if (writer == null) {
            writer = openWriter();
            if (writer == null) {
                return;
            }
        }

        if (!sessionReady) {
        }

        // Runs once per successful initialization, not on every write.
        trimLogDir(logDir, maxSizeMb, trimTargetMb);    //确定该文件夹中的空间占用是否到达阀值，到了就清除0.2个分区的数据。

        initialized = true;

    }

    /**
     * Returns without deleting when the path is null, the directory cannot be listed, or the sizes
     * are invalid (cap or target not positive, or target above cap); only the directory's direct
     * children are counted.
     */
    private static void trimLogDir(String pDirPath, int pTotalMb, int pTrimMb) {
        if (pDirPath == null)
            return;
        if (!pDirPath.endsWith(File.separator)) {
            pDirPath += File.separator;

        }
        if ((pTotalMb <= 0) || (pTrimMb > pTotalMb) || (pTrimMb <= 0)) {
            return;
        }
        String[] childFile = new File(pDirPath).list();
        if (childFile == null) {
            return;
        }
        int totalSize = 0;
        for (String fileName : childFile) {
            totalSize += new File(pDirPath + fileName).length();
        }
        // Integer division truncates, so a total of 299.9 MB counts as 299 and stays under a 300
        // MB cap.
        if ((totalSize / 1024 / 1024) < pTotalMb) // MB 如果没有大于上限，则直接返回。
        {
            return;
        }

        Arrays.sort(childFile);//文件名使用的是"yyMMdd",所以按文件名排序,从最前面开始删除旧日志
        for (String fileName : childFile) {
            long len = new File(pDirPath + fileName).length();
            // A file that fails to delete is skipped and its size stays in the total.
            if (FileUtil.deleteFile(pDirPath + fileName)) {
                totalSize -= len;
                // Example: 310 MB present, cap 300, target 60; oldest files are deleted until 240
                // MB or less remains.
                if ((pTotalMb * 1024 * 1024) - totalSize >= pTrimMb * 1024 * 1024) {   //腾出的空间达到目标值后停止删除
                    return;
                }
            }
        }

    }

    /**
     * Closes any previous writer first, then opens today's file in append mode so a restart on the
     * same day continues that file.
     */
    private static FileWriter openWriter() {
        try {
            if (writer != null) {
                writer.flush();
                writer.close();
                writer = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            String path = logDir + File.separator;
            FileUtil.createDirectory(path);
            currentLogPath = path + new SimpleDateFormat("yyMMdd").format(new Date()) + ".txt";
            //初始化文件Writer
            FileWriter writer = new FileWriter(currentLogPath, true);
            return writer;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

    }

    public static String timestamp() {
        // A new formatter per call, because SimpleDateFormat is not safe to share across threads.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(new Date());
    }

    /**
     * Builds the level letter with a slash, the timestamp, the caller info and the message, with
     * no separator between timestamp and caller info; unknown levels fall back to V/.
     */
    private static String formatLine(int level, String pLogInfo, String str) {
        StringBuilder sb = new StringBuilder();
        switch (level) {
            case Log.VERBOSE:
                sb.append("V/");
                break;
            case Log.DEBUG:
                sb.append("D/");
                break;
            case Log.INFO:
                sb.append("I/");
                break;
            case Log.WARN:
                sb.append("W/");
                break;
            case Log.ERROR:
                sb.append("E/");
                break;
            case Log.ASSERT:
                sb.append("A/");
                break;
            default:
                sb.append("V/");
                break;
        }
        sb.append(timestamp());
        sb.append(pLogInfo);
        sb.append(str).append("\n");
        return sb.toString();
    }


    /**
     * 返回调用者的信息
     *
     * @return String:<br> (file_name:line).method(): 
     */
    protected static String callerInfo() {
        // Index 0 is callerInfo itself, 1 the AppLog method that called it, 2 that method's
        // caller; calling callerInfo from one more level of helper would report the wrong frame.
        Throwable thView = new Throwable();
        StackTraceElement stackElement[] = thView.fillInStackTrace().getStackTrace();
        return "(" + stackElement[2].getFileName() + ":" + stackElement[2].getLineNumber() + ")." + stackElement[2].getMethodName() + "(): ";
    }

}
