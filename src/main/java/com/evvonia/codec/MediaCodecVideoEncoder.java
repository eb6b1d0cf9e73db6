/*
 * Encodes raw NV21 frames to H.264 with one shared MediaCodec and hands each encoded buffer to the
 * native layer. start() sizes a conversion buffer, configures the codec for YUV420 semi-planar
 * input and starts it on the caller's thread. encode() then converts each frame to NV12 when
 * configured, queues it, and drains all ready output synchronously. Codec-config output is kept
 * and prepended to later key frames, and a sync-frame request is repeated over several outputs
 * whenever the request flag is set. stop() releases the codec, after which encode() does nothing
 * until start() runs again.
 */
package com.evvonia.codec;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import com.evvonia.SipManager;
import com.evvonia.VideoConfig;
import com.evvonia.baresip.Jni;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * <pre>
 *
 * MediaCodec video encoder
 *
 */
class MediaCodecVideoEncoder implements IVideoEncoder {
    //===========================================================================
    //  PRIVATE PROPERTY
    //===========================================================================
    private static final int REQUEST_KEY_FRAME_COUNT = 5;

    private static volatile MediaCodecVideoEncoder mInstance; // ensure single instance
    private MediaCodec mMediaCodec;
    private long startTime = -1L;
    private int width;
    private int height;
    /**
     * When true, every frame is converted into mI420Buff first, and that buffer, not the caller's
     * array, is what the codec receives.
     */
    private boolean encodeNV21ToNV12 = true;
    private boolean pauseEncode = false;
    /**
     * Starts true, so the first outputs after the instance is built also trigger sync-frame
     * requests; requestKeyFrame() sets it again.
     */
    private boolean requestKeyFrame = true;
    /**
     * Counts sync-frame requests in the current round and is reset to 0 when the round ends.
     */
    private int requestKeyFrameCount = 0;
    /**
     * Sized in start() to width*height*3/2 bytes, the size of one 4:2:0 frame; 640x480 gives
     * 460800.
     */
    private byte[] mI420Buff;
    /**
     * Last codec-config output; null until the codec emits one, and key frames go out without it
     * until then.
     */
    private byte[] mPpsSps;

    //===========================================================================
    //  CONSTRUCTOR
    //===========================================================================
    private MediaCodecVideoEncoder() {

    }

    //singleton factory getInstance
    static MediaCodecVideoEncoder getInstance() {

        if (null == mInstance) {
            synchronized (MediaCodecVideoEncoder.class) {
                // in case an instance has been built when current thread waiting for lock
                if (null == mInstance) {
                    mInstance = new MediaCodecVideoEncoder();
                }
            }
        }
        return mInstance;
    }

    //===========================================================================
    //  PUBLIC METHOD (Override/Implement abstract or interface method)
    //===========================================================================

    @Override
    public void start(VideoConfig videoConfig) {
        // Presentation timestamps in encode() are measured from this moment.
        startTime = System.nanoTime();
        encodeNV21ToNV12 = videoConfig.isEncodeNV21ToNV12();
        width = videoConfig.getWidth();
        height = videoConfig.getHeight();
        mI420Buff = new byte[width * height * 3 / 2];
        try {
            MediaFormat format = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mMediaCodec = MediaCodec.createEncoderByType("video/avc");
                format = MediaFormat.createVideoFormat("video/avc", width, height);
            } else {
                mMediaCodec = MediaCodec.createEncoderByType("video/avc");
                format = MediaFormat.createVideoFormat("video/avc", width, height);
            }
            format.setInteger(MediaFormat.KEY_BIT_RATE, videoConfig.getEncodeBitRate());
            // The codec is told to expect semi-planar input, the layout the NV21-to-NV12
            // conversion produces.
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, videoConfig.getEncodeFrameInterval());
            format.setInteger(MediaFormat.KEY_FRAME_RATE, videoConfig.getEncodeFrameRate());
            // No Surface is given: input arrives in byte buffers, and output is read back as byte
            // arrays in encode().
            mMediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mMediaCodec.start();

        } catch (Exception e) {
            SipManager.loge("VideoEncoder start error ", e);
            // An encoder that did not start is dropped, so encode() skips frames.
            if (mMediaCodec != null) {
                mMediaCodec.release();
                mMediaCodec = null;
            }
        }
    }

    @Override
    public void encode(final byte[] nv21) {
        // skip if pauseEncode is true
        if (pauseEncode) return;
        if (mMediaCodec == null) return;

        // The conversion writes into the shared mI420Buff, so two frames must not be encoded at
        // once.
        if (encodeNV21ToNV12) {
            // convert NV21 to NV12
            Jni.NV21ToNV12(nv21, mI420Buff, width, height);
        }

        // After stop() sets it to -1, the next encoded frame becomes the new time origin.
        if (startTime == -1) {
            startTime = System.nanoTime();
        }

        ByteBuffer[] inputBuffer = mMediaCodec.getInputBuffers();
        // Waits up to 1000 microseconds; with no free input buffer the frame is dropped, though
        // ready output is still drained.
        int inputBufferIndex = mMediaCodec.dequeueInputBuffer(1000);
        if (inputBufferIndex >= 0) {
            ByteBuffer buffer = inputBuffer[inputBufferIndex];
            ((Buffer) buffer).clear();

            buffer.put(encodeNV21ToNV12 ? mI420Buff : nv21); // converted NV12 frame, or the raw input

            long pts = Math.abs(System.nanoTime() - startTime);
            pts /= 1000;

            // The length matches what was put: the converted buffer's full size, or the caller's
            // array length.
            mMediaCodec.queueInputBuffer(inputBufferIndex, 0, encodeNV21ToNV12 ? mI420Buff.length : nv21.length, pts, 0);
        }

        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        ByteBuffer[] outputBuffers = mMediaCodec.getOutputBuffers();

        // Zero timeout: only output that is already available is taken, and any negative code,
        // including try-again and format or buffer changes, ends the loop.
        int outputBufferIndex = mMediaCodec.dequeueOutputBuffer(info, 0);
        while (outputBufferIndex >= 0) {
            ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
            // info.size bytes are copied out so the data outlives the release of the codec buffer
            // below.
            byte[] outData = new byte[info.size];
            outputBuffer.get(outData);

            // The flags are compared with BUFFER_FLAG_CODEC_CONFIG and BUFFER_FLAG_KEY_FRAME by
            // equality, so a buffer carrying any other flag bit as well takes the plain-frame
            // path. The config buffer is kept, not sent.
            if (info.flags == MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {
                mPpsSps = outData;
            } else if (info.flags == MediaCodec.BUFFER_FLAG_KEY_FRAME && mPpsSps != null) {
                // prepend SPS/PPS to key frames, once a config buffer has been kept
                byte[] oldOutBuff = outData;
                // A key frame before any config buffer goes out as it is. For example, 25 config
                // bytes and 4000 frame bytes give a 4025-byte output.
                outData = new byte[oldOutBuff.length + mPpsSps.length];
                System.arraycopy(mPpsSps, 0, outData, 0, mPpsSps.length);
                System.arraycopy(oldOutBuff, 0, outData, mPpsSps.length, oldOutBuff.length);
            }

            // Config buffers stop here; every other buffer is passed on with a key-frame flag that
            // is true only when the flags equal BUFFER_FLAG_KEY_FRAME exactly.
            if (info.flags != MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {
                Jni.updateH264(outData, 0, 0, outData.length, info.flags == MediaCodec.BUFFER_FLAG_KEY_FRAME);
                if (requestKeyFrame) {
                    // Post-increment: counts 0 to 4 each send a request, so five outputs ask for a
                    // sync frame and the sixth ends the round, clearing both the flag and the
                    // count.
                    if (requestKeyFrameCount++ < REQUEST_KEY_FRAME_COUNT) {
                        Bundle parameters = new Bundle();
                        // request a sync (I) frame
                        parameters.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
                        mMediaCodec.setParameters(parameters);
                    } else {
                        requestKeyFrameCount = 0;
                        requestKeyFrame = false;
                    }
                }
            }

            // False: the buffer goes back to the codec without rendering, since its data was
            // already copied.
            mMediaCodec.releaseOutputBuffer(outputBufferIndex, false);

            outputBufferIndex = mMediaCodec.dequeueOutputBuffer(info, 0);
        }
    }

    @Override
    public void pause() {
        pauseEncode = true;
    }

    @Override
    public void resume() {
        pauseEncode = false;
    }

    @Override
    public void requestKeyFrame() {
        // Only arms the flag; the requests themselves are made from encode() as encoded output
        // appears.
        requestKeyFrame = true;
    }

    @Override
    public void stop() {
        if (mMediaCodec != null) {
            try {
                // The singleton instance itself is kept, so start() can later build a new codec on
                // it.
                mMediaCodec.stop();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // released even when stop fails
                mMediaCodec.release();
                mMediaCodec = null;
                startTime = -1L;
            }
        }
    }

    //===========================================================================
    //  PRIVATE METHOD  ( User-define )
    //===========================================================================
    private void save(byte[] buffer, int startIndex, int endIndex, String path, boolean isAppend) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path, isAppend);
            // The third argument is a byte count, not an end offset, so endIndex bytes are written
            // starting at startIndex.
            fos.write(buffer, startIndex, endIndex);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Flush and close run whether or not the write failed, as long as the file was opened.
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

    private void savePicture(byte[] data) {

        // Treats data as NV21 at the configured size, so the array must hold at least
        // width*height*3/2 bytes.
        YuvImage image = new YuvImage(data, ImageFormat.NV21, width, height, null);

        // Each call targets a new file in external storage, named by the current nanosecond clock.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Preview-" + System.nanoTime());
        try {
            if (file.exists()) file.delete();
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            FileOutputStream filecon = new FileOutputStream(file);
            // Compresses the whole frame to JPEG at quality 70.
            image.compressToJpeg(new Rect(0, 0, image.getWidth(), image.getHeight()), 70, filecon);
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        }
    }
}
