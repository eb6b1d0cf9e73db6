package io.agora.rtc;

/**
 * Stand-in for the Agora RTC SDK: the engine's callbacks, which RtcEngine calls on its own thread.
 */
public abstract class IRtcEngineEventHandler {
    /** Numbers of one channel session; the stand-in carries no media, so they stay empty. */
    public static class RtcStats {
    }

    /** Figures of the video this side sends, every 2 s in a channel; rates in Kbps and percent. */
    public static class LocalVideoStats {
        public int sentBitrate;
        public int sentFrameRate;
        public int txPacketLossRate;
    }

    /** Figures of the video received from one far user, every 2 s in a channel. */
    public static class RemoteVideoStats {
        public int uid;
        public int receivedBitrate;
        public int rendererOutputFrameRate;
        public int packetLossRate;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onError(int err) {
    }

    public void onLocalVideoStats(LocalVideoStats stats) {
    }

    public void onRemoteVideoStats(RemoteVideoStats stats) {
    }

    public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
    }

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }
}
