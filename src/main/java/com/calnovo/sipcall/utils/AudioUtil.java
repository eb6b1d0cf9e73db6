package com.calnovo.sipcall.utils;

import android.content.Context;
import android.media.AudioManager;

public class AudioUtil {
    /**
     * 设置麦克风静音
     *
     * @param context
     * @param status
     */
    public static void setMute(Context context, boolean status) {
        // Microphone mute is system-wide through AudioManager, not tied to one call; it persists
        // until set again.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMicrophoneMute(status);
    }

    /**
     * 设置扬声器，免提模式
     *
     * @param context
     * @param status
     */
    public static void setHF(Context context, boolean status) {
        // The mode changes before the speakerphone toggles, either way; the mode is never reset
        // here, and setNormal restores it. A SIP call is a VoIP call, so its mode is
        // MODE_IN_COMMUNICATION, not the cellular MODE_IN_CALL.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(status);
    }

    /**
     * 恢复正常音频模式
     *
     * @param context
     */
    public static void setNormal(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setMicrophoneMute(false);
    }
}
