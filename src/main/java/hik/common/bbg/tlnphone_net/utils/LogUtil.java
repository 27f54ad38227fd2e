package hik.common.bbg.tlnphone_net.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes the module's log lines to a file in its folder on external storage, once init has named
 * the folder.
 */
public class LogUtil {

    private static File logFile;

    public static void init(String dirName) {
        File dir = new File(Environment.getExternalStorageDirectory(), dirName);
        if (dir.isDirectory() || dir.mkdirs()) {
            logFile = new File(dir, "log.txt");
        }
    }

    public static synchronized void writeLog(String msg) {
        if (logFile == null) {
            return;
        }
        try (FileWriter writer = new FileWriter(logFile, true)) {
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                    + " " + msg + "\n");
        } catch (IOException ignored) {
            // a log line that can't be written is dropped
        }
    }
}
