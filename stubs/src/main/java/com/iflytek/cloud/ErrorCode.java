package com.iflytek.cloud;

/**
 * A stand-in for the iFlytek speech SDK's ErrorCode, written from this app's calls.
 */
public class ErrorCode {

    public static final int SUCCESS = 0;

    /** 语音引擎（Android TextToSpeech）初始化失败 */
    public static final int ERROR_ENGINE_INIT_FAIL = 21002;

    /** 引擎未就绪或朗读请求被拒绝 */
    public static final int ERROR_ENGINE_BUSY = 21003;

    /** 合成或播放出错 */
    public static final int ERROR_SPEAK_FAIL = 21004;
}
