/*
 * Estimates the frame rate from the gaps between the most recent calls to updateFrame. The gaps
 * are kept in a bounded queue that drops its oldest gap when full.
 */
package cn.evvonia.sip.helper;

import com.google.common.math.DoubleMath;

import java.util.concurrent.ArrayBlockingQueue;

public class FpsMonitor {

    private static final int SAMPLE_COUNT = 20;

    private ArrayBlockingQueue<Long> mQueue;
    private long mLastUpdateTime;

    public FpsMonitor() {
        this(SAMPLE_COUNT);
    }

    public FpsMonitor(int sampleCount) {
        mQueue = new ArrayBlockingQueue<>(sampleCount);
        mLastUpdateTime = System.currentTimeMillis();
    }

    public void reset() {
        mQueue.clear();
        mLastUpdateTime = System.currentTimeMillis();
    }

    public void updateFrame() {
        long now = System.currentTimeMillis();
        long delta = now - mLastUpdateTime;
        if (mQueue.remainingCapacity() == 0) {
            mQueue.poll();
        }
        mQueue.offer(delta);
        mLastUpdateTime = now;
    }

    public int getFps() {
        if (mQueue.size() == 0) {
            return 0;
        }
        // The mean gap in ms is truncated to an int, so gaps averaging 33.4 ms give 33 and 1000/33
        // = 30 fps. A mean below 1 ms returns 0.
        int average = (int) DoubleMath.mean(mQueue.iterator());
        if (average == 0) {
            return 0;
        }
        return 1000 / average;
    }

}
