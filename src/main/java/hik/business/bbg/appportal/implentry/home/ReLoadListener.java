/*
 * Called by HomeLoaderManager.reloadData to reload home data for the given listener.
 */
package hik.business.bbg.appportal.implentry.home;

import hik.business.bbg.appportal.entry.DataLoadListener;

public interface ReLoadListener {
    void reload(DataLoadListener listener);
}
