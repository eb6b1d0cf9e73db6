/*
 * Each test runs a fresh app with a registered account and drives calls through SIPCallManager and
 * BareSIPImpl while ShadowJni plays the far party: calling in, hanging up, or reporting what it
 * heard. The dial helper starts a call from a blank activity, opens the call screen from the
 * intent the app started and returns only once the call state is ACTIVE; hangUp clicks hang-up and
 * waits for that screen to finish. Checks on work that finishes later go through Wait.until, and
 * every click idles the main looper so posted work runs before the next assertion.
 */
package com.calnovo.sipcall.contract.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calnovo.sipcall.R;
import com.calnovo.sipcall.SIPApplication;
import com.calnovo.sipcall.bean.Contact;
import com.calnovo.sipcall.greendao.BlackListRecord;
import com.calnovo.sipcall.greendao.CallRecord;
import com.calnovo.sipcall.sip.ISIP;
import com.calnovo.sipcall.sip.SIPCallManager;
import com.calnovo.sipcall.sip.SIPModel;
import com.calnovo.sipcall.contract.transfer.CallTransferActivity;
import com.calnovo.sipcall.sip.baresip.BareSIPImpl;
import com.calnovo.sipcall.testing.TestApp;
import com.calnovo.sipcall.testing.Wait;
import com.calnovo.sipcall.utils.LightCacheUtil;
import com.evvonia.baresip.ShadowJni;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Audio calls through SIPCallManager and the call screen, over the native-library stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioCallActivityTest {
    @Rule
    public final TestApp testApp = new TestApp();
    private SIPApplication app;
    private ISIP sip;

    @Before
    public void setUp() throws Exception {
        app = testApp.app();
        // Registers the account before any call is placed or received.
        testApp.register();
        sip = SIPModel.getSIP(app);
    }

    private AudioCallActivity open(Intent intent) {
        // Fails at once if the app started some screen other than the call screen.
        assertEquals(AudioCallActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AudioCallActivity.class, intent).setup().get();
    }

    private AudioCallActivity dial(String number) {
        Activity dialer = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(SIPCallManager.getInstance().audioCall(dialer, number));
        // getNextStartedActivity consumes the recorded intent, so later checks see only screens
        // started after it.
        AudioCallActivity call = open(shadowOf(app).getNextStartedActivity());
        Wait.until("the call is answered", () -> sip.getCallState() == ISIP.CallStateListener.CallState.ACTIVE);
        return call;
    }

    private void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void hangUp(AudioCallActivity call) {
        click(call, R.id.call_iv_hangup);
        Wait.until("the screen closes", call::isFinishing);
    }

    /**
     * The timer must show 00:01 before hang-up, which is why the saved record's period is expected
     * to be at least 1.
     */
    @Test
    public void outgoingCallRunsItsTimerAndLeavesARecord() {
        AudioCallActivity call = dial("1002");
        Wait.until("the timer", () -> call.call_tv_status.getText().toString().equals("00:01"));
        assertEquals("1002", call.call_tv_name.getText().toString());
        Wait.until("a background picture", () -> call.call_root.getBackground() instanceof BitmapDrawable);
        hangUp(call);
        List<CallRecord> records = app.getDaoSession().getCallRecordDao().loadAll();
        assertEquals(1, records.size());
        assertEquals("1002", records.get(0).getNumber());
        assertFalse(records.get(0).getIncoming());
        assertTrue(records.get(0).getPeriod() >= 1);
    }

    @Test
    public void incomingCallShowsTheNumberAndIsAnswered() {
        // The far side calls from 1003; peekNextStartedActivity waits for the call screen without
        // consuming the intent that getNextStartedActivity then takes.
        ShadowJni.farIncomingCall("1003", false);
        Wait.until("the call screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra(AudioCallActivity.AUDIO_CALL_INCOMING, false));
        AudioCallActivity call = open(intent);
        assertEquals("1003", call.call_tv_name.getText().toString());
        assertEquals(app.getString(R.string.call_status_text_incoming), call.call_tv_status.getText().toString());
        click(call, R.id.call_iv_answer);
        // Half a second of main-looper time lets the work posted by the answer click run before
        // the state is polled.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        Wait.until("the answer", () -> sip.getCallState() == ISIP.CallStateListener.CallState.ACTIVE);
        ShadowJni.farHangup();
        Wait.until("the screen closes", call::isFinishing);
        CallRecord record = app.getDaoSession().getCallRecordDao().loadAll().get(0);
        assertTrue(record.getIncoming());
        // Answered, so the record is incoming but not missed.
        assertFalse(record.getMissed());
    }

    @Test
    public void blacklistedCallerIsRefusedWithoutAScreen() {
        // The number is blacklisted before the call arrives; the app must hang it up for the far
        // side and start no screen and keep no current call.
        BlackListRecord blocked = new BlackListRecord();
        blocked.setNumber("1004");
        app.getDaoSession().getBlackListRecordDao().insert(blocked);
        ShadowJni.farIncomingCall("1004", false);
        Wait.until("the refusal", () -> ShadowJni.farHungUp("1004"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(sip.getCurrentCall());
    }

    @Test
    public void muteSpeakerAndKeypad() {
        AudioCallActivity call = dial("1002");
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Mute sets the platform microphone mute and switches the button text to its cancel label.
        click(call, R.id.call_iv_mute);
        assertTrue(audio.isMicrophoneMute());
        assertEquals(app.getString(R.string.call_btn_cancel_mute), call.call_tv_mute.getText().toString());
        // The speaker button turns the speakerphone on and puts the audio mode in
        // MODE_IN_COMMUNICATION.
        click(call, R.id.call_iv_hf);
        Wait.until("the speaker", audio::isSpeakerphoneOn);
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        // A keypad press both shows the digit and sends it to the far party as DTMF.
        click(call, R.id.call_iv_dialpad);
        click(call, R.id.call_root_number_7);
        assertEquals("7", call.call_tv_dialpad_number_input.getText().toString());
        Wait.until("the far party hears 7", () -> ShadowJni.farHeardDTMF().equals("7"));
        hangUp(call);
        assertFalse("the next call starts unmuted", audio.isMicrophoneMute());
    }

    @Test
    public void recordOnOffAndTransferToAPickedContact() {
        AudioCallActivity call = dial("1002");
        // Two clicks start and stop recording; the toast then names the saved file, whose path
        // begins with the given prefix.
        click(call, R.id.call_iv_record);
        click(call, R.id.call_iv_record);
        Wait.until("the recording", () -> String.valueOf(ShadowToast.getTextOfLatestToast())
                .startsWith(app.getString(R.string.record_toast_record_success, "/recordings/Record_1001_")));

        click(call, R.id.call_iv_transfer);
        // Transfer opens the picker for a result; the picker is built from that very intent so its
        // result can be fed back.
        Intent request = shadowOf(call).getNextStartedActivityForResult().intent;
        CallTransferActivity picker = Robolectric.buildActivity(CallTransferActivity.class, request).setup().get();
        click(picker, R.id.call_transfer_tv_title_contact);
        RecyclerView contacts = picker.findViewById(R.id.call_transfer_recycler_view_contact);
        Wait.until("the company contacts", () -> contacts.getChildCount() > 0);
        // Clicks the row whose name matches the expected contact, which finishes the picker with
        // that choice.
        for (int i = 0; i < contacts.getChildCount(); i++) {
            View row = contacts.getChildAt(i);
            if (((TextView) row.findViewById(R.id.contact_item_tv_name)).getText().toString().equals("Diana Zhou")) {
                row.performClick();
            }
        }
        assertTrue(picker.isFinishing());
        // The picker's result code and data are handed to the call screen here; the toast then
        // shows the transfer to 1005.
        shadowOf(call).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Wait.until("the transfer", () -> app.getString(R.string.transfer_toast_transfer_success, "1005")
                .equals(ShadowToast.getTextOfLatestToast()));
        hangUp(call);
    }

    @Test
    public void transferPickerClearsAnEmptyNumberAndIndexesOneContact() {
        ArrayList<Contact> company = new ArrayList<>();
        company.add(new Contact("5", "Diana Zhou", new ArrayList<>(Arrays.asList("1005")), "D", ""));
        // Seeds the company contact cache with a single entry under the key the picker reads.
        LightCacheUtil.get(app).put("cache_key_remote_contacts", company, 3600);
        CallTransferActivity picker = Robolectric.buildActivity(CallTransferActivity.class).setup().get();
        View dialpad = picker.findViewById(R.id.call_transfer_root_dialpad);
        int height = dialpad.getLayoutParams().height;
        // A long press on delete with nothing typed must leave the dialpad height unchanged.
        picker.findViewById(R.id.call_transfer_dialpad_delete).performLongClick();
        assertEquals(height, dialpad.getLayoutParams().height);

        click(picker, R.id.call_transfer_tv_title_contact);
        RecyclerView index = picker.findViewById(R.id.call_transfer_recycler_view_contact_sort);
        // One contact means one letter in the index; clicking it brings that contact to the top of
        // the list.
        Wait.until("the letter index", () -> index.getChildCount() == 1);
        index.getChildAt(0).performClick();
        RecyclerView contacts = picker.findViewById(R.id.call_transfer_recycler_view_contact);
        assertEquals("Diana Zhou", ((TextView) contacts.getChildAt(0).findViewById(R.id.contact_item_tv_name)).getText().toString());
    }

    @Test
    public void noCallTimerListenerOutlivesTheScreenOrTheCall() throws Exception {
        // Holds BareSIPImpl's live listener list by reflection, so each later check reads its
        // current contents.
        Field field = BareSIPImpl.class.getDeclaredField("mCallTimerListenerList");
        field.setAccessible(true);
        List<?> timerListeners = (List<?>) field.get(sip);
        Activity dialer = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(SIPCallManager.getInstance().audioCall(dialer, "1002"));
        // Built through a controller rather than taken with get() so the screen can be paused,
        // stopped and destroyed while the call still runs.
        ActivityController<AudioCallActivity> screen =
                Robolectric.buildActivity(AudioCallActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        Wait.until("the call is answered", () -> sip.getCallState() == ISIP.CallStateListener.CallState.ACTIVE);
        shadowOf(Looper.getMainLooper()).idle();
        // The presenter registers as a timer listener while the screen is up, and must leave on
        // destroy though the call is still active.
        assertTrue(timerListeners.stream().anyMatch(listener -> listener instanceof AudioCallPresenter));
        screen.pause().stop().destroy();
        assertFalse(timerListeners.stream().anyMatch(listener -> listener instanceof AudioCallPresenter));
        sip.hangup();
        Wait.until("the call ends", () -> sip.getCallState() == ISIP.CallStateListener.CallState.IDLE);
        shadowOf(Looper.getMainLooper()).idle();
        // After the call ends and queued work runs, no timer listener of any kind remains.
        assertTrue(timerListeners.isEmpty());
    }
}
