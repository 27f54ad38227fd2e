/*
 * Checks whether external storage is mounted, measures its free space, and lists a folder's files
 * by a glob that is turned into a regular expression.
 */
package hik.business.bbg.hipublic.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.regex.Pattern;

/**
 * External storage checks and file listing.
 */
public final class StorageUtil {

    private StorageUtil() {
    }

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Free bytes on the external storage.
     */
    public static long getAvailableExternalSize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Free space is free blocks times block size, both longs, so large volumes do not overflow
        // an int.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    /**
     * Files of the folder whose names match a glob pattern such as "3*.log".
     */
    public static File[] listFiles(File dir, String globPattern) {
        StringBuilder regex = new StringBuilder();
        // Only * (any run of characters) and ? (one character) are wildcards; every other
        // character is quoted, so the dot in "3*.log" matches only a dot.
        for (char c : globPattern.toCharArray()) {
            if (c == '*') {
                regex.append(".*");
            } else if (c == '?') {
                regex.append('.');
            } else {
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        Pattern pattern = Pattern.compile(regex.toString());
        // matches() needs the whole file name to fit the pattern, so "3*.log" does not take
        // "a3x.log.bak".
        File[] files = dir.listFiles((d, name) -> pattern.matcher(name).matches());
        // listFiles gives null when dir is not a readable folder; an empty array is returned
        // instead, so callers can loop without a null check.
        return files == null ? new File[0] : files;
    }
}
