package com.evvonia.codec;

/**
 * Hands out the video encoder of a type (VideoConfig.getEncoderType()).
 */
public class VideoEncoder {
    /**
     * the platform's MediaCodec, the only encoder there is
     */
    public static final int TYPE_MEDIA_CODEC = 0;

    public static IVideoEncoder getInstance(int encoderType) {
        return MediaCodecVideoEncoder.getInstance();
    }
}
