/*
 * Drives the Agora SIP core against a test signalling server, and drives the real call screens
 * under Robolectric. Before each test the core type is set to Agora and the AgoraImpl singleton is
 * initialised. Listeners then record every register and call state in heard, in order. The tests
 * tap the screens' views, wait on heard, and compare whole state sequences, call records and
 * engine state. After each test the listeners come off, the account is unregistered and the server
 * stops.
 */
package com.calnovo.sipcall.sip.agora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.TextView;

import com.calnovo.sipcall.R;
import com.calnovo.sipcall.bean.Account;
import com.calnovo.sipcall.common.Const;
import com.calnovo.sipcall.contract.call.AudioCallActivity;
import com.calnovo.sipcall.contract.call.VideoConferenceActivity;
import com.calnovo.sipcall.greendao.CallRecordDao;
import com.calnovo.sipcall.model.Model;
import com.calnovo.sipcall.sip.Call;
import com.calnovo.sipcall.sip.ISIP;
import com.calnovo.sipcall.sip.ISIP.CallStateListener.CallState;
import com.calnovo.sipcall.sip.ISIP.RegisterListener.RegisterState;
import com.calnovo.sipcall.sip.SIPCallManager;
import com.calnovo.sipcall.stub.SignallingServer;
import com.calnovo.sipcall.testing.Dialogs;
import com.calnovo.sipcall.testing.TestApp;
import com.calnovo.sipcall.testing.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import io.agora.rtc.RtcEngine;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AgoraImplTest {
    /** Call looks names up through the models, which need the app; the screens need it too */
    @Rule
    public final TestApp testApp = new TestApp();
    /**
     * Filled by the listener callbacks and polled by await. register() clears it, so sequences
     * start after registration.
     */
    private final List<Object> heard = new ArrayList<>();
    /**
     * A state is recorded only when it arrives on the main looper. Otherwise a marker string goes
     * in, so a sequence assertion shows the wrong thread.
     */
    private final ISIP.RegisterListener registerListener = state ->
            heard.add(Looper.getMainLooper().isCurrentThread() ? state : "off the main thread");
    private final ISIP.CallStateListener callListener = (state, bundle) -> heard.add(state);
    private SignallingServer server;
    private ISIP sip;
    private Account account;

    @Before
    public void setUp() throws Exception {
        server = SignallingServer.start(0);
        // as SIPModel.init and SIPModel.getSIP hand it out for core 1
        Model.getLocal().setSIPCoreType(RuntimeEnvironment.getApplication(), Const.SIP_CORE_AGORA);
        // TestApp clears AgoraImpl's mInstance before each test, so each test gets its own
        // instance here.
        sip = AgoraImpl.getInstance();
        sip.init(RuntimeEnvironment.getApplication().getApplicationContext());
        sip.addRegisterListener(registerListener);
        sip.addCallStateListener(callListener);
        account = new Account();
        account.setId(1);
        account.setUsername("1001");
        // The domain carries the server's free port. Each test sets the password, wrong or right.
        account.setDomain("127.0.0.1:" + server.getPort());
    }

    @After
    public void tearDown() {
        sip.removeRegisterListener(registerListener);
        sip.removeCallStateListener(callListener);
        // The account is unregistered even in a test that never registered it.
        sip.unRegister(account);
        server.stop();
    }

    @Test
    public void registersWithTheRightPasswordOnly() {
        account.setPassword("wrong");
        sip.register(account);
        await(RegisterState.REGISTER_FAIL);
        account.setPassword("1234");
        sip.register(account);
        await(RegisterState.REGISTER_SUCCESS);
        // the closed first socket may still report REGISTER_FAIL before the new login succeeds
        assertEquals(Arrays.asList(RegisterState.REGISTERING, RegisterState.REGISTER_FAIL,
                RegisterState.REGISTERING), heard.subList(0, 3));
        // Only the last entry is compared, since a late REGISTER_FAIL may sit between the second
        // REGISTERING and the success.
        assertEquals(RegisterState.REGISTER_SUCCESS, heard.get(heard.size() - 1));
    }

    @Test
    public void outgoingCallsFromTheCallScreenRingAnswerAndEndEachTime() throws InterruptedException {
        register();
        // Two rounds show that a second call on the same registration goes through the same six
        // states. heard is cleared after each round.
        for (int i = 0; i < 2; i++) {
            AudioCallActivity call = dial("1002");
            await(CallState.ACTIVE);
            Dialogs.click(call.findViewById(R.id.call_iv_hangup));
            await(CallState.IDLE);
            assertEquals(Arrays.asList(CallState.DIALING, CallState.ALERTING, CallState.ACTIVE,
                    CallState.DISCONNECTING, CallState.DISCONNECTED, CallState.IDLE), heard);
            assertNull(sip.getCurrentCall());
            // After IDLE no call remains, and the hang-up also finished the screen.
            assertTrue(call.isFinishing());
            heard.clear();
        }
    }

    @Test
    public void keypadDigitsReachTheFarParty() throws InterruptedException {
        register();
        AudioCallActivity call = dial("1002");
        await(CallState.ACTIVE);
        // The dialpad is opened first so the digit keys are shown. The server then records "7#"
        // for account 1001.
        Dialogs.click(call.findViewById(R.id.call_iv_dialpad));
        Dialogs.click(call.findViewById(R.id.call_root_number_7));
        Dialogs.click(call.findViewById(R.id.call_root_number_pound_key));
        // The digits reach the server asynchronously, hence the poll.
        Wait.until("the far party hears 7#", () -> server.farHeardDTMF("1001").equals("7#"));
        Dialogs.click(call.findViewById(R.id.call_iv_hangup));
        await(CallState.IDLE);
    }

    /** Answered on the call screen, the call is recorded as taken; refused there, as missed. */
    @Test
    public void incomingCallsAnsweredAndRefusedOnTheCallScreen() {
        register();
        AudioCallActivity call = ring("1002");
        Dialogs.click(call.findViewById(R.id.call_iv_answer));
        await(CallState.ACTIVE);
        assertTrue(server.farHangup("1001"));
        await(CallState.IDLE);
        assertEquals(Arrays.asList(CallState.INCOMING, CallState.CONNECTING, CallState.ACTIVE,
                CallState.DISCONNECTING, CallState.DISCONNECTED, CallState.IDLE), heard);
        heard.clear();
        // The second call is refused with the hang-up button while it is still ringing.
        Dialogs.click(ring("1003").findViewById(R.id.call_iv_hangup));
        await(CallState.IDLE);
        CallRecordDao records = testApp.app().getDaoSession().getCallRecordDao();
        // unique() needs exactly one record per number: 1002 was answered and is not missed, while
        // 1003 was refused and is missed.
        assertFalse(records.queryBuilder().where(CallRecordDao.Properties.Number.eq("1002")).unique().getMissed());
        assertTrue(records.queryBuilder().where(CallRecordDao.Properties.Number.eq("1003")).unique().getMissed());
    }

    /** Camera off and on on the video screen; its statistics panel is filled from the engine's. */
    @Test
    public void videoCallCameraOffAndOnAndStatistics() throws Exception {
        register();
        // Gives Robolectric one camera, so the video screen finds a camera to use.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        assertTrue(SIPCallManager.getInstance().videoCall(Robolectric.buildActivity(Activity.class).setup().get(), "1002"));
        VideoConferenceActivity video = open(VideoConferenceActivity.class);
        await(CallState.ACTIVE);
        // The private engine is read to check its local video mute state directly.
        Field field = AgoraImpl.class.getDeclaredField("mRtcEngine");
        field.setAccessible(true);
        RtcEngine engine = (RtcEngine) field.get(sip);
        // The first tap mutes local video and the second tap unmutes it.
        Dialogs.click(video.findViewById(R.id.conference_root_camera_menu));
        assertTrue(engine.isLocalVideoMuted());
        Dialogs.click(video.findViewById(R.id.conference_root_camera_menu));
        assertFalse(engine.isLocalVideoMuted());
        Dialogs.click(video.findViewById(R.id.conference_tv_menu_video_parameter));
        TextView received = video.findViewById(R.id.conference_tv_vp_rec_frame_rate);
        TextView sent = video.findViewById(R.id.conference_tv_vp_send_bit_rate);
        // The panel is filled asynchronously. Under test the engine reports zeros, shown as "0"
        // frames and "0 bps".
        Wait.until("the statistics", () -> received.getText().length() > 0);
        assertEquals(video.getString(R.string.conference_vp_rec_frame_rate, "0"), received.getText().toString());
        assertEquals(video.getString(R.string.conference_vp_send_bit_rate, "0 bps"), sent.getText().toString());
        assertTrue(server.farHangup("1001"));
        // A far-end hang-up alone closes the video screen.
        Wait.until("the screen closes", video::isFinishing);
    }

    /** Hung up before the join succeeds: no invite follows, and every listener reads the call. */
    @Test
    public void hangupWhileDialingEndsTheCallBeforeAnyInvite() throws InterruptedException {
        register();
        List<Object> ended = new ArrayList<>();
        sip.addCallStateListener((state, bundle) -> {
            if (state == CallState.DISCONNECTED) {
                // Records the current call at the moment DISCONNECTED is delivered, to show the
                // call is still readable then.
                ended.add(sip.getCurrentCall());
            }
        });
        sip.audioCall("1002");
        // Hangs up at once, before the join answer arrives.
        sip.hangup();
        await(CallState.IDLE);
        Thread.sleep(500);
        // The sleep passes the 200 ms join answer and idle runs whatever it posted. The sequence
        // must still lack ALERTING and ACTIVE.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(CallState.DIALING, CallState.DISCONNECTING, CallState.DISCONNECTED, CallState.IDLE), heard);
        // At DISCONNECTED the call still gave number 1002, and it is cleared once IDLE is reached.
        assertEquals("1002", ((Call) ended.get(0)).getNumber());
        assertNull(sip.getCurrentCall());
    }

    /**
     * Dials as the dialer does: SIPCallManager starts the call screen, which places the call while
     * it is created. The engine answers the join (in 200 ms) before the main thread, still busy
     * with the screen, has run anything the call posted.
     */
    private AudioCallActivity dial(String number) throws InterruptedException {
        assertTrue(SIPCallManager.getInstance().audioCall(Robolectric.buildActivity(Activity.class).setup().get(), number));
        Intent intent = shadowOf(testApp.app()).getNextStartedActivity();
        ActivityController<AudioCallActivity> screen = Robolectric.buildActivity(AudioCallActivity.class, intent).create();
        // Only create has run when the join answer arrives during the sleep. The rest of the
        // lifecycle then runs what the call posted.
        Thread.sleep(500);
        return screen.start().postCreate(null).resume().visible().get();
    }

    /** The screen the app last started, built as Android builds it. */
    private <T extends Activity> T open(Class<T> screen) {
        // Consumes the started intent and checks that it is for the expected screen.
        Intent intent = shadowOf(testApp.app()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The far party calls; SIPCallManager opens the call screen. */
    private AudioCallActivity ring(String number) {
        // The far party calls account 1001 from the given number.
        assertTrue(server.farIncomingCall("1001", number, false));
        Wait.until("the call screen", () -> shadowOf(testApp.app()).peekNextStartedActivity() != null);
        return open(AudioCallActivity.class);
    }

    private void register() {
        account.setPassword("1234");
        sip.register(account);
        await(RegisterState.REGISTER_SUCCESS);
        // Clears the registration states, so later sequences begin with the first call state.
        heard.clear();
    }

    private void await(Object state) {
        // Passes once the state appears anywhere in heard, not only as its last entry.
        Wait.until(String.valueOf(state), () -> heard.contains(state));
    }
}
