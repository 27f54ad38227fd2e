/*
 * Starts the Umeng SDK with a key and secret read from assets, registers the device for push, and
 * forwards custom push messages. pushAgent is set only in initPush, so open and close do nothing
 * until init or initPush has run. The device token arrives asynchronously. A caller can store a
 * CountDownLatch with getDeviceToken(latch), and a registration success or failure counts it down,
 * after which the waiting thread can read the token. Custom messages are passed to DistributeUtils
 * only when the stored push switch is on, the push manager reports a connection, and IS_DOMESTIC
 * is true.
 */
package hik.business.bbg.tlnphone.push.manager;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengCallback;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import hik.business.bbg.tlnphone.push.uitls.DistributeUtils;
import hik.business.bbg.tlnphone.push.uitls.SpUtils;
import hik.common.bbg.tlnphone_net.utils.AssetUtils;
import hik.common.bbg.tlnphone_net.utils.Logger;
import hik.common.hi.framework.manager.HiModuleManager;

import java.util.concurrent.CountDownLatch;

/**
 * @description: 友盟账户管理器
 **/
public class HiBASDDUmengManager {
    private static final String TAG="HiBASDDUmengManager";
    private HiBASDDUmengManager(){

    }
    private  volatile PushAgent pushAgent;

    private volatile  String deviceToken;

    private volatile CountDownLatch countDownLatch;

    private volatile boolean isInit=false;

    private static class Inner{
        private static HiBASDDUmengManager hiBASDDUmengManager=new HiBASDDUmengManager();
    }

    public static HiBASDDUmengManager getInstance(){
        return Inner.hiBASDDUmengManager;
    }

    /**
     * 友盟初始化
     */
    public void init(){
        // Set before any SDK call, so isInit() reports true once init has been entered.
        isInit=true;
        Logger.d(TAG,"友盟初始化");
        Context applicationContext = HiModuleManager.getInstance().getApplicationContext();
        UMConfigure.init(applicationContext, AssetUtils.getValue(applicationContext,"umeng-key"),
                "Umeng", UMConfigure.DEVICE_TYPE_PHONE,
                AssetUtils.getValue(applicationContext,"umeng-secret"));
        initPush(applicationContext);
    }

    /**
     * 注册友盟
     */
    public void initPush(Context context){
        // 注册友盟
        pushAgent = PushAgent.getInstance(context);
        // The package name comes from the application context, not from the context passed in.
        pushAgent.setResourcePackageName(HiModuleManager.getInstance().getApplicationContext().getPackageName());
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String token) {
                Logger.d(TAG,"友盟推送注册成功 deviceToken : "+token);
                // The token is stored before the latch is released, so a thread woken by countDown
                // reads the new value; volatile makes the write visible to it.
                deviceToken=token;
                releaseWaitThread();
            }

            @Override
            public void onFailure(String errorCode, String errorDesc) {
                Logger.d(TAG,"友盟推送注册失败 : "+errorCode+"\n"+errorDesc);
                // Failure also releases the waiter so it does not block indefinitely; deviceToken
                // keeps its earlier value, which is null if no registration has succeeded.
                releaseWaitThread();
            }
        });

        //推送消息监听
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                // Defaults to false, so custom messages are dropped until the switch has been
                // saved as true.
                boolean pushStatus = SpUtils.getBoolean("push_status",false);
                Logger.d(TAG,"通知与提醒开关状态 : "+pushStatus);
                Logger.d(TAG,"友盟自定义推送消息 : "+msg.custom);
                boolean connectStatus = HiBASDDPushManager.getInstance().getConnectStatus();
                // All three checks must pass; otherwise the message is only logged.
                if(pushStatus&&connectStatus){
                    if(HiBASDDPushManager.IS_DOMESTIC){
                        DistributeUtils.distributeMsg(msg.custom);
                    }
                }

            }

            @Override
            public void dealWithNotificationMessage(Context context, UMessage msg) {
                // Calling super keeps the SDK's default handling of notification messages.
                super.dealWithNotificationMessage(context, msg);
                Logger.e(TAG,"wtf");
            }
        };
        pushAgent.setMessageHandler(messageHandler);
    }

    /**
     * 关闭友盟推送
     */
    public void close(IUmengCallback callback){
        if(pushAgent!=null){
            pushAgent.disable(callback);
        }
    }

    /**
     * 开启友盟推送
     */
    public void open(IUmengCallback callback){
        if (pushAgent!=null) {
            pushAgent.enable(callback);
        }
    }

    /**
     * 获取token
     */
    public  String getDeviceToken(CountDownLatch countDownLatch){
        // Returns the current token at once, possibly null. The latch is counted down only by a
        // registration callback that fires after this call stores it.
        this.countDownLatch=countDownLatch;
        return deviceToken;
    }

    public String getDeviceToken(){
        if(countDownLatch!=null){
            // Drops any pending latch, so no later registration callback will count it down.
            countDownLatch=null;
        }
        return deviceToken;
    }

    private void releaseWaitThread(){
        // Copying to a local variable makes the null check and countDown act on the same latch
        // even if another thread changes the field; clearing the field then ensures that latch is
        // counted down only once.
        CountDownLatch latch=countDownLatch;
        if(latch!=null){
            latch.countDown();
            countDownLatch=null;
        }
    }

    public boolean isInit() {
        return isInit;
    }
}
