package hik.bussiness.isms.filemanager.entry;

import android.app.Activity;

/**
 * Stand-in for the vendor file manager module's entry: opens the pictures and recordings the
 * app saved.
 */
public interface IFileManagerEntry {
    void enterModule(Activity activity);
}
