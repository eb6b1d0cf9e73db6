/*
 * Checks MainActivity's tab bar, its state after recreation, the foreground keep-alive service it
 * starts, and the update offer it shows on start. Each tab press must make exactly one of the five
 * tagged fragments visible and colour only that tab's label. A recreated screen must bring back a
 * single visible page for the tab that was showing. The keep-alive service is built from the
 * intent MainActivity issues and must post its foreground notification on the call channel. The
 * update server runs only while the offer is awaited, so accepting the offer afterwards meets a
 * failed download.
 */
package com.calnovo.sipcall.contract.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.calnovo.sipcall.R;
import com.calnovo.sipcall.common.Const;
import com.calnovo.sipcall.contract.alive.SIPAliveService;
import com.calnovo.sipcall.stub.CompanyApiServer;
import com.calnovo.sipcall.testing.Dialogs;
import com.calnovo.sipcall.testing.TestApp;
import com.calnovo.sipcall.testing.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public final TestApp testApp = new TestApp();

    @Test
    public void fiveTabsEachShowTheirPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tabs, tags and labels arrays are index-aligned, with the dialer last, so the loop
        // ends back on the dialer tab.
        int[] tabs = {R.id.main_root_contact, R.id.main_root_call_record, R.id.main_root_setting, R.id.main_root_message, R.id.main_root_dialer};
        String[] tags = {"tag_contact_fragment", "tag_call_record_fragment", "tag_setting_fragment", "tag_message_fragment", "tag_dialer_fragment"};
        TextView[] labels = {main.main_tv_contact, main.main_tv_call_record, main.main_tv_setting, main.main_tv_message, main.main_tv_dialer};
        int focused = main.getResources().getColor(R.color.colorFocused);
        // The dialer page shows first, before any tab is pressed.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("tag_dialer_fragment").isVisible());
        for (int i = 0; i < tabs.length; i++) {
            Dialogs.click(main.findViewById(tabs[i]));
            for (int j = 0; j < tags.length; j++) {
                Fragment page = main.getSupportFragmentManager().findFragmentByTag(tags[j]);
                // For each pressed tab i, only page j == i may be visible and only its label may
                // carry the focus colour; the tag names the failing page.
                assertEquals(tags[j], i == j, page != null && page.isVisible());
                assertEquals(tags[j], i == j, labels[j].getCurrentTextColor() == focused);
            }
        }
        // From the dialer tab, one back press leaves the screen open and a second one finishes it.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** A rotation brings the pages back, one each, with the same tab showing. */
    @Test
    public void recreatedScreenShowsOneRestoredPage() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        Dialogs.click(screen.get().findViewById(R.id.main_root_setting));
        // recreate() stands in for a rotation, rebuilding the activity with its saved fragment
        // state.
        MainActivity main = screen.recreate().get();
        List<Fragment> shown = new ArrayList<>();
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page.isVisible()) {
                shown.add(page);
            }
        }
        // Comparing with a one-element list fails on a second visible page or on a duplicate of
        // the settings page.
        assertEquals(Collections.singletonList(main.getSupportFragmentManager().findFragmentByTag("tag_setting_fragment")), shown);
    }

    @Test
    public void aliveServiceRunsInTheForegroundOnTheCallChannel() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent started = shadowOf(main).getNextStartedService();
        assertEquals(SIPAliveService.class.getName(), started.getComponent().getClassName());
        // Running create and then one start command is enough for the service to go to the
        // foreground.
        SIPAliveService service = Robolectric.buildService(SIPAliveService.class, started).create().startCommand(0, 1).get();
        assertEquals(Const.SIP_FOREGROUND_SERVICE_NOTIFICATION_ID, shadowOf(service).getLastForegroundNotificationId());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(Const.SIP_FOREGROUND_SERVICE_CHANNEL, notification.getChannelId());
        // The channel the notification names must also be registered with the NotificationManager.
        assertNotNull(main.getSystemService(NotificationManager.class).getNotificationChannel(Const.SIP_FOREGROUND_SERVICE_CHANNEL));
    }

    @Test
    public void startOffersTheNewVersionAndReportsAFailedDownload() throws Exception {
        AlertDialog offer;
        CompanyApiServer updates = CompanyApiServer.startUpdates(443);
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The latest alert dialog may not be the update offer, so the wait also requires its
            // title view.
            Wait.until("the update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.setting_tv_dialog_update_apk_title) != null);
            offer = ShadowAlertDialog.getLatestAlertDialog();
            TextView title = offer.findViewById(R.id.setting_tv_dialog_update_apk_title);
            assertEquals(main.getString(R.string.main_dialog_update_title), title.getText().toString());
        } finally {
            // Stopping in finally frees the server even when the offer never appears.
            updates.stop();
        }
        // the server is gone by the time the user agrees
        Dialogs.click(offer.getButton(DialogInterface.BUTTON_POSITIVE));
        String error = testApp.app().getString(R.string.download_error);
        // The download fails because the server is gone, and the error arrives as a toast.
        Wait.until("the download error", () -> error.equals(Dialogs.toastText()));
    }
}
