/*
 * Drives a DialerFragment through Robolectric and checks the dialled number, tones, vibration,
 * dialogs and the intents it starts. The fragment runs either alone in a bare FragmentActivity via
 * open(), or inside MainActivity when a tab switch matters. Tests that need an account call
 * register() or login() on the TestApp rule first, and the rest see the unregistered state. Dial
 * settings are written through Model.getLocal(), and one test changes them after open() to show
 * each press reads them anew. nextStarted() pops started intents from the application's shadow, so
 * each intent is seen once.
 */
package com.calnovo.sipcall.contract.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.media.ToneGenerator;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.calnovo.sipcall.R;
import com.calnovo.sipcall.SIPApplication;
import com.calnovo.sipcall.contract.call.AudioCallActivity;
import com.calnovo.sipcall.contract.call.VideoConferenceActivity;
import com.calnovo.sipcall.common.Const;
import com.calnovo.sipcall.contract.main.MainActivity;
import com.calnovo.sipcall.contract.message.MessageActivity;
import com.calnovo.sipcall.event.MessageEvent;
import com.calnovo.sipcall.greendao.CallRecord;
import com.calnovo.sipcall.greendao.CallRecordDao;
import com.calnovo.sipcall.model.Model;
import com.calnovo.sipcall.sip.ISIP.RegisterListener.RegisterState;
import com.calnovo.sipcall.sip.SIPModel;
import com.calnovo.sipcall.testing.Dialogs;
import com.calnovo.sipcall.testing.TestApp;
import com.calnovo.sipcall.testing.Wait;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToneGenerator;

/**
 * The dialer tab in a plain host activity, with the BareSIP core over the native-library stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DialerFragmentTest {
    /**
     * JUnit applies this rule around every test, and setUp takes the application from it, so every
     * helper works on that rule's app.
     */
    @Rule
    public final TestApp testApp = new TestApp();
    private SIPApplication app;
    /**
     * Set by open() or, in the core-switch test, looked up by tag in MainActivity; view() and
     * text() read through it, so one of those must run first.
     */
    private DialerFragment fragment;

    @Before
    public void setUp() {
        app = testApp.app();
    }

    private void open() {
        // setup() takes the host through create, start and resume, so the fragment is added to a
        // resumed activity.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new DialerFragment();
        // commitNow() attaches the fragment synchronously, so getView() is non-null as soon as
        // open() returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    private View view(int id) {
        // Searches only the fragment's own view tree, so an id outside the dialer layout yields
        // null and the caller throws.
        return fragment.getView().findViewById(id);
    }

    private void click(int... ids) {
        // Presses in argument order, so click(number_1, asterisk) types "1*".
        for (int id : ids) {
            view(id).performClick();
            // lets ButterKnife's debouncer take the next click
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private Intent nextStarted() {
        // Returns null when nothing was started since the last call, which the refusal and redial
        // tests rely on.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void typedDigitsPlayToneAndVibrateAsSet() {
        Model.getLocal().setDialDtmf(app, true);
        Model.getLocal().setDialVibrate(app, true);
        open();
        click(R.id.dialer_root_number_1, R.id.dialer_root_number_asterisk);
        assertEquals("1*", text(R.id.dialer_tv_dial_number));
        // Only the first tone's type is checked, and the count of two covers both presses.
        assertEquals(ToneGenerator.TONE_DTMF_1, ShadowToneGenerator.getPlayedTones().get(0).type());
        assertEquals(2, ShadowToneGenerator.getPlayedTones().size());
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // The vibration length recorded is that of the latest press.
        assertEquals(100, shadowOf(vibrator).getMilliseconds());

        Model.getLocal().setDialDtmf(app, false);
        Model.getLocal().setDialVibrate(app, false);
        // Resetting lets isVibrating below reflect only the pound-key press.
        shadowOf(vibrator).reset();
        click(R.id.dialer_root_number_pound_key);
        assertEquals("1*#", text(R.id.dialer_tv_dial_number));
        // The count stays at two, so with DTMF off the pound key played no tone.
        assertEquals(2, ShadowToneGenerator.getPlayedTones().size());
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void fieldHoldsTwentyThreeCharactersAndDeletes() {
        open();
        // The delete icon is hidden while the field is empty.
        assertEquals(View.GONE, view(R.id.dialer_iv_delete).getVisibility());
        // Twenty-four presses against a 23-character limit show that the 24th digit is not kept.
        for (int i = 0; i < 24; i++) {
            click(R.id.dialer_root_number_9);
        }
        assertEquals(23, text(R.id.dialer_tv_dial_number).length());
        assertEquals(View.VISIBLE, view(R.id.dialer_iv_delete).getVisibility());
        click(R.id.dialer_iv_delete);
        assertEquals(22, text(R.id.dialer_tv_dial_number).length());
        // A long press empties the field at once, whereas the single click above took it from 23
        // to 22 characters.
        view(R.id.dialer_iv_delete).performLongClick();
        assertEquals("", text(R.id.dialer_tv_dial_number));
        assertEquals(View.GONE, view(R.id.dialer_iv_delete).getVisibility());
    }

    @Test
    public void audioCallWhenRegistered() throws Exception {
        // The account is registered before open(), so the fragment finds it when its view is
        // created.
        testApp.register();
        open();
        assertEquals(TestApp.USER, text(R.id.dialer_tv_default_account));
        GradientDrawable dot = (GradientDrawable) view(R.id.dialer_iv_register_status).getBackground();
        // The status dot is a GradientDrawable, and its colour is compared with the success colour
        // resource.
        assertEquals(app.getResources().getColor(R.color.colorStatusRegisterSuccess), dot.getColor().getDefaultColor());
        click(R.id.dialer_root_number_1, R.id.dialer_root_number_0, R.id.dialer_root_number_0, R.id.dialer_root_number_2,
                R.id.dialer_iv_audio_call);
        Intent started = nextStarted();
        assertEquals(AudioCallActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1002", started.getStringExtra("audio_call_number"));
        // Starting the call clears the field.
        assertEquals("", text(R.id.dialer_tv_dial_number));
    }

    /** The status line follows a registration made while the tab shows. */
    @Test
    public void audioCallWithoutAccountShowsNoAccount() throws Exception {
        open();
        assertEquals(app.getString(R.string.dialer_status_unregister), text(R.id.dialer_tv_default_account));
        click(R.id.dialer_root_number_1, R.id.dialer_iv_audio_call);
        // The refusal is shown in a dialog, and its message view is read from the latest dialog.
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_toast_tv_message);
        assertEquals(app.getString(R.string.error_dial_fail_no_account), message.getText().toString());
        assertNull(nextStarted());
        testApp.register();
        assertEquals(TestApp.USER, text(R.id.dialer_tv_default_account));
    }

    /** Shown again after Settings switched the core, the tab shows the new core's registration. */
    @Test
    public void shownAgainAfterACoreSwitch() throws Exception {
        testApp.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        fragment = (DialerFragment) main.getSupportFragmentManager().findFragmentByTag("tag_dialer_fragment");
        // Waiting for success first means the failure awaited below belongs to the newly chosen
        // core.
        Wait.until("the registration", () -> SIPModel.getSIP(app).getRegisterState() == RegisterState.REGISTER_SUCCESS);
        Dialogs.click(main.findViewById(R.id.main_root_setting));
        Dialogs.click(main.findViewById(R.id.setting_root_switch_core));
        // Picks the other core in the switch dialog.
        Dialogs.pick(Const.SIP_CORE_AGORA);
        // the stand-in for the company server takes no Agora signalling
        Wait.until("the Agora core's try", () -> SIPModel.getSIP(app).getRegisterState() == RegisterState.REGISTER_FAIL);
        Dialogs.click(main.findViewById(R.id.main_root_dialer));
        // The account name stays on the tab, while the dot turns to the failure colour.
        assertEquals(TestApp.USER, text(R.id.dialer_tv_default_account));
        GradientDrawable dot = (GradientDrawable) view(R.id.dialer_iv_register_status).getBackground();
        assertEquals(app.getResources().getColor(R.color.colorStatusRegisterFail), dot.getColor().getDefaultColor());
    }

    @Test
    public void videoCallWhenRegistered() throws Exception {
        // Gives the device one camera for the video call path to find.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        testApp.register();
        open();
        click(R.id.dialer_root_number_5, R.id.dialer_iv_video_call);
        Intent started = nextStarted();
        assertEquals(VideoConferenceActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("5", started.getStringExtra("video_conference_number"));
        // The video_dial extra must be true on this start.
        assertTrue(started.getBooleanExtra("video_dial", false));
    }

    @Test
    public void emptyFieldRedialsLastNumber() {
        CallRecordDao records = app.getDaoSession().getCallRecordDao();
        // Only the row expected back, 1005, has both the largest second argument (2000) and a true
        // fourth argument, and it is neither the first nor the last row inserted.
        records.insert(new CallRecord(null, 1000, 0, false, false, "1003", false, "1001", ""));
        records.insert(new CallRecord(null, 2000, 0, true, false, "1005", false, "1001", ""));
        records.insert(new CallRecord(null, 1500, 0, false, false, "1004", false, "1001", ""));
        open();
        click(R.id.dialer_iv_audio_call);
        assertEquals("1005", text(R.id.dialer_tv_dial_number));
        // With an empty field, the press fills in the number and starts no call.
        assertNull(nextStarted());
    }

    @Test
    public void messageButtonOpensConversation() {
        open();
        click(R.id.dialer_root_number_7, R.id.dialer_iv_message);
        Intent started = nextStarted();
        assertEquals(MessageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("", text(R.id.dialer_tv_dial_number));
        // The conversation is built from the started intent to show that the number travels in it.
        MessageActivity conversation = Robolectric.buildActivity(MessageActivity.class, started).setup().get();
        assertEquals("7", ((TextView) conversation.findViewById(R.id.message_tv_name)).getText().toString());
        // No sticky MessageEvent is left behind once the conversation has opened.
        assertNull(EventBus.getDefault().getStickyEvent(MessageEvent.class));
    }
}
