/*
 * Singleton holding push state: the login flag, whether push is open, and which channel carries
 * messages (connectStatus true for the external Umeng path, false for the websocket). open
 * connects through HiBASDDPushController only when the stored push_status preference is on and
 * push is not already open. close clears that flag, resets the network and address tasks, and
 * closes the connection on TlnphonePushExecutors. logIn and logOut set the login flag before
 * calling open or close.
 */
package hik.business.bbg.tlnphone.push.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import hik.business.bbg.tlnphone.push.controller.HiBASDDPushController;
import hik.business.bbg.tlnphone.push.domain.NetWorkStatus;
import hik.business.bbg.tlnphone.push.executor.TlnphonePushExecutors;
import hik.business.bbg.tlnphone.push.service.ChannelService;
import hik.business.bbg.tlnphone.push.task.MpsAddressTask;
import hik.business.bbg.tlnphone.push.task.NetWorkTask;
import hik.business.bbg.tlnphone.push.uitls.SpUtils;
import hik.business.bbg.tlnphone.push.uitls.ThreadUtils;
import hik.common.bbg.tlnphone_net.utils.Logger;

/**
 * @description: tlnphone推送机制
 **/
public class HiBASDDPushManager {
    /**
     * 是否为国内用户
     */
    public static boolean IS_DOMESTIC=true;

    private static final String TAG="HiBASDDPushManager";

    private NetWorkTask netWorkTask=new NetWorkTask();
    private MpsAddressTask addressTask=new MpsAddressTask();

    private volatile boolean openPush;

    /**
     * Runs on the main looper, and any message sent to it calls open(), so other threads can have
     * open run on the main thread.
     */
    private Handler handler=new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            HiBASDDPushManager.getInstance().open();

        }
    };

    /**
     * 登录成功状态
     */
    private volatile boolean loginStatus=false;
    /**
     * 推送连接状态 true 外网连接  false websocket连接
     */
    private volatile boolean connectStatus=false;


    private HiBASDDPushManager() {
        // Runs when the holder class builds the singleton on the first getInstance call, so the
        // network task starts then.
        initNetWorkTask();
    }

    public static HiBASDDPushManager getInstance() {
        return Inner.HIBASSD_PUSH_MANAGER;
    }

    private static class Inner {
        private static HiBASDDPushManager HIBASSD_PUSH_MANAGER = new HiBASDDPushManager();
    }


    private HiBASDDPushController hiBASDDPushController=new HiBASDDPushController();

    public void open() {
        /**
         * 获取推送开启状态
         */
        boolean pushStatus= SpUtils.getBoolean("push_status",false);
        Logger.d(TAG,"推送开启状态 : "+pushStatus);
        // openPush is set before connecting, so a later open() while push is open does not connect
        // again.
        if(pushStatus&&!openPush){
            //连接推送
            openPush=pushStatus;
            hiBASDDPushController.connect();
        }


    }

    public void close() {
        openPush=false;
        // Resets both tasks to their idle responses, an empty address and the CONSTANT network
        // code.
        addressTask.setDoTaskResponse("");
        netWorkTask.setDoTaskResponse(NetWorkStatus.CONSTANT);
        TlnphonePushExecutors.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The connection is closed on the executor, so close() returns before the close
                // has finished.
                hiBASDDPushController.closeConnect();
            }
        });
    }

    /**
     * tlnphone登录成功
     */
    public void logIn(){
        loginStatus=true;
        //连接推送
        open();
    }

    /**
     * tlnphone下线
     */
    public void logOut(){
        // The flag is cleared first, so a ConnectGuard run from then on skips reconnecting.
        loginStatus=false;
        //关闭推送
        close();
        //关闭保活
        ChannelService.closeChannelService();
        ThreadUtils.releaseMemory();
    }

    public boolean isLoginStatus() {
        return loginStatus;
    }

    public NetWorkTask getNetWorkTask() {
        return netWorkTask;
    }

    public MpsAddressTask getAddressTask() {
        return addressTask;
    }

    public HiBASDDPushController getHiBASDDPushController() {
        return hiBASDDPushController;
    }

    private void initNetWorkTask(){
        netWorkTask.doTaskWork();
    }

    public boolean isOpenPush() {
        return openPush;
    }

    public void initMpsAddress() {
        addressTask.doTaskWork();
    }

    public boolean getConnectStatus() {
        return connectStatus;
    }


    public void setConnectStatus(boolean connectStatus) {
        this.connectStatus = connectStatus;
    }

    public Handler getHandler() {
        return handler;
    }
}
