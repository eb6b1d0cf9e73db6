/*
 * Carries one SIP user-agent or call event: its account, call URLs, timing, video flag, DTMF and
 * message text. The event field holds one of the UA_EVENT_ codes and status holds one of the
 * STATE_ codes. toString formats the event for logs, turning both codes into names through two
 * fixed lookup maps.
 */
package com.evvonia.baresip;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

public class Event {
    /**
     * Call states, which toString looks up for the status field.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_INCOMING = 1;
    public static final int STATE_OUTGOING = 2;
    public static final int STATE_RINGING = 3;
    public static final int STATE_EARLY = 4;

    public static final int STATE_ESTABLISHED = 5;
    public static final int STATE_TERMINATED = 6;

    public int event;
    public String aor;

    /**
     * Package-private, unlike the other fields, and not printed by toString.
     */
    int[] sad;

    public String local_url;
    public String peer_url;
    public String peer_name;
    public int start_time;
    public int stop_time;
    /**
     * Printed as dur by toString.
     */
    public int conn_time;
    /**
     * A nonzero value means the call has video.
     */
    public int has_video;
    public int status;

    public String dtmf;

    /**
     * Codes for the event field.
     */
    public static final int UA_EVENT_REGISTERING = 0;
    public static final int UA_EVENT_REGISTER_OK = 1;
    public static final int UA_EVENT_REGISTER_FAIL = 2;
    public static final int UA_EVENT_UNREGISTERING = 3;
    public static final int UA_EVENT_MWI_NOTIFY = 4;

    /* Shutdown sequence events */
    public static final int UA_EVENT_SHUTDOWN = 5;
    public static final int UA_EVENT_EXIT = 6;

    /* Call events */
    public static final int UA_EVENT_CALL_INCOMING = 7;
    public static final int UA_EVENT_CALL_RINGING = 8;
    public static final int UA_EVENT_CALL_PROGRESS = 9;
    public static final int UA_EVENT_CALL_ESTABLISHED = 10;
    public static final int UA_EVENT_CALL_CLOSED = 11;
    public static final int UA_EVENT_CALL_TRANSFER = 12;
    public static final int UA_EVENT_CALL_TRANSFER_FAILED = 13;
    public static final int UA_EVENT_CALL_DTMF_START = 14;
    public static final int UA_EVENT_CALL_DTMF_END = 15;
    public static final int UA_EVENT_CALL_RTCP = 16;
    public static final int UA_EVENT_CALL_MENC = 17;
    public static final int UA_EVENT_VU_TX = 18;
    public static final int UA_EVENT_VU_RX = 19;

    public static final int UA_EVENT_AUDIO_ERROR = 20;
    public static final int UA_EVENT_CALL_INFO = 21;
    public static final int UA_EVENT_MESSAGE = 22;

    public String call_info;
    public String message;

    /**
     * A raw map from Integer to String; a code with no entry is formatted as null by toString.
     */
    private static Map sUaEventNames = ImmutableMap.builder()
            .put(0, "UA_EVENT_REGISTERING")
            .put(1, "UA_EVENT_REGISTER_OK")
            .put(2, "UA_EVENT_REGISTER_FAIL")
            .put(3, "UA_EVENT_UNREGISTERING")
            .put(5, "UA_EVENT_SHUTDOWN")
            .put(6, "UA_EVENT_EXIT")
            .put(7, "UA_EVENT_CALL_INCOMING")
            .put(8, "UA_EVENT_CALL_RINGING")
            .put(9, "UA_EVENT_CALL_PROGRESS")
            .put(10, "UA_EVENT_CALL_ESTABLISHED")
            .put(11, "UA_EVENT_CALL_CLOSED")
            .put(13, "UA_EVENT_CALL_TRANSFER_FAILED")
            .put(14, "UA_EVENT_CALL_DTMF_START")
            .put(15, "UA_EVENT_CALL_DTMF_END")
            .put(16, "UA_EVENT_CALL_RTCP")
            .build();

    private static Map sCallEventNames = ImmutableMap.builder()
            .put(0, "STATE_IDLE")
            .put(1, "STATE_INCOMING")
            .put(2, "STATE_OUTGOING")
            .put(3, "STATE_RINGING")
            .put(4, "STATE_EARLY")
            .put(5, "STATE_ESTABLISHED")
            .put(6, "STATE_TERMINATED")
            .build();


    @Override
    public String toString() {

        // event and status are boxed to Integer, which matches the Integer keys the maps were
        // built with, so the lookups find their entries.
        return String.format("Event{event: %s, status:%s, local:%s, peer:%s, start:%d, stop:%d, dur:%d, %s, peer_name:%s}",
                sUaEventNames.get(event), 
                sCallEventNames.get(status), 
                local_url, 
                peer_url, 
                start_time,
                stop_time,
                conn_time,
                has_video != 0 ? "has_video" : "no_video",
                peer_name );
    }
}
