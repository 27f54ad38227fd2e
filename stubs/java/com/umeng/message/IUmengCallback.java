package com.umeng.message;

/**
 * Stand-in for Umeng push's enable/disable callback.
 */
public interface IUmengCallback {
    void onSuccess();

    void onFailure(String errorCode, String errorDesc);
}
