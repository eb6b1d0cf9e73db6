package io.agora.rtc;

/**
 * Stand-in for the Agora RTC SDK (a cloud media service that can't be had here): the constants
 * the app passes to RtcEngine and the error it checks for, with the SDK's values.
 */
public class Constants {
    public static final int CHANNEL_PROFILE_COMMUNICATION = 0;
    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;
    public static final int CLIENT_ROLE_BROADCASTER = 1;
    /** A leave while in no channel. */
    public static final int ERR_LEAVE_CHANNEL_REJECTED = 18;
}
