package com.iflytek.cloud;

import android.content.Context;

/**
 * A stand-in for the iFlytek speech SDK's SpeechUtility, written from this app's calls.
 * Android's own TextToSpeech does the speaking here and needs no account, so it only keeps
 * the app's settings ("appid=...").
 */
public class SpeechUtility {

    private static SpeechUtility utility;

    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(params);
        return utility;
    }
}
