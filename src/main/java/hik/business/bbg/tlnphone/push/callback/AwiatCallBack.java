package hik.business.bbg.tlnphone.push.callback;

import java.util.concurrent.CountDownLatch;

/**
 * A wait of {@link hik.business.bbg.tlnphone.push.uitls.CountDownLatchUtils}: the data, if it is
 * already there (else the latch is counted down when it comes), and what to do next.
 */
public interface AwiatCallBack {
    String getAwiatData(CountDownLatch countDownLatch);

    void doCountinue();
}
