/*
 * Application delegate for the push module. onCreate sets up the FCM and other push managers,
 * logging and component registration, and installs a logout hook that closes push connections.
 * receiveRemoteNotification sorts incoming extras by type_id and result. A successful login starts
 * a product query that may mark the user as overseas before HiBASDDPushManager logs in, a
 * successful logout is only logged, and anything else goes to DistributeUtils. FCMMessagingService
 * checks the static IS_DOMESTIC flag set here before it handles FCM data.
 */
package hik.business.bbg.tlnphone.push;

import android.content.res.Configuration;

import com.google.gson.Gson;

import hik.business.bbg.tlnphone.push.manager.HiBASDDFcmManager;
import hik.business.bbg.tlnphone.push.manager.HiBASDDPushManager;
import hik.business.bbg.tlnphone.push.manager.HiBASDDUmengManager;
import hik.business.bbg.tlnphone.push.uitls.DistributeUtils;
import hik.business.bbg.tlnphone.push.uitls.GLogUtils;
import hik.common.bbg.tlnphone_net.rxjava.NormalWarpSubscrible;
import hik.common.bbg.tlnphone_net.rxjava.RxjavaUtils;
import hik.common.bbg.tlnphone_net.utils.AssetUtils;
import hik.common.bbg.tlnphone_net.utils.Logger;
import hik.common.hi.core.function.msg.business.HiMessagePushManager;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.core.server.client.main.entity.HiProductInfo;
import hik.common.hi.core.server.client.main.protocol.IHiLogoutListener;
import hik.common.hi.framework.manager.HiModuleManager;
import hik.common.hi.framework.module.interfaces.IHiApplicationDelegate;
import hik.common.hi.framework.modulecompiler.annotation.HiApplicationDelegateAnnotation;
import hik.common.hi.framework.modulecompiler.annotation.HiModuleAnnotation;

import io.reactivex.ObservableEmitter;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

@HiModuleAnnotation(moduleName = "b-bbg-tlnphone-push")
@HiApplicationDelegateAnnotation
public class TlnphonePushDelegate implements IHiApplicationDelegate {


    private static final String TAG = "TlnphonePushDelegate";


    @Override
    public void receiveRemoteNotification(boolean isLanguageChangeMsg, Map<String, Object> extras) {
        // Both values are cast to String, so a non-string value throws ClassCastException; a
        // missing key gives null, which fails both equals checks below and falls to distribution.
        String typeid = (String) extras.get("type_id");
        String result = (String) extras.get("result");

        if ("1001000".equals(typeid) && "success".equals(result)) {
            //用户登录成功
            Logger.d(TAG, "用户登录成功");

            RxjavaUtils.doAsycn(new NormalWarpSubscrible() {
                @Override
                protected void doNetWork(ObservableEmitter e) {
                    super.doNetWork(e);
                    // Only the first product's release scope decides the region.
                    List<HiProductInfo> list = HiCoreServerClient.getInstance().queryProducts();
                    if (list != null && list.size() > 0) {
                        Logger.d(TAG, "" + new Gson().toJson(list));
                        String releaseScope = list.get(0).getReleaseScope();
                        // Only "overseas" changes the flag, and only to false; any other scope
                        // leaves IS_DOMESTIC as it was.
                        if ("overseas".equals(releaseScope)) {
                            HiBASDDPushManager.IS_DOMESTIC = false;
                        }
                        e.onNext(releaseScope);
                    } else {
                        // An empty or null product list only logs this message; nothing is
                        // emitted.
                        onFail("判断用户当前国内外位置失败");
                    }
                }

                @Override
                public void onSuccess(Object object) {
                    Logger.d(TAG, "判断用户当前国内外位置成功 " + object);
                }

                @Override
                public void onFail(String error) {
                    Logger.e(TAG, error);
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    // Login is requested from the completion callback, not from onSuccess, which
                    // only logs the scope.
                    HiBASDDPushManager.getInstance().logIn();
                }
            });

        } else if ("1001001".equals(typeid) && "success".equals(result)) {
            //用户注销成功
            Logger.d(TAG, "用户注销成功");
        } else {
            // The whole extras map is handed on, including messages whose type_id matched but
            // whose result was not success.
            DistributeUtils.distributeMsg(extras);
        }

    }


    @Override
    public void onCreate() {
        //初始化
        HiBASDDFcmManager.getInstance().init();
        HiBASDDUmengManager.getInstance().init();
        GLogUtils.init(HiModuleManager.getInstance().getApplicationContext());

        // The same component list from the "push" asset entry is registered under both the to-do
        // list and the message center names.
        List<String> componentSets = AssetUtils.getList(HiModuleManager.getInstance().getApplicationContext(), "push");

        //注册待办列表组件
        HiCoreServerClient.getInstance().registerComponentSets("tlnphone_todo_list", componentSets);
        //注册消息中心模块
        HiCoreServerClient.getInstance().registerComponentSets("tlnphone_message_center", componentSets);

        Logger.d(TAG, "注册组件 : " + Arrays.toString(HiCoreServerClient.getInstance().getComponentSets()));
        HiCoreServerClient.getInstance().registerCoreServerClientEventListener(new IHiLogoutListener() {
            @Override
            public void beforeLogout() {
                //退出登录的时候关闭连接
                HiMessagePushManager.getInstance().close();
                // The manager logs out only after the message push connection has been closed on
                // the line above.
                HiBASDDPushManager.getInstance().logOut();
                Logger.d(TAG, "退出登录前");
            }

            @Override
            public void logoutFinished() {
            }
        });

    }


    //PUSH模块不需要以下回调
    @Override
    public void onTrimMemory(int i) {
    }

    @Override
    public void enterForeground() {
    }

    @Override
    public void enterBackground() {
    }

    @Override
    public void onTerminate() {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }
}
