package io.agora.rtc;

/**
 * Stand-in for the Agora RTC SDK: the engine's callbacks, which RtcEngine calls on its own thread.
 */
public abstract class IRtcEngineEventHandler {
    /** Numbers of one channel session; the stand-in carries no media, so they stay empty. */
    public static class RtcStats {
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onError(int err) {
    }

    public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
    }

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }
}
