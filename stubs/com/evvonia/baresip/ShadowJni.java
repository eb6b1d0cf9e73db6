package com.evvonia.baresip;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the native library "native" (libnative.so: a baresip SIP user agent with audio and
 * video media), which can't be had here. A Robolectric shadow of {@link Jni}, listed in
 * src/test/resources/robolectric.properties, that plays the SIP network and the far party inside
 * the process; nothing goes out on the network.
 *
 * <p>As in the native stack, {@link #run()} is the event loop (it blocks until {@link #close()}),
 * and every event and video frame goes up through Jni.handleEvent / Jni.handleVideo from that
 * loop's thread. The near side's calls:
 * <ul>
 * <li>init(path) checks that the baresip config is in path; reg(line, ...) registers the
 * account of a baresip account line: REGISTER_OK (REGISTER_FAIL for a line with no
 * sip:user@domain); unreg(aor) forgets it.</li>
 * <li>audioCall/videoCall(number): the far party answers at once: CALL_ESTABLISHED with peer_url
 * sip:&lt;number&gt;@&lt;domain of the registered account&gt; (CALL_CLOSED if none is registered).</li>
 * <li>answer() takes the oldest waiting incoming call: CALL_ESTABLISHED.</li>
 * <li>hangup(null) ends the current (oldest) call, hangup(peer_url) refuses the newest call with
 * that peer. Nothing comes back: the near side has already let the call go.</li>
 * <li>sendDTMF(digit) in an established call reaches the far party (0x04 is the key release).</li>
 * <li>In an established video call the far party sends back every frame it gets (updateH264 ->
 * handleVideo), answers requestKeyFrame with an RTCP request (CALL_RTCP), and every second the
 * stack reports what went each way (CALL_INFO
 * "recLost;recBitRate;recFrameRate;sendLost;sendBitRate;sendFrameRate", in %, bps and fps).</li>
 * <li>NV21ToNV12 converts a frame.</li>
 * </ul>
 *
 * <p>The far party, for runs and tests. Any thread may call these; they return at once and the
 * events follow from the loop:
 * <ul>
 * <li>{@link #farIncomingCall(String, boolean)}: number calls the registered account
 * (CALL_INCOMING); nothing happens when no account is registered.</li>
 * <li>{@link #farHangup()}: the far party of the current call hangs up (CALL_CLOSED).</li>
 * <li>{@link #farDTMF(String)}: the far party presses a key in the current established call
 * (DTMF_START, DTMF_END).</li>
 * <li>{@link #farHeardDTMF()}: the digits the far party has heard since the current call
 * began.</li>
 * <li>{@link #farHungUp(String)}: whether the near side has hung up or refused the last call
 * with that number.</li>
 * </ul>
 * SipManager hands every event on to the main looper, so a test waits for what follows with
 * com.calnovo.sipcall.testing.Wait, which keeps the main looper running.
 */
@Implements(Jni.class)
@DoNotInstrument
public class ShadowJni {
    private static final char KEY_RELEASE = '\u0004';
    private static final long CALL_INFO_INTERVAL = 1000;
    private static final Runnable CLOSE = new Runnable() {
        @Override
        public void run() {
        }
    };

    /** work for the event loop: upcalls, and CLOSE */
    private static final BlockingQueue<Runnable> LOOP = new LinkedBlockingQueue<>();
    /** guards everything below */
    private static final Object LOCK = new Object();
    private static String aor;
    private static String domain;
    /** the calls in progress, oldest (the current one) first */
    private static final List<FarCall> calls = new ArrayList<>();
    private static final Set<String> hungUp = new HashSet<>();
    private static final StringBuilder heard = new StringBuilder();
    private static long sentBytes, sentFrames, recBytes, recFrames;
    private static boolean muted;
    private static boolean tlsCertificateVerify;

    private static final class FarCall {
        final String number;
        final String peerUrl;
        final boolean video;
        boolean established;

        FarCall(String number, String peerUrl, boolean video) {
            this.number = number;
            this.peerUrl = peerUrl;
            this.video = video;
        }
    }

    /** There is no library to load. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static int init(String path) {
        return new File(path, "config").isFile() ? 0 : -1;
    }

    @Implementation
    protected static int run() {
        long nextInfo = System.currentTimeMillis() + CALL_INFO_INTERVAL;
        while (true) {
            long wait = nextInfo - System.currentTimeMillis();
            if (wait <= 0) {
                reportCallInfo();
                nextInfo = System.currentTimeMillis() + CALL_INFO_INTERVAL;
                continue;
            }
            Runnable task;
            try {
                task = LOOP.poll(wait, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                return -1;
            }
            if (task == CLOSE) {
                return 0;
            }
            if (task != null) {
                try {
                    task.run();
                } catch (RuntimeException e) {
                    // as a native stack would after ExceptionDescribe/ExceptionClear: the loop goes on
                    e.printStackTrace();
                }
            }
        }
    }

    @Implementation
    protected static int close() {
        LOOP.add(CLOSE);
        return 0;
    }

    /**
     * @param line     baresip account line, {@code <sip:user@domain;...>;auth_user=...;...}
     * @param password the account's password (also in the line)
     * @param alias    unused by the network
     */
    @Implementation
    protected static int reg(String line, String password, String alias) {
        String uri = line == null ? "" : line.replaceFirst("^<?([^;>]*).*$", "$1");
        int at = uri.indexOf('@');
        Event event = new Event();
        if (!uri.startsWith("sip:") || at <= 4 || at == uri.length() - 1) {
            event.event = Event.UA_EVENT_REGISTER_FAIL;
            event.aor = uri;
        } else {
            synchronized (LOCK) {
                aor = uri;
                domain = uri.substring(at + 1);
            }
            event.event = Event.UA_EVENT_REGISTER_OK;
            event.aor = uri;
        }
        upcall(event);
        return 0;
    }

    @Implementation
    protected static void unreg(String registeredAor) {
        synchronized (LOCK) {
            if (registeredAor != null && registeredAor.equals(aor)) {
                aor = null;
                domain = null;
            }
        }
    }

    @Implementation
    protected static void setTlsCertificateVerify(boolean verify) {
        synchronized (LOCK) {
            tlsCertificateVerify = verify;
        }
    }

    @Implementation
    protected static void setMuted(boolean mute) {
        synchronized (LOCK) {
            muted = mute;
        }
    }

    @Implementation
    protected static int audioCall(String number) {
        return dial(number, false);
    }

    @Implementation
    protected static int videoCall(String number) {
        return dial(number, true);
    }

    private static int dial(String number, boolean video) {
        synchronized (LOCK) {
            if (domain == null) {
                upcall(event(Event.UA_EVENT_CALL_CLOSED, new FarCall(number, "sip:" + number, video)));
                return -1;
            }
            FarCall call = begin(number, video);
            call.established = true;
            upcall(event(Event.UA_EVENT_CALL_ESTABLISHED, call));
        }
        return 0;
    }

    @Implementation
    protected static int answer() {
        synchronized (LOCK) {
            for (FarCall call : calls) {
                if (!call.established) {
                    call.established = true;
                    upcall(event(Event.UA_EVENT_CALL_ESTABLISHED, call));
                    return 0;
                }
            }
        }
        return -1;
    }

    @Implementation
    protected static int hangup(String uri) {
        synchronized (LOCK) {
            for (int i = calls.size() - 1; i >= 0; i--) {
                if (uri == null ? i == 0 : uri.equals(calls.get(i).peerUrl)) {
                    hungUp.add(calls.remove(i).number);
                    return 0;
                }
            }
        }
        return -1;
    }

    @Implementation
    protected static void sendDTMF(char digit) {
        synchronized (LOCK) {
            FarCall call = current();
            if (call != null && call.established && digit != KEY_RELEASE) {
                heard.append(digit);
            }
        }
    }

    @Implementation
    protected static void requestKeyFrame() {
        synchronized (LOCK) {
            FarCall call = current();
            if (call != null && call.established && call.video) {
                upcall(event(Event.UA_EVENT_CALL_RTCP, call));
            }
        }
    }

    /** Copies the Y plane and swaps each V,U byte pair of the chroma plane to U,V. */
    @Implementation
    protected static void NV21ToNV12(byte[] in, byte[] out, int width, int height) {
        int ySize = width * height;
        System.arraycopy(in, 0, out, 0, ySize);
        for (int i = ySize; i + 1 < ySize + ySize / 2; i += 2) {
            out[i] = in[i + 1];
            out[i + 1] = in[i];
        }
    }

    /** One H.264 access unit (the whole array) goes to the far party, which sends it back. */
    @Implementation
    protected static void updateH264(byte[] frame, int length, int rotation, int width, boolean isKeyFrame) {
        final byte[] data = frame.clone();
        synchronized (LOCK) {
            if (!inVideoCall()) {
                return;
            }
            sentBytes += data.length;
            sentFrames++;
        }
        LOOP.add(new Runnable() {
            @Override
            public void run() {
                synchronized (LOCK) {
                    if (!inVideoCall()) {
                        return;
                    }
                    recBytes += data.length;
                    recFrames++;
                }
                Jni.handleVideo(data);
            }
        });
    }

    /** The far party {@code number} calls the registered account. */
    public static void farIncomingCall(String number, boolean video) {
        synchronized (LOCK) {
            if (domain != null) {
                upcall(event(Event.UA_EVENT_CALL_INCOMING, begin(number, video)));
            }
        }
    }

    /** The far party of the current call hangs up. */
    public static void farHangup() {
        synchronized (LOCK) {
            if (!calls.isEmpty()) {
                upcall(event(Event.UA_EVENT_CALL_CLOSED, calls.remove(0)));
            }
        }
    }

    /** The far party presses {@code digit} (one of 0-9, *, #, A-D) in the current call. */
    public static void farDTMF(String digit) {
        synchronized (LOCK) {
            FarCall call = current();
            if (call != null && call.established) {
                Event start = event(Event.UA_EVENT_CALL_DTMF_START, call);
                start.dtmf = digit;
                upcall(start);
                Event end = event(Event.UA_EVENT_CALL_DTMF_END, call);
                end.dtmf = digit;
                upcall(end);
            }
        }
    }

    /** @return the digits the far party has heard since the current call began */
    public static String farHeardDTMF() {
        synchronized (LOCK) {
            return heard.toString();
        }
    }

    /** @return true when the near side has hung up or refused the last call with {@code number} */
    public static boolean farHungUp(String number) {
        synchronized (LOCK) {
            return hungUp.contains(number);
        }
    }

    /** Holds LOCK. A call to or from number starts; it becomes current if no other call is up. */
    private static FarCall begin(String number, boolean video) {
        FarCall call = new FarCall(number, "sip:" + number + "@" + domain, video);
        if (calls.isEmpty()) {
            heard.setLength(0);
            sentBytes = sentFrames = recBytes = recFrames = 0;
        }
        calls.add(call);
        hungUp.remove(number);
        return call;
    }

    /** Holds LOCK. */
    private static FarCall current() {
        return calls.isEmpty() ? null : calls.get(0);
    }

    /** Holds LOCK. */
    private static boolean inVideoCall() {
        FarCall call = current();
        return call != null && call.established && call.video;
    }

    private static void reportCallInfo() {
        synchronized (LOCK) {
            if (!inVideoCall()) {
                return;
            }
            // over the last second; the loop loses nothing
            Event event = event(Event.UA_EVENT_CALL_INFO, current());
            event.call_info = "0;" + recBytes * 8 + ";" + recFrames + ";0;" + sentBytes * 8 + ";" + sentFrames;
            sentBytes = sentFrames = recBytes = recFrames = 0;
            upcall(event);
        }
    }

    private static Event event(int code, FarCall call) {
        Event event = new Event();
        event.event = code;
        event.aor = aor;
        event.local_url = aor;
        event.peer_url = call.peerUrl;
        event.has_video = call.video ? 1 : 0;
        return event;
    }

    /** The event goes up from the loop's thread, in order. */
    private static void upcall(final Event event) {
        LOOP.add(new Runnable() {
            @Override
            public void run() {
                Jni.handleEvent(event);
            }
        });
    }
}
