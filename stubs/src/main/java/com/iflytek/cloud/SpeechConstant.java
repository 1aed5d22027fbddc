package com.iflytek.cloud;

/**
 * A stand-in for the iFlytek speech SDK's SpeechConstant, written from this app's calls:
 * the parameter keys SpeechSynthesizer.setParameter takes.
 */
public class SpeechConstant {

    /** 以 null 设置时清空全部参数 */
    public static final String PARAMS = "params";

    public static final String ENGINE_TYPE = "engine_type";
    public static final String TYPE_CLOUD = "cloud";
    public static final String TYPE_LOCAL = "local";

    public static final String VOICE_NAME = "voice_name";
    public static final String EMOT = "emot";
    /** 语速、音调、音量：0 到 100，50 为正常 */
    public static final String SPEED = "speed";
    public static final String PITCH = "pitch";
    public static final String VOLUME = "volume";

    /** 播放用的音频流，AudioManager.STREAM_* 的值 */
    public static final String STREAM_TYPE = "stream_type";
    /** "true"：播放时请求音频焦点，打断其他播放 */
    public static final String KEY_REQUEST_FOCUS = "request_audio_focus";
    public static final String AUDIO_FORMAT = "audio_format";
    /** 每次合成的音频另存到这个文件 */
    public static final String TTS_AUDIO_PATH = "tts_audio_path";
}
