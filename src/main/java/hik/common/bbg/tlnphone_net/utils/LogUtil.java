package hik.common.bbg.tlnphone_net.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The tlnphone log file: after init, each line goes to log.txt in the named folder of external
 * storage.
 */
public class LogUtil {

    private static volatile File logFile;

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
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(logFile, true)) {
            writer.write(time + " " + msg + "\n");
        } catch (IOException ignored) {
            // The log is best effort.
        }
    }
}
