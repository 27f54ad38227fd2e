package hik.business.bbg.appportal.util;

import java.io.File;

/**
 * File helpers of the file log.
 */
final class FileUtils {

    private FileUtils() {
    }

    static boolean deleteFile(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /**
     * Makes the folder and its parents; true when it exists afterwards.
     */
    static boolean makeDirs(String dir) {
        File folder = new File(dir);
        return folder.isDirectory() || folder.mkdirs();
    }
}
