/*
 * Binds Java to the native library libnative through static native methods for accounts, calls,
 * DTMF, mute, the playback path and video timing. Static Java entry points pass events and video
 * to the registered JniCallback, and pass local and remote audio to AudioListener. sCallback must
 * be set before events or video can reach the application.
 */
package com.evvonia.baresip;

import cn.evvonia.sip.audio.AudioListener;

public class Jni {

    public static native int init(String path);

    public static native int reg(String aor, String password, String alias);

    public static native void unreg(String aor);

    public static native void unreg_all();

    public static native boolean is_reg(String aor);

    public static native int run();

    public static native int audioCall(String uri);

    public static native int videoCall(String uri);

    public static native int answer();

    public static native void requestKeyFrame();

    public static native String get_current_aor();

    public static native int close();

    public static native int digit_handler(byte digit);

    public static native int set_current_account(String aor);
    
    public static native int hangup(String uri);

    public static native void sendDTMF(char digit);

    public static native void setTlsCertificateVerify(boolean verify);

    public static native boolean getMuted();

    public static native void setMuted(boolean muted);

    public static native String get_play_path();

    public static native void set_play_path(String path);

    public static native void heartbeat_reg();

    public static native int get_video_deviation_millisecond();

    public static native void set_video_deviation_millisecond(int value);

    /**
     * Events are dropped while no callback is registered.
     */
    public static void handleEvent(Event event) {
        if (sCallback != null) {
            sCallback.handleEvent(event);
        }
    }

    /**
     * Returns 0 when there is no callback; otherwise returns the callback's result.
     */
    public static int handleVideo(byte[] data) {
        if (sCallback == null)
            return 0;
        return sCallback.handleVideo(data);
    }

    public static void onLocalAudio(byte[] data) {
        AudioListener.onLocalData(data);
    }

    public static void onRemoteAudio(byte[] data) {
        AudioListener.onRemoteData(data);
    }

    public static native void NV21ToNV12(byte[] in, byte[] out, int width, int height);

    public static native void updateH264(byte[] frame, int length, int rotation, int width, boolean isKeyFrame);

    /**
     * Whatever is assigned here receives every later event and video frame.
     */
    public static JniCallback sCallback;

    static {
        // Runs once when the class is initialized, so the native methods are linked before any
        // call; a missing library throws UnsatisfiedLinkError.
        System.loadLibrary("native");
    }
}
