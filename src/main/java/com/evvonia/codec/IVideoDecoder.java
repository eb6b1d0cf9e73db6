package com.evvonia.codec;

import android.view.Surface;

import com.evvonia.VideoConfig;

/**
 * H.264 decoder of the remote video, rendering to a Surface.
 */
public interface IVideoDecoder {
    void start(VideoConfig videoConfig, Surface surface);

    void decode(byte[] h264);

    void pause();

    void resume();

    void stop();
}
