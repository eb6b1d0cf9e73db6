package cn.evvonia.sip.codec;

import android.media.MediaFormat;

/**
 * Fills in codec keys of the decoder's or encoder's format before it is configured.
 */
public interface MediaformatListener {
    void setDecodeMediaformat(MediaFormat mediaFormat);

    void setEncodeMediaformat(MediaFormat mediaFormat);
}
