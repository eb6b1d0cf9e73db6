/*
 * Plain holder for one snapshot of a video call's link statistics, filled through setters and read
 * through getters, with a received and a sent value for each of lost packets, bit rate and frame
 * rate. Every field reads 0 until it is set.
 */
package com.evvonia;

/**
 * Link statistics of a video call, from the native CALL_INFO event: lost packets (%), bit rate
 * (bps) and frame rate (fps), received and sent.
 */
public class VideoParameter {
    /**
     * Lost packets are floats so a fractional percentage such as 0.5 is kept; bit and frame rates
     * are whole ints.
     */
    private float recLostPackets;
    private int recBitRate;
    private int recFrameRate;
    private float sendLostPackets;
    private int sendBitRate;
    private int sendFrameRate;

    public float getRecLostPackets() {
        return recLostPackets;
    }

    public void setRecLostPackets(float recLostPackets) {
        this.recLostPackets = recLostPackets;
    }

    public int getRecBitRate() {
        return recBitRate;
    }

    public void setRecBitRate(int recBitRate) {
        this.recBitRate = recBitRate;
    }

    public int getRecFrameRate() {
        return recFrameRate;
    }

    public void setRecFrameRate(int recFrameRate) {
        this.recFrameRate = recFrameRate;
    }

    public float getSendLostPackets() {
        return sendLostPackets;
    }

    public void setSendLostPackets(float sendLostPackets) {
        this.sendLostPackets = sendLostPackets;
    }

    public int getSendBitRate() {
        return sendBitRate;
    }

    public void setSendBitRate(int sendBitRate) {
        this.sendBitRate = sendBitRate;
    }

    public int getSendFrameRate() {
        return sendFrameRate;
    }

    public void setSendFrameRate(int sendFrameRate) {
        this.sendFrameRate = sendFrameRate;
    }
}
