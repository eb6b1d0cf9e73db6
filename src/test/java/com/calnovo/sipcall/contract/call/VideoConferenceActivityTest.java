/*
 * Drives a registered app through an outgoing video call, and checks the call statistics the video
 * screen shows. The first test places the call from a plain activity and builds the video screen
 * from the intent that call started. It then waits on the shared SIP model for the active state,
 * and a far-end hangup closes the screen. The second test builds the screen with no intent and
 * feeds it a call-info event through Jni.handleEvent.
 */
package com.calnovo.sipcall.contract.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

import com.calnovo.sipcall.R;
import com.calnovo.sipcall.SIPApplication;
import com.calnovo.sipcall.sip.ISIP;
import com.calnovo.sipcall.sip.SIPCallManager;
import com.calnovo.sipcall.sip.SIPModel;
import com.calnovo.sipcall.testing.TestApp;
import com.calnovo.sipcall.testing.Wait;
import com.evvonia.baresip.Event;
import com.evvonia.baresip.Jni;
import com.evvonia.baresip.ShadowJni;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

/**
 * Video calls through SIPCallManager and the video screen, over the native-library stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoConferenceActivityTest {
    @Rule
    public final TestApp testApp = new TestApp();

    @Test
    public void outgoingVideoCallReachesActive() throws Exception {
        SIPApplication app = testApp.app();
        testApp.register();
        // Gives the device a camera with id 0 before the call is placed.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Activity dialer = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(SIPCallManager.getInstance().videoCall(dialer, "1002"));
        // The intent videoCall started is read back from the application and used to build the
        // screen, as Android would.
        Intent intent = shadowOf(app).getNextStartedActivity();
        VideoConferenceActivity video = Robolectric.buildActivity(VideoConferenceActivity.class, intent).setup().get();
        ISIP sip = SIPModel.getSIP(app);
        Wait.until("the call is answered", () -> sip.getCallState() == ISIP.CallStateListener.CallState.ACTIVE);
        assertTrue(sip.getCurrentCall().isVideo());
        assertEquals("1002", video.conference_tv_call_name.getText().toString());
        // After the far end hangs up, the screen is expected to finish on its own, so the test
        // polls for that.
        ShadowJni.farHangup();
        Wait.until("the screen closes", video::isFinishing);
    }

    @Test
    public void statisticsShowEachDirection() {
        VideoConferenceActivity video = Robolectric.buildActivity(VideoConferenceActivity.class).setup().get();
        Event info = new Event();
        info.event = Event.UA_EVENT_CALL_INFO;
        // The expected texts tie 25 to the received frame rate, 30 to the sent frame rate, and
        // 2048 to a received bit rate of 2.00 kbps.
        info.call_info = "1.5;2048;25;0.5;4096;30";
        Jni.handleEvent(info);
        // The screen fills its labels only after the event is handled, so the test polls until the
        // received frame rate has text.
        Wait.until("the statistics", () -> video.conference_tv_vp_rec_frame_rate.getText().length() > 0);
        assertEquals(video.getString(R.string.conference_vp_rec_frame_rate, "25"), video.conference_tv_vp_rec_frame_rate.getText().toString());
        assertEquals(video.getString(R.string.conference_vp_send_frame_rate, "30"), video.conference_tv_vp_send_frame_rate.getText().toString());
        assertEquals(video.getString(R.string.conference_vp_rec_bit_rate, "2.00 kbps"), video.conference_tv_vp_rec_bit_rate.getText().toString());
    }
}
