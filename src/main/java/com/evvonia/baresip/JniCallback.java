package com.evvonia.baresip;

/**
 * Receives what the native library sends up through Jni: SIP events and remote H.264 frames.
 */
public interface JniCallback {
    void handleEvent(Event event);

    int handleVideo(byte[] data);
}
