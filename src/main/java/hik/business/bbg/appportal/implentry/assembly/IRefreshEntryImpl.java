/*
 * Runs a refresh round: startRefresh triggers every registered callback and sets a countdown to
 * their number, and each refreshComplete call lowers it until the complete listener fires.
 * Callbacks, countdown and listener are static, so all instances share one round. The complete
 * listener must be set before completions arrive, or they are only logged.
 */
package hik.business.bbg.appportal.implentry.assembly;

import hik.business.bbg.appportal.callback.ReceiverMarker;
import hik.business.bbg.appportal.callback.Callback;
import hik.business.bbg.appportal.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class IRefreshEntryImpl implements ReceiverMarker {

    //回调列表
    private static List<Callback> listeners = new ArrayList<>();
    //完成回调监听
    private static CompleteListener mCompleteListener;
    //注册的回调个数
    private static int completeCount = 0;

    /**
     * 发送刷新请求
     */
    public void startRefresh() {
        //注册的回调个数等于回调列表的长度
        completeCount = listeners.size();
        // The countdown is set before triggering, so a callback that completes synchronously still
        // counts down correctly.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onTriggered();
        }
        //如果没有注册回调，执行刷新完成回调
        if (listeners.isEmpty()) {
            refreshComplete();
        }
    }

    /**
     * 设置完成回调监听
     *
     * @param listener 完成回调监听
     */
    public void setCompleteListener(CompleteListener listener) {
        mCompleteListener = listener;
    }

    /**
     * 增加刷新请求监听
     *
     * @param callback 刷新请求回调
     */
    public void addRefreshListener(Callback callback) {
        // Duplicates are skipped so the countdown equals the number of distinct callbacks.
        if (!listeners.contains(callback)) {
            listeners.add(callback);
        }
    }

    /**
     * 触发完成回调
     */
    public void refreshComplete() {
        if (mCompleteListener == null) {
            LogUtils.warn("调用顺序不正确，CompleteListener未初始化");
            return;
        }
        completeCount--;
        // With two callbacks the count goes 2, 1, 0 and fires on the second call; extra calls go
        // negative and fire again.
        if (completeCount <= 0) {
            mCompleteListener.complete();
        }
    }

    /**
     * 完成回调监听
     */
    public interface CompleteListener {
        void complete();
    }
}
