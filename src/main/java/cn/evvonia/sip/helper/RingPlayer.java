package cn.evvonia.sip.helper;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

import java.io.IOException;

public class RingPlayer {
    private static MediaPlayer sMediaPlayer;

    public static synchronized void start(Context context) {
        // Already ringing: a second prepare would fail on the started player.
        if (sMediaPlayer != null && sMediaPlayer.isPlaying()) {
            return;
        }
        try {
            // The player is created once and reused for the process.
            if (sMediaPlayer == null) {
                Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                sMediaPlayer = new MediaPlayer();
                sMediaPlayer.setDataSource(context, alert);
                sMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                sMediaPlayer.setLooping(true);
            }
            // stop() leaves the player stopped, so it must be prepared again before each start.
            sMediaPlayer.prepare();
            sMediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            // A player that could not be set up is dropped, so the next start makes a new one.
            sMediaPlayer.release();
            sMediaPlayer = null;
        }
    }

    /**
     * Stops playback but keeps the player for the next start.
     */
    public static synchronized void stop() {
        if (sMediaPlayer != null && sMediaPlayer.isPlaying()) {
            sMediaPlayer.stop();
        }
    }
}
