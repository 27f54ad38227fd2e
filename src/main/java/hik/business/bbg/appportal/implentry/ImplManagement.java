/*
 * Works out whether the time-difference setting should be shown and sends that flag to every
 * TimeDiffSwitchListener the module manager supplies. dispenseTimeDiffStatus subscribes to the
 * Single from getTimeDiffSwitchOn, which reads the cached product list, queries when that cache is
 * null, then checks the stored switch preference. Listeners get the result, or false on any error.
 * isTimeDiffSwitchOn is a synchronous check that uses only the cached list.
 */
package hik.business.bbg.appportal.implentry;

import hik.business.bbg.appportal.util.PreferenceUtils;
import hik.business.bbg.appportal.entry.TimeDiffSwitchListener;
import hik.business.bbg.publicbiz.util.rx.RxSchedulers2;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.core.server.client.main.entity.HiProductInfo;
import hik.common.hi.framework.manager.HiFrameworkApplication;
import hik.common.hi.framework.manager.HiModuleManager;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.Iterator;
import java.util.List;

//用于执行公共通知操作
public class ImplManagement {

    public static void dispenseTimeDiffStatus(){
        getTimeDiffSwitchOn().subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean timeDiffSwitchOn) throws Exception {
                // Listeners are fetched inside the callback, so only the objects the module
                // manager provides when the result arrives are notified.
                Iterator<TimeDiffSwitchListener> it = HiModuleManager.getInstance()
                        .getNewObjectsWithInterface(TimeDiffSwitchListener.class).iterator();
                while (it.hasNext()){
                    TimeDiffSwitchListener listener = it.next();
                    listener.isTimeDiffSwitchOn(timeDiffSwitchOn);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Any failure in the chain is reported to listeners as switch off.
                Iterator<TimeDiffSwitchListener> it = HiModuleManager.getInstance()
                        .getNewObjectsWithInterface(TimeDiffSwitchListener.class).iterator();
                while (it.hasNext()){
                    TimeDiffSwitchListener listener = it.next();
                    listener.isTimeDiffSwitchOn(false);
                }
            }
        });
    }

    //外部开关判定逻辑（是否显示时差设置）
    private static Single<Boolean> getTimeDiffSwitchOn() {
        // The seed string is ignored by the flatMap; it only starts the chain so the product
        // lookup waits until subscription.
        return Single.just("domestic")
                .flatMap(new Function<String, SingleSource<List<HiProductInfo>>>() {
                    @Override
                    public SingleSource<List<HiProductInfo>> apply(String s) throws Exception {
                        List<HiProductInfo> productInfoList = HiCoreServerClient.getInstance().getProducts();
                        // When the cached list is null, queryProducts is used instead. If that
                        // also returns null, Single.just throws NullPointerException, and the
                        // error branch reports false.
                        if (productInfoList == null) {
                            productInfoList = HiCoreServerClient.getInstance().queryProducts();
                        }
                        return Single.just(productInfoList);
                    }
                })
                .compose(RxSchedulers2.<List<HiProductInfo>>applySchedulers())
                .map(new Function<List<HiProductInfo>, Boolean>() {
                    @Override
                    public Boolean apply(List<HiProductInfo> hiProductInfos) throws Exception {
                        // Only the first product's release scope decides. An empty list, or a
                        // first product scoped "domestic", gives false. Any other scope returns
                        // the stored SP_SWITCH_ON_OFF value, which is true when nothing has been
                        // stored.
                        if (hiProductInfos != null &&
                                hiProductInfos.size() > 0 &&
                                !"domestic".equals(hiProductInfos.get(0).getReleaseScope())) {
                            return PreferenceUtils.getBoolean2(HiFrameworkApplication.getInstance(), "SP_SWITCH_ON_OFF", true);  //默认开关为开启状态
                        } else {
                            return false;
                        }
                    }
                });
    }

    /**
     * Unlike the asynchronous path, this never queries when the cache is null (it returns false)
     * and never reads SP_SWITCH_ON_OFF. It can therefore return true while the stored switch is
     * off.
     */
    public static boolean isTimeDiffSwitchOn(){
        List<HiProductInfo> productInfoList = HiCoreServerClient.getInstance().getProducts();
        if (productInfoList != null &&
                productInfoList.size() > 0 &&
                !"domestic".equals(productInfoList.get(0).getReleaseScope())) {
            return true;
        } else {
            return false;
        }
    }
}
