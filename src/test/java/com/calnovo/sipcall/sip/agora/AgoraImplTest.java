package com.calnovo.sipcall.sip.agora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.calnovo.sipcall.bean.Account;
import com.calnovo.sipcall.model.Model;
import com.calnovo.sipcall.sip.ISIP;
import com.calnovo.sipcall.sip.ISIP.CallStateListener.CallState;
import com.calnovo.sipcall.sip.ISIP.RegisterListener.RegisterState;
import com.calnovo.sipcall.stub.SignallingServer;
import com.calnovo.sipcall.testing.TestApp;
import com.calnovo.sipcall.testing.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AgoraImplTest {
    /** Call looks names up through the models, which need the app */
    @Rule
    public final TestApp testApp = new TestApp();
    private final List<Object> heard = new ArrayList<>();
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
        Model.getLocal().setSIPCoreType(RuntimeEnvironment.getApplication(), 1);
        sip = AgoraImpl.getInstance();
        sip.init(RuntimeEnvironment.getApplication().getApplicationContext());
        sip.addRegisterListener(registerListener);
        sip.addCallStateListener(callListener);
        account = new Account();
        account.setId(1);
        account.setUsername("1001");
        account.setDomain("127.0.0.1:" + server.getPort());
    }

    @After
    public void tearDown() {
        sip.removeRegisterListener(registerListener);
        sip.removeCallStateListener(callListener);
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
        assertEquals(RegisterState.REGISTER_SUCCESS, heard.get(heard.size() - 1));
    }

    @Test
    public void outgoingCallsRingAnswerAndEndTwiceInARow() {
        register();
        for (int i = 0; i < 2; i++) {
            sip.audioCall("1002");
            await(CallState.ACTIVE);
            sip.hangup();
            await(CallState.IDLE);
            assertEquals(Arrays.asList(CallState.DIALING, CallState.ALERTING, CallState.ACTIVE,
                    CallState.DISCONNECTING, CallState.DISCONNECTED, CallState.IDLE), heard);
            assertNull(sip.getCurrentCall());
            heard.clear();
        }
    }

    @Test
    public void incomingCallIsAnsweredAndEndedByTheFarSide() {
        register();
        assertTrue(server.farIncomingCall("1001", "1002", false));
        await(CallState.INCOMING);
        assertEquals("1002", sip.getCurrentCall().getNumber());
        sip.audioAnswer();
        await(CallState.ACTIVE);
        assertTrue(server.farHangup("1001"));
        await(CallState.IDLE);
        assertEquals(Arrays.asList(CallState.INCOMING, CallState.CONNECTING, CallState.ACTIVE,
                CallState.DISCONNECTING, CallState.DISCONNECTED, CallState.IDLE), heard);
    }

    private void register() {
        account.setPassword("1234");
        sip.register(account);
        await(RegisterState.REGISTER_SUCCESS);
        heard.clear();
    }

    private void await(Object state) {
        Wait.until(String.valueOf(state), () -> heard.contains(state));
    }
}
