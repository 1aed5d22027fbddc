/*
 * Speech goes through Android's TextToSpeech, not the iFlytek engine. Each startSpeaking takes a
 * fresh utteranceId, and engine callbacks are posted to the main thread, where only those matching
 * the current id reach the SynthesizerListener. Only speed, pitch, volume, stream, focus and audio
 * path are read from the parameters. Unlike the SDK, voice name, emotion, engine type and audio
 * format have no effect.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A stand-in for the iFlytek speech SDK's SpeechSynthesizer, written from this app's calls.
 * The text is handed on to Android's own TextToSpeech; its progress comes back to the app's
 * InitListener and SynthesizerListener on the main thread.
 */
public class SpeechSynthesizer {

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Map<String, String> params = new HashMap<String, String>();

    private final AudioManager audioManager;

    private final TextToSpeech tts;

    private final AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };

    private SynthesizerListener listener;

    /** 正在朗读的那一段的 id，没有时为 null */
    private String utteranceId;

    private int utteranceCount;

    private int textLength;

    private boolean speaking;

    private SpeechSynthesizer(Context context, final InitListener initListener) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        tts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(final int status) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (status == TextToSpeech.SUCCESS) {
                            // 播报内容是中文
                            tts.setLanguage(Locale.CHINA);
                            initListener.onInit(ErrorCode.SUCCESS);
                        } else {
                            initListener.onInit(ErrorCode.ERROR_ENGINE_INIT_FAIL);
                        }
                    }
                });
            }
        });
        // Unlike the SDK, which reports buffering as audio is synthesized, nothing here calls
        // onBufferProgress, onSpeakPaused or onSpeakResumed.
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(final String id) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (id.equals(utteranceId)) {
                            listener.onSpeakBegin();
                        }
                    }
                });
            }

            @Override
            public void onRangeStart(final String id, final int start, final int end, int frame) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (id.equals(utteranceId)) {
                            listener.onSpeakProgress(end * 100 / textLength, start, end);
                        }
                    }
                });
            }

            @Override
            public void onDone(String id) {
                finish(id, null);
            }

            @Override
            public void onError(String id) {
                onError(id, TextToSpeech.ERROR);
            }

            @Override
            public void onError(String id, int errorCode) {
                finish(id, new SpeechError(ErrorCode.ERROR_SPEAK_FAIL, "语音播放出错"));
            }

            @Override
            public void onStop(final String id, boolean interrupted) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (id.equals(utteranceId)) {
                            end();
                        }
                    }
                });
            }
        });
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        return new SpeechSynthesizer(context, listener);
    }

    /**
     * 设置合成参数，value 为 null 时去掉该参数；SpeechConstant.PARAMS 清空全部参数
     */
    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key)) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    /**
     * 按当前参数朗读 text，打断正在朗读的内容；设置了 TTS_AUDIO_PATH 时另存一份音频
     */
    public int startSpeaking(String text, SynthesizerListener listener) {
        this.listener = listener;
        utteranceId = "tts" + (++utteranceCount);
        textLength = Math.max(1, text.length());
        speaking = true;

        // 语速、音调 50 为正常速度、音调；音量 0 到 100
        tts.setSpeechRate(intParam(SpeechConstant.SPEED, 50) / 50f);
        tts.setPitch(intParam(SpeechConstant.PITCH, 50) / 50f);
        int stream = intParam(SpeechConstant.STREAM_TYPE, AudioManager.STREAM_MUSIC);
        Bundle bundle = new Bundle();
        bundle.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, stream);
        bundle.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, intParam(SpeechConstant.VOLUME, 100) / 100f);

        if ("true".equals(params.get(SpeechConstant.KEY_REQUEST_FOCUS))) {
            audioManager.requestAudioFocus(focusListener, stream,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
        }
        if (tts.speak(text, TextToSpeech.QUEUE_FLUSH, bundle, utteranceId) != TextToSpeech.SUCCESS) {
            finish(utteranceId, new SpeechError(ErrorCode.ERROR_ENGINE_BUSY, "语音引擎未就绪"));
            return ErrorCode.ERROR_ENGINE_BUSY;
        }

        String path = params.get(SpeechConstant.TTS_AUDIO_PATH);
        if (path != null) {
            File file = new File(path);
            file.getParentFile().mkdirs();
            tts.synthesizeToFile(text, bundle, file, utteranceId + "_file");
        }
        return ErrorCode.SUCCESS;
    }

    public void stopSpeaking() {
        utteranceId = null;
        end();
        tts.stop();
    }

    /** 停止朗读，释放 TextToSpeech */
    public boolean destroy() {
        stopSpeaking();
        tts.shutdown();
        return true;
    }

    public boolean isSpeaking() {
        return speaking;
    }

    private int intParam(String key, int defaultValue) {
        String value = params.get(key);
        return value == null || value.length() == 0 ? defaultValue : Integer.parseInt(value);
    }

    /** 朗读结束（或出错）：在主线程回调 onCompleted */
    private void finish(final String id, final SpeechError error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (id.equals(utteranceId)) {
                    utteranceId = null;
                    end();
                    listener.onCompleted(error);
                }
            }
        });
    }

    private void end() {
        if (speaking) {
            speaking = false;
            audioManager.abandonAudioFocus(focusListener);
        }
    }
}
