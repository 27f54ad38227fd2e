package hik.business.ifnphone.util;

import java.io.File;

/**
 * File helpers for the log files.
 */
public class FileUtil {

    private FileUtil() {
    }

    /**
     * Deletes one file; true if it is gone.
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /**
     * Makes the directory and its parents when they don't exist yet.
     */
    public static boolean createDirectory(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }
}
