/*
 * Holds what every message center presenter needs: the view, a reusable query map, the two data
 * source singletons and a lifecycle that requests bind to. onStart must come before any request,
 * since it sets the data sources, and onDestroy ends the requests bound with bindLife.
 */
package hik.bussiness.bbg.tlnphone.presenter.impl;

import hik.bussiness.bbg.tlnphone.base.IBasePresenter;
import hik.common.bbg.tlnphone_net.rxjava.RxjavaLifecycle;
import hik.common.bbg.tlnphone_net.tlnphone.impl.TlnphoneAlarmMessageDataSource;
import hik.common.bbg.tlnphone_net.tlnphone.impl.TlnphoneDataSource;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the message center's presenters: the view, the shared query map, both data sources and
 * the running calls, dropped in onDestroy.
 */
public class TlnphoneBasePresenterImpl<V> implements IBasePresenter<V> {
    protected V mView;
    /**
     * One map per presenter, reused across requests; subclasses clear it before filling it.
     */
    protected Map<String, String> queryMap = new HashMap<>();
    /**
     * Null until onStart runs.
     */
    protected TlnphoneDataSource tlnphoneDataSource;
    protected TlnphoneAlarmMessageDataSource tlnphoneAlarmMessageDataSource;
    protected RxjavaLifecycle rxjavaLifecycle = new RxjavaLifecycle();

    @Override
    public void onStart() {
        // Both come from getInstance, so all presenters share the same data source objects.
        tlnphoneDataSource = TlnphoneDataSource.getInstance();
        tlnphoneAlarmMessageDataSource = TlnphoneAlarmMessageDataSource.getInstance();
    }

    @Override
    public void onDestroy() {
        // Drops every request bound through rxjavaLifecycle.bindLife(), so no reply reaches the
        // view afterwards.
        rxjavaLifecycle.destroy();
    }

    @Override
    public void setView(V view) {
        mView = view;
    }
}
