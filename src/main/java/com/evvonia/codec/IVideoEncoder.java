package com.evvonia.codec;

import com.evvonia.VideoConfig;

/**
 * H.264 encoder of the local camera frames (NV21); encoded frames go to the native side.
 */
public interface IVideoEncoder {
    void start(VideoConfig videoConfig);

    void encode(byte[] nv21);

    void pause();

    void resume();

    void requestKeyFrame();

    void stop();
}
