/*
 * A process-wide singleton holding the home data listeners and one ReLoadListener that performs
 * reloads. A listener already in the list (by equals) is not added again. getHomeLoadListener
 * returns the live list. reloadData does nothing until setReloadListener is called, and each later
 * call replaces the previous listener.
 */
package hik.business.bbg.appportal.implentry.home;

import hik.business.bbg.appportal.entry.DataLoadListener;

import java.util.ArrayList;
import java.util.List;

public class HomeLoaderManager {
    private static HomeLoaderManager THIS = new HomeLoaderManager();
    private List<DataLoadListener> list = new ArrayList<>();
    private ReLoadListener reLoadListener;

    private HomeLoaderManager() {
    }

    public static HomeLoaderManager getInstance() {
        return THIS;
    }

    public void addListener(DataLoadListener listener) {
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public List<DataLoadListener> getHomeLoadListener() {
        return list;
    }

    public void reloadData(DataLoadListener listener) {
        if (reLoadListener != null) {
            reLoadListener.reload(listener);
        }
    }

    public void setReloadListener(ReLoadListener listener) {
        reLoadListener = listener;
    }
}
