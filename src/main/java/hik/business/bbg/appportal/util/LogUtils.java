/*
 * Logs to logcat with a caller tag built from the stack, and can append the same lines to a daily
 * text file. Each public method first compares its level with logLevel. debug(tag, msg) and warn
 * also pass through writeLog, which opens the file and trims the directory once, then writes only
 * if writeEnabled is set and the level reaches minWriteLevel. The writer, its path and the ready
 * flag are static state shared by all callers.
 */
package hik.business.bbg.appportal.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * 输出Log日志到控制台和到文件</br>
 * <p>
 * 1.日志文件保存在外置存储的LogUitlReport目录下，按日期命名<br>
 * 2.目录大小超过设定值自动删除最早最旧的文件，默认300MB<br>
 * 3.写入的日志级别可独立设置<br>
 * 4.格式为:<br>
 * "V/`D/`I/`W/`E/`A/`Time`(fileName:lineNumber).methodName(): `printMessage"<br>
 */
public class LogUtils {
    /****************************Variable start******************************/
    private static String logRootDir = Environment.getExternalStorageDirectory()
            .getPath() + File.separator + "LogUitlReport";
    private static String logDir = logRootDir;// 缓存路径变量

    private static String logTagPrefix = "";
    private static String logTagSuffix = "";// 日志前缀后缀

    private static int maxLogSizeMb = 300;
    /**
     * This is how much trimming frees below the cap: 300 / 5 = 60 MB, so a full directory is cut
     * down to at most 240 MB.
     */
    private static int trimTargetMb = maxLogSizeMb / 5;// 清理日志时需腾出的空间(MB)

    private static boolean initFlag = false;
    /**
     * Values follow android.util.Log levels, VERBOSE 2 through ASSERT 7, and 2 lets every level
     * through to logcat.
     */
    protected static int logLevel = 0x2;
    /**
     * 7 is Log.ASSERT, so with this default the DEBUG and WARN calls here never reach the file.
     */
    private static int minWriteLevel = 0x7;

    private static FileWriter logWriter;
    private static String logFilePath;
    private static boolean dirReady = false;

    // 标示变量
    private static boolean writeEnabled;

    /******************************Variable end******************************/

    public static void debug(String msg) {
        if (Log.DEBUG < LogUtils.logLevel) {
            return;
        }
        // Unlike debug(tag, msg), this overload logs only to logcat, as error does.
        Log.d(getCallerTag(), msg);

    }

    public static void debug(String tag, String msg) {
        if (Log.DEBUG < LogUtils.logLevel) {
            return;
        }
        if (tag == null || "".equals(tag)) {
            Log.d(getCallerTag(), msg);
        } else {
            Log.d(tag, msg);
        }
        // getCallerTag is called directly here, so stack index 2 still points at the caller of
        // debug. The file line always uses that tag, even when a custom tag went to logcat.
        writeLog(Log.DEBUG, getCallerTag(), msg);
    }

    public static void warn(String msg) {
        if (Log.WARN < LogUtils.logLevel) {
            return;
        }
        Log.w(getCallerTag(), msg);
        writeLog(Log.WARN, getCallerTag(), msg);
    }

    public static void error(String msg) {
        if (Log.ERROR < LogUtils.logLevel) {
            return;
        }
        Log.e(getCallerTag(), msg);
    }

    private static void writeLog(int type, String tag, String msg) {
        // File setup runs on the first call that reaches here, before the write checks, so the
        // file is opened and the directory trimmed even when writing is off. If the writer can't
        // be created, dirReady stays false and setup is retried on the next call.
        if (!dirReady) {
            initFileWriter();
        }

        if (writeEnabled && type >= minWriteLevel) {
            writeToFile(type, tag, msg);
        }
    }

    private static void writeToFile(int type, String tag, String msg) {
        try {
            // Writes are serialized on the writer and flushed each time, so each line reaches the
            // file immediately.
            synchronized (logWriter) {
                logWriter.write(formatLine(type, tag, msg));
                logWriter.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String formatLine(int type, String tag, String msg) {
        StringBuilder line = new StringBuilder();
        // Unknown levels fall back to V/.
        switch (type) {
            case Log.VERBOSE:
                line.append("V/");
                break;
            case Log.DEBUG:
                line.append("D/");
                break;
            case Log.INFO:
                line.append("I/");
                break;
            case Log.WARN:
                line.append("W/");
                break;
            case Log.ERROR:
                line.append("E/");
                break;
            case Log.ASSERT:
                line.append("A/");
                break;
            default:
                line.append("V/");
                break;
        }
        // No separator is added. The timestamp is followed directly by the tag, which from
        // getCallerTag starts with "(", then the message and a newline.
        line.append(getCurrentTime()).append(tag).append(msg).append("\n");
        return line.toString();
    }

    private static void initFileWriter() {
        if (logWriter == null) {
            logWriter = createFileWriter();
            if (logWriter == null) {
                return;
            }
        }

        trimLogDir(logDir, maxLogSizeMb, trimTargetMb);

        dirReady = true;
    }

    private static void trimLogDir(String logDir, int sizeMb, int leftSizeMb) {
        if (logDir == null) {
            return;
        }
        if (!logDir.endsWith(File.separator)) {
            logDir = logDir + File.separator;
        }
        // Trimming needs a positive cap and a positive amount to free that is not larger than the
        // cap. Otherwise nothing is deleted.
        if (sizeMb <= 0 || leftSizeMb <= 0 || leftSizeMb > sizeMb) {
            return;
        }
        File fileSourcePath = new File(logDir);
        String[] fileNameList = fileSourcePath.list();
        if (fileNameList == null) {
            return;
        }
        // 目录总大小，单位字节
        int currentDirSize = 0;
        for (String s : fileNameList) {
            File tempFile = new File(logDir + s);
            currentDirSize += tempFile.length();
        }

        // Division in whole MB means a directory of 299.9 MB counts as 299 and is left alone.
        if (currentDirSize / 1024 / 1024 < sizeMb) {
            return;
        }

        // Files are named yyMMdd.txt, so an ascending sort visits the oldest days first.
        Arrays.sort(fileNameList);
        for (String s : fileNameList) {
            File tempFile = new File(logDir + s);
            long fileSize = tempFile.length();
            if (FileUtils.deleteFile(logDir + s)) {
                currentDirSize -= fileSize;
                // Deletion stops once the free room under the cap reaches leftSizeMb. Example:
                // with cap 300 and target 60, files go until the total is at most 240 MB. A failed
                // delete is skipped without changing the total.
                if (sizeMb * 1024 * 1024 - currentDirSize >= leftSizeMb * 1024 * 1024) {
                    break;
                }
            }
        }
    }

    private static FileWriter createFileWriter() {
        try {
            if (logWriter != null) {
                logWriter.flush();
                // Any earlier writer is flushed and closed before a new one replaces it.
                logWriter.close();
                logWriter = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            String filePath = logDir + File.separator;
            FileUtils.makeDirs(filePath);
            SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
            String nameStr = sdf.format(new Date()) + ".txt";
            logFilePath = filePath + nameStr;

            // There is one file per day, named by yyMMdd. It is opened in append mode, so later
            // runs on the same day keep earlier lines.
            FileWriter writer = new FileWriter(logFilePath, true);

            return writer;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 得到当前的时间
     *
     * @return 当前时间 格式:yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date currentTime = new Date();// 得到当前的系统时间
        String currentTimeStr = format.format(currentTime); // 将日期时间格式化
        return currentTimeStr;
    }

    /**
     * 得到调用者文件名、行号与方法名
     *
     * @return 输出调用者 格式: (fileName:lineNumber).methodName():
     */
    protected static String getCallerTag() {
        Throwable t = new Throwable().fillInStackTrace();
        StackTraceElement[] elements = t.getStackTrace();
        // Index 0 is getCallerTag itself, 1 is the LogUtils method that called it, and 2 is that
        // method's caller. Calling getCallerTag through an extra helper would shift the tag to the
        // wrong frame.
        StackTraceElement caller = elements[2];

        StringBuilder builder = new StringBuilder();
        builder.append("(").append(caller.getFileName()).append(":").
                append(caller.getLineNumber()).append(").").
                append(caller.getMethodName()).append("(): ");

        return builder.toString();
    }
}
