/*
 * Holds the FCM device token. init asks Firebase for it without blocking. A caller that finds no
 * token yet can pass a latch to getFcmToken, and the completion listener counts that latch down
 * whether the request succeeded or failed. Only the latest latch is kept.
 */
package hik.business.bbg.tlnphone.push.manager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import hik.common.bbg.tlnphone_net.utils.Logger;

import java.util.concurrent.CountDownLatch;

/**
 * @description: FCM账户管理器
 **/
public class HiBASDDFcmManager {
    private static final String TAG = "HiBASDDFcmManager";

    /**
     * Stays null until a request succeeds; a later failure keeps any older token.
     */
    private volatile String fcmToken;

    /**
     * At most one waiter at a time; cleared once it is counted down.
     */
    private volatile CountDownLatch countDownLatch;

    private HiBASDDFcmManager() {
    }

    private static class Inner {
        private static HiBASDDFcmManager hiBASDDFcmManager = new HiBASDDFcmManager();
    }

    public static HiBASDDFcmManager getInstance() {
        return Inner.hiBASDDFcmManager;
    }

    /**
     * Asks FCM for the device token; a waiting thread is released when the answer comes.
     */
    public void init() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (task.isSuccessful()) {
                    fcmToken = task.getResult();
                    Logger.d(TAG, "FCM注册成功 token : " + fcmToken);
                } else {
                    Logger.d(TAG, "FCM注册失败");
                }
                // Released on failure too, so a waiting thread is not left hanging on a failed
                // request; it then reads whatever token is held, possibly null.
                releaseWaitThread();
            }
        });
    }

    /**
     * The token, keeping the latch to count down when the token comes.
     */
    public String getFcmToken(CountDownLatch countDownLatch) {
        // Replaces any latch stored earlier, and is stored even when a token is already there; it
        // is then counted down only by the next completion.
        this.countDownLatch = countDownLatch;
        return fcmToken;
    }

    public String getFcmToken() {
        // This plain read drops any stored latch, so an earlier waiter is no longer released by
        // the listener.
        countDownLatch = null;
        return fcmToken;
    }

    private void releaseWaitThread() {
        if (countDownLatch != null) {
            countDownLatch.countDown();
            countDownLatch = null;
        }
    }
}
