package com.evvonia;

/**
 * The SDK's current call: who, which way, audio or video, when it started and ended, and how many
 * seconds the call timer has counted.
 */
public class SipCall {
    private boolean incoming;
    private String number;
    private boolean video;
    private long startDate;
    private long endDate;
    private int seconds;

    public void setIncoming(boolean incoming) {
        this.incoming = incoming;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    /**
     * @return when the call ended (ms), 0 while it goes on
     */
    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }
}
