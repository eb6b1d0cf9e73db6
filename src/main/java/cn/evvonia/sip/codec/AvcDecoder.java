/*
 * Decodes H.264 frames onto a Surface using an Android MediaCodec. start() builds an AVC format,
 * lets an optional listener adjust it, and configures the codec. decode() then feeds one frame per
 * call and renders every output buffer that is ready. pauseDecode() stops the codec but keeps it
 * and its surface, restartDecode() configures it again from the saved size and surface, and
 * stopDecode() releases it. decode, stopDecode and pauseDecode all synchronize on mLock.
 */
package cn.evvonia.sip.codec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import cn.evvonia.sip.helper.FpsMonitor;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class AvcDecoder {
    private static final String TAG = AvcDecoder.class.getSimpleName();
    private MediaCodec mDecoder = null;
    private Surface mSurface = null;
    private int mWidth;
    private int mHeight;
    // mCount is used as frame PTS
    private int mCount = 0;
    /**
     * Gates doDecode: while false, frames are dropped and ERR_OK is returned.
     */
    private boolean mRunning;
    // mLock is used to lock mDecoder
    private Object mLock = new Object();
    private int mFpsCounter = 0;
    private FpsMonitor mFpsMonitor = new FpsMonitor();

    private static final int ERR_OK = 0;
    /**
     * Returned by decode when the codec throws a CryptoException.
     */
    private static final int ERR_FIR = 133;


    public MediaCodec getMediaCodec() {
        return mDecoder;
    }

    MediaformatListener mMediaformatListener = null;

    public void start(Surface surface, int width, int height, MediaformatListener mediaformatListener) {
        Log.d(TAG, "start() called with: surface = [" + surface + "], width = [" + width + "], height = [" + height + "]");
        mWidth = width;
        mHeight = height;

        // With no surface, only the size is stored and no codec is created.
        if (surface == null) {
            return;
        }

        MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/avc", width, height);
        mediaFormat.setInteger(MediaFormat.KEY_PROFILE, MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline);
        mediaFormat.setInteger(MediaFormat.KEY_LEVEL, MediaCodecInfo.CodecProfileLevel.AVCLevel31);

        // The listener may add keys to the format before configure, and it is kept so
        // restartDecode can apply it again.
        if(mediaformatListener != null){
            mediaformatListener.setDecodeMediaformat(mediaFormat);
            mMediaformatListener = mediaformatListener;
        }

        try {
            mDecoder = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        } catch (IOException e) {
            e.printStackTrace();
        }

        mRunning = true;
        mDecoder.configure(mediaFormat, surface, null, 0);
        mDecoder.start();
        mCount = 0;
        mSurface = surface;
    }

    /**
     * Returns ERR_FIR on a CryptoException. An IllegalStateException from the codec is printed and
     * treated as ERR_OK.
     */
    public int decode(byte[] h264) {
        synchronized (mLock) {
            try {
                return doDecode(h264);
            } catch (MediaCodec.CryptoException e) {
                return ERR_FIR;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            return ERR_OK;
        }
    }

    /**
     * Clears the surface and listener, and mDecoder is stopped and released; a later start makes
     * a new one.
     */
    public void stopDecode() {
        synchronized (mLock) {
            if (mDecoder != null) {
                mRunning = false;
                mSurface = null;
                mMediaformatListener = null;
                mDecoder.stop();
                mDecoder.release();
                mDecoder = null;
            }
        }
    }

    /**
     * Stops the codec but keeps it, the surface and the listener, so restartDecode can configure
     * it again.
     */
    public void pauseDecode() {
        synchronized (mLock) {
            mRunning = false;
            if (mDecoder != null) {
                mRunning = false;
                mDecoder.stop();
            }
        }
    }

    public void restartDecode() {
        // Already running, or no decoder made by start() to restart
        if(mRunning || mDecoder == null){
            return;
        }

        // Only the saved width and height go into this format; the listener, if any, can add other
        // keys.
        MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/avc", mWidth, mHeight);

        if(mMediaformatListener != null){
            mMediaformatListener.setDecodeMediaformat(mediaFormat);
        }

        mRunning = true;
        mDecoder.configure(mediaFormat, mSurface, null, 0);
        mDecoder.start();
    }

    private int doDecode(byte[] h264) {
        if (!mRunning) {
            return ERR_OK;
        }

        mFpsMonitor.updateFrame();
        // The post-increment check sees values 0 through 31 before it exceeds 30 and resets, so
        // the rate is logged once every 32 frames.
        if (mFpsCounter++ > 30) {
            mFpsCounter = 0;
            Log.v("FPS", "receive: " + mFpsMonitor.getFps());
        }

        ByteBuffer[] inputBuffers = mDecoder.getInputBuffers();
        // Waits up to 10 ms (the timeout is in microseconds) for an input buffer. If none frees
        // up, the frame is dropped and mCount does not advance.
        int inIndex = mDecoder.dequeueInputBuffer(10 * 1000);
        if (inIndex >= 0) {
            ByteBuffer buffer = inputBuffers[inIndex];
            buffer.clear();
            buffer.put(h264);
            // Timestamps assume 20 fps, so frame 3 gets 3 * 1000000 / 20 = 150000 µs.
            mDecoder.queueInputBuffer(inIndex, 0, h264.length, mCount * 1000000L / 20, 0);
            mCount++;
        }

        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        int outIndex;
        // Drains all ready output, waiting up to 1 ms each time. Only INFO_TRY_AGAIN_LATER ends
        // the loop, and each real buffer is rendered to the surface by releasing it with true.
        while (true) {
            outIndex = mDecoder.dequeueOutputBuffer(bufferInfo, 1 * 1000);
            if (outIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                Log.v(TAG, "INFO_OUTPUT_BUFFERS_CHANGED");
            } else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                Log.v(TAG, "INFO_OUTPUT_FORMAT_CHANGED");
            } else if (outIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                Log.v(TAG, "INFO_TRY_AGAIN_LATER");
                break;
            } else {
                mDecoder.releaseOutputBuffer(outIndex, true);
            }
        }
        return ERR_OK;
    }
}
