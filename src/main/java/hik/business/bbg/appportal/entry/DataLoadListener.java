/*
 * Callback that loads data synchronously, annotated for worker-thread calls.
 */
package hik.business.bbg.appportal.entry;

import androidx.annotation.WorkerThread;

/**
 * 数据加载监听
 *
 */
public interface DataLoadListener {

    @WorkerThread
    void SyncLoadData();

}
