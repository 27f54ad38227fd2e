package hik.bussiness.isms.filemanager.entry;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the vendor file manager module's entry: it shows no screen; it keeps the screens
 * it was opened from, newest last.
 */
public class FileManagerEntry implements IFileManagerEntry {

    private static final List<String> openedFrom = new ArrayList<>();

    @Override
    public void enterModule(Activity activity) {
        synchronized (openedFrom) {
            openedFrom.add(activity.getClass().getName());
        }
    }

    /**
     * The screens the file manager was opened from, newest last.
     */
    public static List<String> openedFrom() {
        synchronized (openedFrom) {
            return Collections.unmodifiableList(new ArrayList<>(openedFrom));
        }
    }
}
