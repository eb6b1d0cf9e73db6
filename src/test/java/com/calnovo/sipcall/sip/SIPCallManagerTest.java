/*
 * Checks that SIPCallManager follows a SIP core chosen after it was made. TestApp starts the app
 * on BareSIP, then the test switches to Agora and registers against a test signalling server on a
 * free port. An incoming call from the far party must start AudioCallActivity with the caller's
 * number. The call is then hung up, and the account is unregistered once the state is IDLE.
 */
package com.calnovo.sipcall.sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calnovo.sipcall.SIPApplication;
import com.calnovo.sipcall.bean.Account;
import com.calnovo.sipcall.common.Const;
import com.calnovo.sipcall.contract.call.AudioCallActivity;
import com.calnovo.sipcall.model.Model;
import com.calnovo.sipcall.stub.SignallingServer;
import com.calnovo.sipcall.testing.TestApp;
import com.calnovo.sipcall.testing.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SIPCallManagerTest {
    @Rule
    public final TestApp testApp = new TestApp();

    /** The manager was made while BareSIP was the core; an Agora call after the switch still rings. */
    @Test
    public void incomingCallOnTheCoreSwitchedToLaterGetsAScreen() throws Exception {
        SIPApplication app = testApp.app();
        SignallingServer signalling = SignallingServer.start(0);
        try {
            // The core type is switched before SIPModel.getSIP, so the ISIP handed out is the
            // Agora one.
            Model.getLocal().setSIPCoreType(app, Const.SIP_CORE_AGORA);
            final ISIP sip = SIPModel.getSIP(app);
            Account account = new Account();
            account.setId(1);
            account.setUsername(TestApp.USER);
            account.setPassword(TestApp.PASSWORD);
            account.setDomain("127.0.0.1:" + signalling.getPort());
            sip.register(account);
            Wait.until("registration", () -> sip.getRegisterState() == ISIP.RegisterListener.RegisterState.REGISTER_SUCCESS);
            // farIncomingCall answers whether the server delivered the call, so false fails here.
            assertTrue(signalling.farIncomingCall(TestApp.USER, "1003", false));
            // The screen starts asynchronously, so the test polls with peek, which leaves the
            // intent queued for getNextStartedActivity.
            Wait.until("the call screen", () -> shadowOf(app).peekNextStartedActivity() != null);
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(AudioCallActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("1003", intent.getStringExtra(AudioCallActivity.AUDIO_CALL_NUMBER));
            signalling.farHangup(TestApp.USER);
            // The test waits for IDLE, so the account is unregistered only after the call is over.
            Wait.until("the end of the call", () -> sip.getCallState() == ISIP.CallStateListener.CallState.IDLE);
            sip.unRegister(account);
        } finally {
            // The server is stopped even when an assertion fails.
            signalling.stop();
        }
    }
}
