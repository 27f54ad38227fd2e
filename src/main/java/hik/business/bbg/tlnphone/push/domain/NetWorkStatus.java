/*
 * Shared integer codes for network state; close() in HiBASDDPushManager resets the network task to
 * CONSTANT.
 */
package hik.business.bbg.tlnphone.push.domain;

public interface NetWorkStatus {
    Integer PING = 9999;

    int INTRANET = 10001;

    int INTERNET = 10002;

    int CONSTANT = 10000;
}
