package cn.evvonia.sip.audio;

/**
 * Receives the call's raw audio: what the microphone records and what the far side sends.
 */
public interface IAudioListener {
    void onLocalData(byte[] buf);

    void onRemoteData(byte[] buf);
}
