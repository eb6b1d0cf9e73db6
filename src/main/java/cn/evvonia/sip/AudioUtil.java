/*
 * Switches the device between three audio setups, each a pairing of a system audio mode with a
 * speakerphone state, and changes a setting only when it differs from the current one.
 */
package cn.evvonia.sip;

import android.content.Context;
import android.media.AudioManager;

public class AudioUtil {
    public static final int AUDIO_MODE_NORMAL = 0; // 普通模式
    public static final int AUDIO_MODE_CALL_WHISPER = 1; // 电话筒模式 
    public static final int AUDIO_MODE_CALL_SPEAKER = 2; // 电话扬声器模式 

    /**
     * Does nothing if the audio service is unavailable or audioMode is not one of the three
     * constants.
     */
    public static void setAudioMode(Context context,int audioMode) {
        AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager==null)
        	return;
		switch (audioMode) {
		case AUDIO_MODE_NORMAL:
			if (AudioManager.MODE_NORMAL != audioManager.getMode()) {
				audioManager.setMode(AudioManager.MODE_NORMAL);
			}
			// Normal mode also forces the speakerphone on.
			if (!audioManager.isSpeakerphoneOn())
				audioManager.setSpeakerphoneOn(true);
			break;
		case AUDIO_MODE_CALL_WHISPER:
			if (AudioManager.MODE_IN_COMMUNICATION != audioManager.getMode()) {
				audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			}

			// Earpiece mode pairs MODE_IN_COMMUNICATION with the speakerphone off.
			if (audioManager.isSpeakerphoneOn()) {
				audioManager.setSpeakerphoneOn(false);
			}
			break;
		case AUDIO_MODE_CALL_SPEAKER:
			// Speaker mode uses MODE_IN_CALL rather than MODE_IN_COMMUNICATION, then turns the
			// speakerphone on.
			if (AudioManager.MODE_IN_CALL != audioManager.getMode()) {
				audioManager.setMode(AudioManager.MODE_IN_CALL);
			}
			if (!audioManager.isSpeakerphoneOn())
				audioManager.setSpeakerphoneOn(true);
			break;
		default:
			break;
		}
	}
}
