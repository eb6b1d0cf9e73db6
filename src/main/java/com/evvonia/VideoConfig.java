/*
 * Carries one call's video settings to the codecs: the frame size passed to the constructor and
 * tuning values that start from SipManager's defaults. Size, bit rate, frame interval and both
 * frame rates can be changed through setters. The NV21-to-NV12 flag, the z-order flag and the
 * encoder and decoder types have no setter, so they keep their initial values for the object's
 * whole life.
 */
package com.evvonia;

import com.evvonia.codec.VideoDecoder;
import com.evvonia.codec.VideoEncoder;

/**
 * Video settings of a call. Width and height are what the camera delivers (CameraManager writes
 * back the preview size it gets); the rest starts at SipManager's DEFAULT_* values.
 */
public class VideoConfig {
    private int width;
    private int height;
    private int encodeBitRate = SipManager.DEFAULT_ENCODE_BIT_RATE;
    private int encodeFrameInterval = SipManager.DEFAULT_ENCODE_FRAME_INTERVAL;
    private int encodeFrameRate = SipManager.DEFAULT_ENCODE_FRAME_RATE;
    private int decodeFrameRate = SipManager.DEFAULT_DECODE_FRAME_RATE;
    private boolean encodeNV21ToNV12 = SipManager.DEFAULT_ENCODE_NV21TONV12;
    private boolean localSurfaceZTop = SipManager.DEFAULT_LOCAL_SURFACE_Z_TOP;
    /**
     * VideoEncoder.getInstance returns the MediaCodec encoder whatever this holds, and
     * VideoDecoder.getInstance does the same with decoderType.
     */
    private int encoderType = VideoEncoder.TYPE_MEDIA_CODEC;
    private int decoderType = VideoDecoder.TYPE_MEDIA_CODEC;

    /**
     * Width and height are stored without checks; zero or negative sizes are kept as given.
     */
    public VideoConfig(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getEncodeBitRate() {
        return encodeBitRate;
    }

    public void setEncodeBitRate(int encodeBitRate) {
        this.encodeBitRate = encodeBitRate;
    }

    public int getEncodeFrameInterval() {
        return encodeFrameInterval;
    }

    public void setEncodeFrameInterval(int encodeFrameInterval) {
        this.encodeFrameInterval = encodeFrameInterval;
    }

    public int getEncodeFrameRate() {
        return encodeFrameRate;
    }

    public void setEncodeFrameRate(int encodeFrameRate) {
        this.encodeFrameRate = encodeFrameRate;
    }

    public int getDecodeFrameRate() {
        return decodeFrameRate;
    }

    public void setDecodeFrameRate(int decodeFrameRate) {
        this.decodeFrameRate = decodeFrameRate;
    }

    public boolean isEncodeNV21ToNV12() {
        return encodeNV21ToNV12;
    }

    public boolean isLocalSurfaceZTop() {
        return localSurfaceZTop;
    }

    public int getEncoderType() {
        return encoderType;
    }

    public int getDecoderType() {
        return decoderType;
    }

    @Override
    public String toString() {
        // Prints the size first, so a 640 by 480 config starts with VideoConfig{640x480,
        // encodeBitRate=...; the encoder and decoder types are not included.
        return "VideoConfig{" + width + "x" + height
                + ", encodeBitRate=" + encodeBitRate
                + ", encodeFrameInterval=" + encodeFrameInterval
                + ", encodeFrameRate=" + encodeFrameRate
                + ", decodeFrameRate=" + decodeFrameRate
                + ", encodeNV21ToNV12=" + encodeNV21ToNV12
                + ", localSurfaceZTop=" + localSurfaceZTop + "}";
    }
}
