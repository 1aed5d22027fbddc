package com.iflytek.cloud;

/**
 * A stand-in for the iFlytek speech SDK's SpeechError, written from this app's calls.
 */
public class SpeechError extends Exception {

    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    /** 错误描述，withCode 为 true 时带上错误码 */
    public String getPlainDescription(boolean withCode) {
        return withCode ? getMessage() + "(错误码:" + errorCode + ")" : getMessage();
    }
}
