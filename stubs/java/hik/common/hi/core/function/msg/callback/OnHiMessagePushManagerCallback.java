package hik.common.hi.core.function.msg.callback;

import hik.common.hi.core.function.msg.entity.HiPushType;

/**
 * Stand-in for the vendor push client's open/close callback.
 */
public interface OnHiMessagePushManagerCallback {
    void messagePushOpen(HiPushType hiPushType);

    void messagePushClose();
}
