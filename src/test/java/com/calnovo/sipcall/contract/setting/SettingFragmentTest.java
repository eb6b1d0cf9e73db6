/*
 * Drives the settings fragment hosted by MainActivity. setUp logs in, builds the main screen and
 * taps the setting tab, so each test starts on the settings main menu. Tests tap rows and
 * switches, choose entries in the dialogs that open, and then read back what Model.getLocal()
 * stored, what the SIP object reports, or which activity was started. The fragment's view fields
 * are read directly. After each sub-menu slide the main looper is advanced by hand, so visibility
 * checks see the finished state.
 */
package com.calnovo.sipcall.contract.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calnovo.sipcall.R;
import com.calnovo.sipcall.SIPApplication;
import com.calnovo.sipcall.bean.Account;
import com.calnovo.sipcall.common.Const;
import com.calnovo.sipcall.contract.login.LoginActivity;
import com.calnovo.sipcall.contract.main.MainActivity;
import com.calnovo.sipcall.model.Model;
import com.calnovo.sipcall.sip.ISIP;
import com.calnovo.sipcall.sip.SIPModel;
import com.calnovo.sipcall.stub.CompanyApiServer;
import com.calnovo.sipcall.testing.Dialogs;
import com.calnovo.sipcall.testing.TestApp;
import com.calnovo.sipcall.testing.Wait;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import com.kyleduo.switchbutton.SwitchButton;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
    @Rule
    public final TestApp testApp = new TestApp();
    /**
     * Set in setUp; host is kept so a test can pause and resume the main screen to make the
     * fragment reload.
     */
    private SIPApplication app;
    private ActivityController<MainActivity> host;
    private MainActivity main;
    private SettingFragment setting;

    @Before
    public void setUp() throws Exception {
        app = testApp.app();
        testApp.login();
        // the main screen's own update check has run in this process
        app.setCheckUpdate(true);
        host = Robolectric.buildActivity(MainActivity.class).setup();
        main = host.get();
        // Tapping the setting tab shows the fragment, which is then looked up by the tag
        // MainActivity adds it under.
        Dialogs.click(main.findViewById(R.id.main_root_setting));
        setting = (SettingFragment) main.getSupportFragmentManager().findFragmentByTag("tag_setting_fragment");
    }

    private void click(int id) {
        Dialogs.click(setting.getView().findViewById(id));
    }

    /** Opens a sub-menu and lets its slide end. */
    private void open(int menuItem) {
        click(menuItem);
        // Advancing the looper by 500 ms lets the slide finish, so the panels have their final
        // visibility.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void confirm() {
        // Confirms the dialog shown last.
        Dialogs.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void subMenusOpenAndBackReturns() {
        // The three arrays run in parallel, one index per sub-menu; index 1 is the account menu,
        // the only one that shows the add-account button.
        int[] items = {R.id.setting_root_call_menu_item, R.id.setting_root_account_menu_item, R.id.setting_root_base_menu_item,
                R.id.setting_root_app_menu_item, R.id.setting_root_advanced_menu_item};
        View[] panels = {setting.setting_root_call_menu, setting.setting_root_account_menu, setting.setting_root_base_menu,
                setting.setting_root_app_menu, setting.setting_root_advanced_menu};
        int[] titles = {R.string.setting_call_title, R.string.setting_account_title, R.string.setting_base_title,
                R.string.setting_app_title, R.string.setting_advanced_title};
        for (int i = 0; i < items.length; i++) {
            open(items[i]);
            assertEquals(View.VISIBLE, panels[i].getVisibility());
            assertEquals(View.GONE, setting.setting_root_main_menu.getVisibility());
            assertEquals(app.getString(titles[i]), setting.setting_tv_title.getText().toString());
            assertEquals(i == 1, setting.setting_iv_add_account.getVisibility() == View.VISIBLE);
            // Even indexes (0, 2, 4) close with the back icon and odd ones (1, 3) with the system
            // back key, so both routes are checked.
            if (i % 2 == 0) {
                open(R.id.setting_iv_back);
            } else {
                main.onBackPressed();
                // The back key also slides the panel, so the looper is advanced as in open.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            }
            assertEquals(View.VISIBLE, setting.setting_root_main_menu.getVisibility());
            assertEquals(View.GONE, panels[i].getVisibility());
            assertEquals(app.getString(R.string.setting_title), setting.setting_tv_title.getText().toString());
        }
        // Back from a sub-menu returns to the main menu instead of finishing the main screen.
        assertFalse(main.isFinishing());
    }

    @Test
    public void videoCoreAndTlsSettingsAreKept() {
        // These are the same arrays the choice dialogs list, so a picked index maps to the
        // expected stored value; frame rates and intervals are parsed because the model returns
        // them as int.
        String[] resolutions = app.getResources().getStringArray(R.array.video_resolution_list);
        String[] bitRates = app.getResources().getStringArray(R.array.video_bit_rate);
        String[] frameRates = app.getResources().getStringArray(R.array.video_frame_rate);
        String[] intervals = app.getResources().getStringArray(R.array.video_encode_key_interval);
        open(R.id.setting_root_call_menu_item);
        click(R.id.setting_root_video_resolution);
        Dialogs.pick(0);
        click(R.id.setting_root_video_bit_rate);
        // The last bit rate is picked so the stored value is checked at the other end of the list
        // from index 0.
        Dialogs.pick(bitRates.length - 1);
        click(R.id.setting_root_video_encode_frame_rate);
        Dialogs.pick(0);
        click(R.id.setting_root_video_decode_frame_rate);
        // Decode frame rate has a dialog title of its own, though it uses the same frame-rate list
        // as encode.
        assertEquals(app.getString(R.string.setting_call_video_decode_frame_rate_dialog_title), Dialogs.choiceTitle());
        Dialogs.pick(1);
        click(R.id.setting_root_video_encode_key_interval);
        Dialogs.pick(0);
        assertEquals(resolutions[0], Model.getLocal().getVideoResolution(app));
        assertEquals(bitRates[bitRates.length - 1], Model.getLocal().getVideoBitRate(app));
        assertEquals(Integer.parseInt(frameRates[0]), Model.getLocal().getVideoEncodeFrameRate(app));
        assertEquals(Integer.parseInt(frameRates[1]), Model.getLocal().getVideoDecodeFrameRate(app));
        assertEquals(Integer.parseInt(intervals[0]), Model.getLocal().getVideoEncodeKeyInterval(app));
        // The row's detail text is the stored bit rate followed by " Mbps".
        assertEquals(bitRates[bitRates.length - 1] + " Mbps", setting.setting_tv_video_bit_rate_detail.getText().toString());

        click(R.id.setting_root_switch_core);
        // The core constant doubles as its index in setting_sip_core_array, both for the pick and
        // for the expected label.
        Dialogs.pick(Const.SIP_CORE_AGORA);
        assertEquals(Const.SIP_CORE_AGORA, Model.getLocal().getSIPCoreType(app));
        String agora = app.getResources().getStringArray(R.array.setting_sip_core_array)[Const.SIP_CORE_AGORA];
        // The core detail text changes some time after the pick, so it is polled.
        Wait.until("the core detail", () -> agora.equals(setting.setting_tv_switch_core_detail.getText().toString()));

        // Whatever the starting value, one click must invert the stored flag.
        boolean verify = Model.getLocal().getTlsCerVerify(app);
        Dialogs.click(setting.setting_switch_advanced_tls_certificate_verify);
        assertEquals(!verify, Model.getLocal().getTlsCerVerify(app));
    }

    @Test
    public void dialVibrateAndToneSwitchesAreKept() {
        // Both switches are checked by inversion as well, so the starting values do not matter.
        boolean vibrate = Model.getLocal().isDialVibrate(app);
        boolean dtmf = Model.getLocal().isDialDtmf(app);
        Dialogs.click(setting.setting_switch_call_dial_vibrate);
        Dialogs.click(setting.setting_switch_call_dial_dtmf);
        assertEquals(!vibrate, Model.getLocal().isDialVibrate(app));
        assertEquals(!dtmf, Model.getLocal().isDialDtmf(app));
    }

    @Test
    public void pickedRingtonesAreSaved() {
        int[] rows = {R.id.setting_root_incoming_ringtone, R.id.setting_root_message_ringtone};
        for (int i = 0; i < rows.length; i++) {
            click(rows[i]);
            // Each row starts the system ringtone picker for a result; the test answers it with a
            // chosen URI.
            Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
            assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
            // The URIs differ by row: 7 for incoming and 8 for message, matched by the checks
            // below.
            Uri picked = Uri.parse("content://media/internal/audio/media/" + (7 + i));
            shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, picked));
        }
        assertEquals("content://media/internal/audio/media/7", Model.getLocal().getIncomingRingtoneUri(app));
        assertEquals("content://media/internal/audio/media/8", Model.getLocal().getMessageRingtoneUri(app));
    }

    @Test
    public void clearCacheEmptiesTheCacheFolder() throws Exception {
        // A 4096-byte file makes the cache folder non-empty before the clear.
        File junk = new File(app.getCacheDir(), "junk");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[4096]);
        }
        open(R.id.setting_root_base_menu_item);
        click(R.id.setting_root_clear_cache);
        confirm();
        String cleared = app.getString(R.string.setting_dialog_clear_cache_success);
        // The success toast appears only after clearing is done, so it is waited for before the
        // file is checked.
        Wait.until("the cache is cleared", () -> cleared.equals(Dialogs.toastText()));
        assertFalse(junk.exists());
    }

    @Test
    public void logoutUnregistersAndReturnsToLogin() throws Exception {
        ISIP sip = SIPModel.getSIP(app);
        // Waits for the registration started by the login, so logout has something to unregister.
        Wait.until("the registration", () -> sip.getRegisterState() == ISIP.RegisterListener.RegisterState.REGISTER_SUCCESS);
        click(R.id.setting_root_unregister);
        confirm();
        // Confirming logout starts LoginActivity, finishes the main screen and clears the
        // application's account.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertNull(app.getAccount());
        // Unregistration can trail the screen change, so its state is polled.
        Wait.until("the unregistration", () -> sip.getRegisterState() != ISIP.RegisterListener.RegisterState.REGISTER_SUCCESS);
    }

    @Test
    public void updateCheckOffersTheNewVersionAndDownloadsIt() throws Exception {
        // The update server is started before the check so the request reaches it; it is stopped
        // in finally even when an assertion fails.
        CompanyApiServer updates = CompanyApiServer.startUpdates(443);
        try {
            open(R.id.setting_root_app_menu_item);
            click(R.id.setting_root_check_update);
            // The offer dialog is recognised by its message view, which appears only once the
            // update answer has been handled.
            Wait.until("the update offer", () -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.setting_tv_dialog_update_apk_message) != null);
            AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
            String message = ((TextView) offer.findViewById(R.id.setting_tv_dialog_update_apk_message)).getText().toString();
            // The message starts with the version-name label, then the new version and its release
            // notes on the following lines.
            assertTrue(message, message.startsWith(app.getString(R.string.setting_dialog_update_affirm_versionName) + "2.2.0\nVideo call statistics\n"));
            confirm();
            AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
            ProgressBar bar = download.findViewById(R.id.setting_progress_bar_download_apk);
            TextView percent = download.findViewById(R.id.setting_tv_download_progress);
            // The download dialog closes when the download ends; its bar and percentage must then
            // read 100.
            Wait.until("the download", () -> !download.isShowing());
            assertEquals(100, bar.getProgress());
            assertEquals("100%", percent.getText().toString());
            // The saved file must hold all 240000 bytes the server sends.
            assertEquals(240000, new File(Const.EXTERNAL_FILE_UPDATE_APK_PATH).length());
            // installing needs the user's leave first
            assertEquals(app.getString(R.string.setting_dialog_request_permission_install_apk),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        } finally {
            updates.stop();
        }
    }

    private int dotColor(View row) {
        // Reads the solid colour of the GradientDrawable behind a row's status dot.
        return ((GradientDrawable) row.findViewById(R.id.setting_view_status).getBackground()).getColor().getDefaultColor();
    }

    /**
     * Sends a real ACTION_DOWN and ACTION_UP 50 ms apart at (5, 5) instead of performClick, so the
     * switch's own touch handling runs.
     */
    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void accountRowsKeepTheirOwnDotAndASecondTapInTheLockoutIsIgnored() {
        Account other = new Account();
        other.setUsername("1002");
        other.setPassword("1234");
        other.setDomain("127.0.0.1");
        Model.getAccountModel(app).saveAccount(other);
        // Pausing and resuming the host makes the fragment reload its list with the new account.
        host.pause().resume();
        open(R.id.setting_root_account_menu_item);
        RecyclerView rows = setting.setting_recycler_view_account;
        // Two rows: the second, 1002, has never registered and shows the unregistered colour, and
        // the first row's dot differs from it.
        assertEquals(2, rows.getChildCount());
        assertEquals(app.getResources().getColor(R.color.colorStatusUnRegister), dotColor(rows.getChildAt(1)));
        assertTrue(dotColor(rows.getChildAt(0)) != dotColor(rows.getChildAt(1)));

        SwitchButton register = rows.getChildAt(1).findViewById(R.id.setting_switch_account_item_register);
        tap(register);
        assertTrue(register.isChecked());
        // A second tap inside the lockout must not toggle the switch back, so it stays checked.
        tap(register);
        assertTrue(register.isChecked());
        // Only 1002 ends up as the default-register account; 1001 loses the flag.
        for (Account account : Model.getAccountModel(app).getAccountList()) {
            assertEquals(account.getUsername().equals("1002"), account.isDefaultRegister());
        }
    }
}
