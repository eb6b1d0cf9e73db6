package com.evvonia.codec;

/**
 * Hands out the video decoder of a type (VideoConfig.getDecoderType()).
 */
public class VideoDecoder {
    /**
     * the platform's MediaCodec, the only decoder there is
     */
    public static final int TYPE_MEDIA_CODEC = 0;

    public static IVideoDecoder getInstance(int decoderType) {
        return MediaCodecVideoDecoder.getInstance();
    }
}
