/*
 * Sets up a push connection in stages on a background executor. An address task is awaited first,
 * with a limit of 30 passed to CountDownLatchUtils.awiat, to get the server address. A network
 * task is then awaited with a limit of 10 to tell internal from external network, and realConnect
 * picks websocket, Umeng or FCM from that answer. An empty address goes to
 * ThreadUtils.againConnect instead. The chosen ITlnphonePush and its HiPushAttribute stay in
 * fields so that closeConnect can shut down whichever transport was built.
 */
package hik.business.bbg.tlnphone.push.controller;

import android.content.Context;
import android.text.TextUtils;

import hik.business.bbg.tlnphone.push.callback.AwiatCallBack;
import hik.business.bbg.tlnphone.push.connect.ITlnphonePush;
import hik.business.bbg.tlnphone.push.connect.fcm.TlnphonePushFcm;
import hik.business.bbg.tlnphone.push.connect.umeng.TlnphonePushUmeng;
import hik.business.bbg.tlnphone.push.connect.websocket.TlnphonePushWebSocket;
import hik.business.bbg.tlnphone.push.constant.TlnphonePushConstant;
import hik.business.bbg.tlnphone.push.domain.NetWorkStatus;
import hik.business.bbg.tlnphone.push.executor.TlnphonePushExecutors;
import hik.business.bbg.tlnphone.push.guard.ConnectGuard;
import hik.business.bbg.tlnphone.push.manager.HiBASDDPushManager;
import hik.business.bbg.tlnphone.push.service.ChannelService;
import hik.business.bbg.tlnphone.push.task.BaseTask;
import hik.business.bbg.tlnphone.push.uitls.AndroidUtils;
import hik.business.bbg.tlnphone.push.uitls.CountDownLatchUtils;
import hik.business.bbg.tlnphone.push.uitls.ThreadUtils;
import hik.common.bbg.tlnphone_net.utils.AssetUtils;
import hik.common.bbg.tlnphone_net.utils.Logger;
import hik.common.hi.core.function.msg.entity.HiPushAttribute;
import hik.common.hi.core.function.msg.entity.HiPushType;
import hik.common.hi.framework.manager.HiModuleManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class HiBASDDPushController {

    private static final String TAG = "HiBASDDPushController";
    /**
     * Set only by websocketConnect, umengConnect and fcmConnect; null before the lookup chain
     * finishes and after closeConnect.
     */
    private ITlnphonePush tlnphonePush;
    private HiPushAttribute hiPushAttribute;

    /**
     * 启动推送连接
     */
    public void connect() {
        // The whole lookup chain runs off the calling thread, so connect returns before any
        // transport exists.
        TlnphonePushExecutors.getInstance().execute(getRunnable());
        // ConnectGuard is scheduled for 60 seconds later whether or not the chain has finished by
        // then.
        TlnphonePushExecutors.getInstance().schedule(new ConnectGuard(), 60, TimeUnit.SECONDS);
        ChannelService.openChannelService();
    }

    private Runnable getRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                final BaseTask baseTask = HiBASDDPushManager.getInstance().getAddressTask();
                // getAwiatData hands the latch to the task, then doCountinue reads the response
                // again without a latch, so the task must keep its last result between the two
                // calls.
                CountDownLatchUtils.awiat(30, new AwiatCallBack() {
                    @Override
                    public String getAwiatData(CountDownLatch countDownLatch) {
                        return (String) baseTask.getDoTaskResponse(countDownLatch);
                    }

                    @Override
                    public void doCountinue() {
                        String result = (String) baseTask.getDoTaskResponse();
                        Logger.d(TAG, "mps服务地址 : " + result);
                        // A null address and an empty address both count as a failed lookup.
                        if (TextUtils.isEmpty(result)) {
                            Logger.e(TAG, "mps服务寻址失败");
                            ThreadUtils.againConnect();
                        } else {
                            getInternetStatus(result);
                        }
                    }
                });
            }
        };
    }

    public void closeConnect() {
        if (tlnphonePush != null) {
            tlnphonePush.closeConnect();
        }
        // Clearing the field makes a second call a no-op until a new transport is created.
        tlnphonePush = null;
    }

    private void getInternetStatus(final String result) {
        // Runs inside the address task's doCountinue, so the network lookup starts only after an
        // address is known.
        final BaseTask baseTask = HiBASDDPushManager.getInstance().getNetWorkTask();
        CountDownLatchUtils.awiat(10, new AwiatCallBack() {
            @Override
            public String getAwiatData(CountDownLatch countDownLatch) {
                // String.valueOf keeps a null response from throwing here; doCountinue compares
                // without unboxing.
                return String.valueOf(baseTask.getDoTaskResponse(countDownLatch));
            }

            @Override
            public void doCountinue() {
                // Only the code 10002 counts as external network; any other value chooses
                // websocket. A null response also chooses websocket.
                boolean mInternetStatus = Integer.valueOf(NetWorkStatus.INTERNET).equals(baseTask.getDoTaskResponse());
                Logger.d(TAG, mInternetStatus ? "外网下友盟推送连接" : "内网下websocket连接");
                realConnect(mInternetStatus, result);
            }
        });
    }

    /**
     * 真正连接推送
     *
     * @param mInternetStatus 内外网标识
     */
    private void realConnect(boolean mInternetStatus, String result) {
        if (mInternetStatus) {
            // On external network, IS_DOMESTIC chooses Umeng; otherwise FCM is used.
            if (HiBASDDPushManager.IS_DOMESTIC) {
                umengConnect(result);
            } else {
                fcmConnect(result);
            }
        } else {
            websocketConnect(result);
        }
    }

    /**
     * websocket连接方式
     */
    private void websocketConnect(String result) {
        Logger.i(TAG, "websocketConnect");
        hiPushAttribute = packageHiPushAttribute(false);
        hiPushAttribute.setPushUrl(result);
        tlnphonePush = new TlnphonePushWebSocket();
        tlnphonePush.init(hiPushAttribute);
    }

    /**
     * 友盟连接方式
     *
     * @param result websocket连接地址
     */
    private void umengConnect(String result) {
        Logger.i(TAG, "umengConnect");
        String[] uemngConfigs = isEmptyUmengConfig();
        Logger.i(TAG, "友盟配置信息 : " + (uemngConfigs == null ? "null" : uemngConfigs[0]));
        // A missing key or secret falls back to websocket with the same address rather than
        // failing.
        if (uemngConfigs == null) {
            Logger.e(TAG, "获取友盟配置信息失败");
            websocketConnect(result);
        } else {
            hiPushAttribute = packageHiPushAttribute(true, uemngConfigs);
            hiPushAttribute.setPushUrl(result);
            // Only the Umeng path sets an app id, taken from the package name.
            hiPushAttribute.setAppId(AndroidUtils.getPackageName());

            tlnphonePush = new TlnphonePushUmeng();
            tlnphonePush.init(hiPushAttribute);
        }
    }

    private void fcmConnect(String result) {
        Logger.i(TAG, "fcmConnect");
        // No extra arguments are passed here, so the attribute never gets an app key or secret on
        // the FCM path.
        hiPushAttribute = packageHiPushAttribute(true);
        hiPushAttribute.setPushUrl(result);
        tlnphonePush = new TlnphonePushFcm();
        tlnphonePush.init(hiPushAttribute);
    }

    /**
     * 判断配置文件是否存在该值
     */
    private String[] isEmptyUmengConfig() {
        Context mContext = HiModuleManager.getInstance().getApplicationContext();
        String key = AssetUtils.getValue(mContext, TlnphonePushConstant.TNLPHONE_CONFIG_UMENG_KEY);
        String secret = AssetUtils.getValue(mContext, TlnphonePushConstant.TNLPHONE_CONFIG_UMENG_SECRET);

        // Returns null when either value is empty; otherwise index 0 holds the key and index 1 the
        // secret, the order packageHiPushAttribute expects.
        return TextUtils.isEmpty(key) || TextUtils.isEmpty(secret) ? null : new String[]{key, secret};
    }

    /**
     * 封装信息
     */
    private HiPushAttribute packageHiPushAttribute(boolean push, String... args) {
        HiPushAttribute hiPushAttribute = new HiPushAttribute();

        // Example: push true with IS_DOMESTIC false gives FCM, push true with IS_DOMESTIC true
        // gives UMENG, and push false gives WEBSOCKET whatever the flag.
        hiPushAttribute.setPushType(push ? HiBASDDPushManager.IS_DOMESTIC ? HiPushType.UMENG : HiPushType.FCM : HiPushType.WEBSOCKET);
        // Keys are copied only for the Umeng case and only when exactly two values arrive; any
        // other count leaves them unset without an error.
        if (push && HiBASDDPushManager.IS_DOMESTIC && (args != null && args.length == 2)) {
            hiPushAttribute.setAppKey(args[0]);
            hiPushAttribute.setSecretKey(args[1]);
        }
        return hiPushAttribute;
    }
}
