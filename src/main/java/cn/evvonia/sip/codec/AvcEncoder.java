/*
 * Encodes raw frames to H.264 using an Android MediaCodec and passes each encoded frame to native
 * code through Jni.updateH264. init() sizes the buffers and configures the encoder with a format
 * that the listener fills in. encode() feeds one frame, converting it from NV21 to NV12 first when
 * SipManager asks for that, then drains all ready output. Codec-config output is stored rather
 * than sent, and it is prepended to every key frame. Sync frames are requested for a short run of
 * output frames after init and again after each setRequestKeyFrame(true).
 */
package cn.evvonia.sip.codec;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Bundle;

import com.evvonia.SipManager;

import com.evvonia.baresip.Jni;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class AvcEncoder {
    private static final String TAG = AvcEncoder.class.getSimpleName();
    private MediaCodec mMediaCodec;

    private int mWidth;
    private int mHeight;
    /**
     * Holds the NV12 copy of a frame, sized for 4:2:0 as width*height*3/2; for example, 640x480
     * gives 460800 bytes.
     */
    private byte[] mI420Buff;

    private final static String H264_TYPE = "video/avc";
    private long mStartTime;
    private byte[] encodeResult;
    private ByteBuffer mResultBuffer;
    /**
     * Latest codec-config output, prepended to each key frame.
     */
    private byte[] mPpsSps;
    private ByteBuffer mH264Header;

    /**
     * While true, each non-config output frame triggers a sync-frame request, up to
     * requestKeyMaxCount in a row.
     */
    private boolean requestKeyFrame = true;
    private int requestKeyFrameCount = 0;
    private int requestKeyMaxCount = 5;

    public void init(int width, int height, MediaformatListener mediaformatListener) throws IOException {
        mWidth  = width;
        mHeight = height;

        // Reference point for presentation times: encode stamps each frame with the microseconds
        // elapsed since this call.
        mStartTime = System.nanoTime();
        mI420Buff = new byte[height * width * 3 / 2];
        mResultBuffer = ByteBuffer.allocate(mI420Buff.length * 3);


        mMediaCodec = MediaCodec.createEncoderByType(H264_TYPE);
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(H264_TYPE, width, height);

        // The format carries only the mime type and size until the listener adds keys; the
        // listener must not be null.
        mediaformatListener.setEncodeMediaformat(mediaFormat);

        mMediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mMediaCodec.start();
    }

    public void close() {
        try {
            mMediaCodec.stop();
            mMediaCodec.release();
            mMediaCodec = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void encode(byte[] input) {
        // Convert NV21 input to NV12 when required
        if (SipManager.isEncodeNV21ToNV12()) {
            Jni.NV21ToNV12(input, mI420Buff, mWidth, mHeight);
        }

        ByteBuffer[] inputBuffers = mMediaCodec.getInputBuffers();
        // Waits up to 1 ms for an input buffer. If none is free, this frame is dropped, but output
        // is still drained.
        int inputBufferIndex = mMediaCodec.dequeueInputBuffer(1000);
        if (inputBufferIndex >= 0) {
            ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
            inputBuffer.clear();
            inputBuffer.put(SipManager.isEncodeNV21ToNV12() ? mI420Buff : input);
            // Nanoseconds divided by 1000 give the microsecond timestamp that queueInputBuffer
            // takes.
            long time = Math.abs(System.nanoTime() - mStartTime) / 1000;
            mMediaCodec.queueInputBuffer(inputBufferIndex, 0,
                    SipManager.isEncodeNV21ToNV12() ? mI420Buff.length : input.length, time, 0);
        }

        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        mResultBuffer.clear();
        ByteBuffer[] outputBuffers = mMediaCodec.getOutputBuffers();
        // Polls output without waiting. The loop ends at the first negative index, which includes
        // INFO_TRY_AGAIN_LATER and format or buffer-change notices.
        int outputBufferIndex = mMediaCodec.dequeueOutputBuffer(bufferInfo, 0);
        while (outputBufferIndex >= 0) {
            ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];

            byte[] outData = new byte[bufferInfo.size];
            outputBuffer.get(outData);
            boolean keyFrame = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;
            boolean spsPpsFrame = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;

            // Config output is stored instead of sent. A later key frame becomes config bytes
            // followed by frame bytes, so 20 config bytes and 5000 frame bytes give 5020 bytes.
            if(spsPpsFrame){
                mPpsSps = outData;
            }else{
                if(keyFrame){
                    byte[] keyframe = new byte[mPpsSps.length + outData.length];
                    System.arraycopy(mPpsSps, 0, keyframe, 0, mPpsSps.length);
                    System.arraycopy(outData, 0, keyframe, mPpsSps.length, outData.length);
                    outData = keyframe;
                }
            }

            if(!spsPpsFrame) {
                Jni.updateH264(outData, 0, 0, outData.length, keyFrame);

                // Starting from count 0 and max 5, the next five frames each request a sync frame
                // and the sixth resets the state: flag off, count 0, max 1. After
                // setRequestKeyFrame(true), one frame requests a sync frame and the next turns the
                // flag off again.
                if (requestKeyFrame) {
                    if (requestKeyFrameCount++ < requestKeyMaxCount) {
                        Bundle params = new Bundle();
                        params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
                        mMediaCodec.setParameters(params);
                    } else {
                        requestKeyFrameCount = 0;
                        requestKeyFrame = false;
                        requestKeyMaxCount = 1;
                    }
                }
            }

            // Released without rendering, because the encoder was configured with no output
            // surface.
            mMediaCodec.releaseOutputBuffer(outputBufferIndex, false);
            outputBufferIndex = mMediaCodec.dequeueOutputBuffer(bufferInfo, 0);
        }
    }

    public boolean isRequestKeyFrame() {
        return requestKeyFrame;
    }

    /**
     * Setting this to true re-arms sync-frame requests; the count handling in encode decides how
     * many are sent.
     */
    public void setRequestKeyFrame(boolean requestKeyFrame) {
        this.requestKeyFrame = requestKeyFrame;
    }

    /**
     * Copies the Y plane unchanged, then swaps each byte pair of the interleaved chroma, turning
     * V/U order into U/V.
     */
    private void NV21toI420SemiPlanar(byte[] nv21bytes, byte[] i420bytes, int width, int height) {
        System.arraycopy(nv21bytes, 0, i420bytes, 0, width * height);
        for (int i = width * height; i < nv21bytes.length; i += 2) {
            i420bytes[i] = nv21bytes[i + 1];
            i420bytes[i + 1] = nv21bytes[i];
        }
    }

    /**
     * Writes length bytes starting at offset to path, either appending or overwriting. Errors are
     * printed, and the stream is flushed and closed whenever it was opened.
     */
    public static void save(byte[] data, int offset, int length, String path, boolean append) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path, append);
            fos.write(data, offset, length);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
