package com.iflytek.cloud;

/**
 * A stand-in for the iFlytek speech SDK's InitListener, written from this app's calls.
 * onInit gets ErrorCode.SUCCESS once the speech engine is ready, else an error code.
 */
public interface InitListener {

    void onInit(int code);
}
