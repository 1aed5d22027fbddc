package com.iflytek.cloud;

import android.content.Context;

/**
 * A stand-in for the iFlytek speech SDK's SpeechUtility, written from this app's calls.
 * Android's own TextToSpeech does the speaking here and needs no account, so the app's
 * settings ("appid=...") are not used.
 */
public class SpeechUtility {

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
