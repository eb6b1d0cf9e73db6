/*
 * Exercises SipManager over ShadowJni: each test registers an account, then drives calls, DTMF or
 * call-info events and checks what SipManager reports. The listeners added in setUp record every
 * callback in order into per-test lists, with register and call states kept as strings, so a test
 * can assert an exact sequence. Far-side actions go through ShadowJni's static methods. Wait.until
 * runs the main looper until a list or a ShadowJni query shows the expected effect, and fails
 * after ten seconds. The helpers register, dial and hangUp each block on one such condition, so
 * later steps start only after the earlier ones have been observed.
 */
package com.evvonia;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.calnovo.sipcall.testing.Wait;
import com.evvonia.baresip.Event;
import com.evvonia.baresip.Jni;
import com.evvonia.baresip.ShadowJni;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * SipManager driven as BareSIPImpl drives it, over the native-library stand-in (ShadowJni).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SipManagerTest {
    private final List<String> registerStates = new ArrayList<>();
    private final List<String> callStates = new ArrayList<>();
    /**
     * A copy-on-write list, so the wait condition and the later subList reads get a consistent
     * view even if timer callbacks add to it from another thread.
     */
    private final List<Integer> ticks = new CopyOnWriteArrayList<>();
    private final List<String> digits = new ArrayList<>();
    private final List<VideoParameter> videoParameters = new ArrayList<>();
    private SipManager sip;

    private final SipManager.OnRegisterStateListener registerListener = new SipManager.OnRegisterStateListener() {
        public void onUnRegister() {
            registerStates.add("UNREGISTER");
        }

        public void onRegistering() {
            registerStates.add("REGISTERING");
        }

        public void onRegisterFail() {
            registerStates.add("REGISTER_FAIL");
        }

        public void onRegisterSuccess() {
            registerStates.add("REGISTER_SUCCESS");
        }
    };
    /**
     * Each state is stored as a plain word. The exception is an incoming call, which becomes
     * "INCOMING " plus the number, with " video" appended for video, e.g. "INCOMING 4004 video".
     */
    private final SipManager.OnCallStateListener callListener = new SipManager.OnCallStateListener() {
        public void onIdle() {
            callStates.add("IDLE");
        }

        public void onIncoming(String number, boolean isVideo) {
            callStates.add("INCOMING " + number + (isVideo ? " video" : ""));
        }

        public void onDialing() {
            callStates.add("DIALING");
        }

        public void onDisconnecting() {
            callStates.add("DISCONNECTING");
        }

        public void onDisconnected() {
            callStates.add("DISCONNECTED");
        }

        public void onConnecting() {
            callStates.add("CONNECTING");
        }

        public void onActive() {
            callStates.add("ACTIVE");
        }
    };
    private final SipManager.OnCallTimerListener timerListener = ticks::add;
    private final SipManager.OnDTMFListener dtmfListener = digits::add;
    private final SipManager.OnVideoParameterListener videoParameterListener = videoParameters::add;

    @Before
    public void setUp() {
        // Runs before each test. tearDown removes every listener added here, so listeners from
        // earlier test instances don't pile up if getInstance hands back the same manager across
        // tests.
        SipManager.init(RuntimeEnvironment.getApplication(), () -> { });
        sip = SipManager.getInstance();
        sip.addRegisterStateListener(registerListener);
        sip.addCallStateListener(callListener);
        sip.addCallTimerListener(timerListener);
        sip.addDTMFListener(dtmfListener);
        sip.addVideoParameterListener(videoParameterListener);
    }

    @After
    public void tearDown() {
        sip.removeRegisterStateListener(registerListener);
        sip.removeCallStateListener(callListener);
        sip.removeCallTimerListener(timerListener);
        sip.removeDTMFListener(dtmfListener);
        sip.removeVideoParameterListener(videoParameterListener);
    }

    private void register() {
        SipAccount account = new SipAccount();
        account.setUsername("1001");
        account.setPassword("1234");
        account.setDomain("127.0.0.1");
        sip.setTlsCerVerify(false);
        sip.register(account);
        // The condition checks the whole history, so it passes once REGISTER_SUCCESS has been
        // recorded at any point.
        Wait.until("registration", () -> registerStates.contains("REGISTER_SUCCESS"));
    }

    private void dial(String number) {
        sip.audioDial(number);
        // contains looks at the whole call history, so in a test where ACTIVE was recorded before,
        // this returns at once; the tests here dial at most once each.
        Wait.until("the call", () -> callStates.contains("ACTIVE"));
    }

    private void hangUp() {
        sip.hangupCall();
        Wait.until("idle", () -> callStates.contains("IDLE"));
    }

    @Test
    public void registerReachesRegisterSuccess() {
        register();
        // Exactly two callbacks, in this order; any extra state, such as a repeated REGISTERING,
        // fails the test.
        assertEquals(asList("REGISTERING", "REGISTER_SUCCESS"), registerStates);
        assertEquals(SipManager.RegisterState.REGISTER_SUCCESS, sip.getRegisterState());
    }

    @Test
    public void outgoingCallIsActiveWithTheTimerTickingUntilHungUp() {
        register();
        // a second listener hears the same seconds, and the call gains one a tick
        List<Integer> alsoHeard = new CopyOnWriteArrayList<>();
        SipManager.OnCallTimerListener second = alsoHeard::add;
        sip.addCallTimerListener(second);
        dial("2002");
        Wait.until("two timer ticks", () -> ticks.size() >= 2 && alsoHeard.size() >= 2);
        // Removed by hand because tearDown only knows the five listener fields.
        sip.removeCallTimerListener(second);
        // Ticks keep arriving while the call lasts, so only the first two are compared: the timer
        // starts at 0 and gains 1 per tick.
        assertEquals(asList(0, 1), ticks.subList(0, 2));
        assertEquals(asList(0, 1), alsoHeard.subList(0, 2));
        hangUp();
        assertEquals(asList("DIALING", "ACTIVE", "DISCONNECTED", "IDLE"), callStates);
        assertTrue(ShadowJni.farHungUp("2002"));
    }

    @Test
    public void incomingCallIsAnsweredAndEndsWhenTheFarSideHangsUp() {
        register();
        ShadowJni.farIncomingCall("3003", false);
        Wait.until("the incoming call", () -> callStates.contains("INCOMING 3003"));
        sip.audioAnswer();
        Wait.until("the answered call", () -> callStates.contains("ACTIVE"));
        ShadowJni.farHangup();
        Wait.until("idle", () -> callStates.contains("IDLE"));
        // Unlike an outgoing call, answering passes through CONNECTING before ACTIVE.
        assertEquals(asList("INCOMING 3003", "CONNECTING", "ACTIVE", "DISCONNECTED", "IDLE"), callStates);
        assertEquals(SipManager.CallState.IDLE, sip.getCallState());
    }

    @Test
    public void secondIncomingCallDuringACallIsRefused() {
        register();
        dial("2002");
        ShadowJni.farIncomingCall("4004", true);
        Wait.until("the refusal", () -> ShadowJni.farHungUp("4004"));
        // The refused call leaves no trace: no INCOMING state is recorded and the first call stays
        // ACTIVE.
        assertEquals(asList("DIALING", "ACTIVE"), callStates);
        assertEquals(SipManager.CallState.ACTIVE, sip.getCallState());
        hangUp();
    }

    @Test
    public void dtmfGoesBothWays() {
        register();
        dial("2002");
        sip.sendDTMF('5');
        Wait.until("the far party to hear 5", () -> ShadowJni.farHeardDTMF().equals("5"));
        ShadowJni.farDTMF("7");
        Wait.until("the far party's 7", () -> !digits.isEmpty());
        // Exactly one digit arrives, as the string "7".
        assertEquals(asList("7"), digits);
        hangUp();
    }

    @Test
    public void callInfoBecomesAVideoParameter() {
        register();
        Event event = new Event();
        event.event = Event.UA_EVENT_CALL_INFO;
        // The six semicolon-separated fields map in order to received lost packets, bit rate and
        // frame rate, then the sent ones: 0.5, 800000, 24, 1.5, 900000, 25.
        event.call_info = "0.5;800000;24;1.5;900000;25";
        Jni.handleEvent(event);
        Event shortInfo = new Event();
        shortInfo.event = Event.UA_EVENT_CALL_INFO;
        // Only five fields, one short of the six above; the size check below expects this event to
        // produce no VideoParameter.
        shortInfo.call_info = "0.5;800000;24;1.5;900000";
        Jni.handleEvent(shortInfo);
        Wait.until("the video parameters", () -> !videoParameters.isEmpty());
        assertEquals(1, videoParameters.size());
        VideoParameter parameter = videoParameters.get(0);
        assertEquals(0.5f, parameter.getRecLostPackets(), 0);
        assertEquals(800000, parameter.getRecBitRate());
        assertEquals(24, parameter.getRecFrameRate());
        assertEquals(1.5f, parameter.getSendLostPackets(), 0);
        assertEquals(900000, parameter.getSendBitRate());
        assertEquals(25, parameter.getSendFrameRate());
    }
}
