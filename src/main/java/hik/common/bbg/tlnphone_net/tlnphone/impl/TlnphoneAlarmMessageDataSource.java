/*
 * Holds one Retrofit service for the alarm calls as a process-wide instance and forwards the list,
 * detail, handling and image-address calls to it unchanged. Until setBaseUrl is called, relative
 * paths resolve against the base set in the constructor.
 */
package hik.common.bbg.tlnphone_net.tlnphone.impl;

import hik.common.bbg.tlnphone_net.domain.EventDetailResponse;
import hik.common.bbg.tlnphone_net.domain.EventLogDetailResponse;
import hik.common.bbg.tlnphone_net.domain.HandleRemarkResponse;
import hik.common.bbg.tlnphone_net.domain.HiNewSystem;
import hik.common.bbg.tlnphone_net.okhttp.RetrofitUtils;
import hik.common.bbg.tlnphone_net.tlnphone.ITlnphoneDataSource;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.Retrofit;

/**
 * Network facade for the alarm (els) service, built like TlnphoneDataSource on its own base URL.
 */
public class TlnphoneAlarmMessageDataSource {

    private volatile Retrofit retrofit;
    private ITlnphoneDataSource iTlnphoneDataSource;

    /**
     * Holder class: INSTANCE is built, once, when getInstance first loads Inner.
     */
    private static class Inner {
        private static TlnphoneAlarmMessageDataSource INSTANCE = new TlnphoneAlarmMessageDataSource();
    }

    private TlnphoneAlarmMessageDataSource() {
        // The base ends in a slash, which Retrofit requires of any base URL with a path.
        retrofit = RetrofitUtils.getInstance().setBaseUrl("http://127.0.0.1/els/").getRetrofit();
        iTlnphoneDataSource = retrofit.create(ITlnphoneDataSource.class);
    }

    public static TlnphoneAlarmMessageDataSource getInstance() {
        return Inner.INSTANCE;
    }

    public void setBaseUrl(String baseUrl) {
        // newBuilder keeps this Retrofit's settings and swaps only the base; baseUrl throws
        // IllegalArgumentException for an unparsable URL or a path without a trailing slash. With
        // a base ending in /els/, url api/list lands under /els/api/list, while /api/list resolves
        // from the host root. The service is recreated next because a proxy stays bound to the
        // Retrofit that made it; Observables already returned keep the old base.
        retrofit = retrofit.newBuilder().baseUrl(baseUrl).build();
        iTlnphoneDataSource = retrofit.create(ITlnphoneDataSource.class);
    }

    public Observable<HiNewSystem<EventDetailResponse>> queryEventCenterList(String url, Map<String, String> map) {
        return iTlnphoneDataSource.queryEventCenterList(url, map);
    }

    public Observable<HiNewSystem<EventLogDetailResponse>> queryEventCenterDetail(String url, Map<String, String> map) {
        return iTlnphoneDataSource.queryEventCenterDetail(url, map);
    }

    public Observable<HiNewSystem<HandleRemarkResponse>> handleMessage(String url, Map<String, String> map) {
        return iTlnphoneDataSource.handleMessage(url, map);
    }

    public Observable<HiNewSystem<String>> getImageGlideUrl(String url, Map<String, String> map) {
        return iTlnphoneDataSource.getImageGlideUrl(url, map);
    }
}
