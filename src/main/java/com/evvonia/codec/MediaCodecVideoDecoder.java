/*
 * Decodes H.264 frames onto a Surface through one shared MediaCodec instance obtained via
 * getInstance(). start() records the frame size, then builds and starts the codec on a fresh
 * thread, and three seconds later asks the native layer for a key frame. decode() feeds each frame
 * in and renders whatever output is ready, and stop() tears the codec down on another fresh
 * thread. The codec field is the state these threads share: decode() does nothing while it is
 * null, which covers the time before setup finishes, after a failed setup and after stop().
 * pause() and resume() only toggle a flag that makes decode() drop frames.
 */
package com.evvonia.codec;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import com.evvonia.SipManager;
import com.evvonia.VideoConfig;
import com.evvonia.baresip.Jni;

import io.reactivex.Observable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

/**
 * <pre>
 *
 * MediaCodec video decoder
 *
 */
public class MediaCodecVideoDecoder implements IVideoDecoder {
    //===========================================================================
    //  PRIVATE PROPERTY
    //===========================================================================

    private static volatile MediaCodecVideoDecoder mInstance; // ensure single instance
    /**
     * Null until the background setup in start() succeeds, and again after a failed setup or after
     * stop(); decode() checks it before each frame.
     */
    private MediaCodec mMediaCodec;
    private int width;
    private int height;
    /**
     * Base for the presentation timestamps computed in decode(); stop() sets it back to -1.
     */
    private long startTime = -1L;
    /**
     * While true, decode() returns at once and the frame is lost rather than queued.
     */
    private boolean pauseDecode = false;

    //===========================================================================
    //  CONSTRUCTOR
    //===========================================================================
    private MediaCodecVideoDecoder() {
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads that both saw null from
     * each building one.
     */
    static MediaCodecVideoDecoder getInstance() {

        if (null == mInstance) {
            synchronized (MediaCodecVideoDecoder.class) {
                // in case an instance has been built when current thread waiting for lock
                if (null == mInstance) {
                    mInstance = new MediaCodecVideoDecoder();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void start(final VideoConfig videoConfig, final Surface surface) {
        width = videoConfig.getWidth();
        height = videoConfig.getHeight();
        // observeOn moves the completion callback to a new thread, so codec creation and configure
        // run off the caller's thread and start() returns before the codec exists.
        Observable.empty().observeOn(Schedulers.newThread()).doOnComplete(new Action() {
            @Override
            public void run() throws Exception {
                try {
                    MediaFormat format = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mMediaCodec = MediaCodec.createDecoderByType("video/avc");
                        format = MediaFormat.createVideoFormat("video/avc", width, height);
                    } else {
                        mMediaCodec = MediaCodec.createDecoderByType("video/avc");
                        format = MediaFormat.createVideoFormat("video/avc", width, height);
                    }
                    format.setInteger(MediaFormat.KEY_FRAME_RATE, videoConfig.getDecodeFrameRate());
                    // The Surface given here receives decoded frames whenever an output buffer is
                    // released with render set to true.
                    mMediaCodec.configure(format, surface, null, 0);
                    mMediaCodec.start();
                } catch (Exception e) {
                    SipManager.loge("MediaCodecVideoDecoder stop error ",e);
                    // A decoder that did not start is dropped, so decode() skips frames.
                    if (mMediaCodec != null) {
                        mMediaCodec.release();
                        mMediaCodec = null;
                    }
                }
            }
        }).subscribe();

        // The timer fires after three seconds and the request then runs on another new thread,
        // whether or not the codec setup has finished or succeeded by then.
        Observable.empty().delay(3000, TimeUnit.MILLISECONDS).observeOn(Schedulers.newThread()).doOnComplete(new Action() {
            @Override
            public void run() throws Exception {
                Jni.requestKeyFrame();
            }
        }).subscribe();
    }

    @Override
    public void decode(final byte[] h264) {
        if (pauseDecode) return;
        // Covers a call made before the asynchronous setup in start() has assigned the codec.
        if (mMediaCodec == null) return;
        try {
            ByteBuffer[] inputBuffer = mMediaCodec.getInputBuffers();
            // Waits at most 1000 microseconds for a free input buffer; if none is free this frame
            // is dropped, but ready output is still drained below.
            int inputBufferIndex = mMediaCodec.dequeueInputBuffer(1000);
            if (inputBufferIndex >= 0) {
                ByteBuffer buffer = inputBuffer[inputBufferIndex];
                ((Buffer) buffer).clear();
                buffer.put(h264);
                // The nanosecond difference divided by 1000 gives microseconds, the unit
                // queueInputBuffer expects, and Math.abs keeps it non-negative.
                long pts = Math.abs(System.nanoTime() - startTime);
                pts /= 1000;
                mMediaCodec.queueInputBuffer(inputBufferIndex, 0, h264.length, pts, 0);
            }

            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int outputBufferIndex = mMediaCodec.dequeueOutputBuffer(info, 1000);
            // Drains every output buffer that becomes ready within 1 ms per call; buffer-changed
            // and format-changed notices are skipped and the loop simply asks again.
            while (outputBufferIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {

                } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {

                } else {
                    // render the decoded frame to the surface
                    mMediaCodec.releaseOutputBuffer(outputBufferIndex, true);
                }
                outputBufferIndex = mMediaCodec.dequeueOutputBuffer(info, 1000);
            }
        } catch (Exception e) {
            // Any codec exception is logged and the frame is lost; the codec is not released, so
            // the next call tries again.
            SipManager.loge("MediaCodecVideoDecoder stop error ",e);
        }
    }

    @Override
    public void pause() {
        pauseDecode = true;
    }

    @Override
    public void resume() {
        pauseDecode = false;
    }

    @Override
    public void stop() {
        // Teardown runs on a new thread, so stop() returns before the codec is released.
        Observable.empty().observeOn(Schedulers.newThread()).doOnComplete(new Action() {
            @Override
            public void run() throws Exception {
                if (mMediaCodec != null) {
                    try {
                        mMediaCodec.stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                        SipManager.loge("MediaCodecVideoDecoder stop error ",e);
                    } finally {
                        // released even when stop fails
                        mMediaCodec.release();
                        mMediaCodec = null;
                        startTime = -1L;
                    }
                }
            }
        }).subscribe();
    }
}
