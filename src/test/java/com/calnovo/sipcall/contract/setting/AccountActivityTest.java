/*
 * Drives the account editor through Robolectric. Each test saves accounts straight into the
 * account model, posts a sticky AccountEvent and builds the activity. It then clicks views, types
 * into fields and taps dialog rows, and checks what the model stored and what the SIP object
 * reports. The helpers fetch the model and the SIP object from the application on every call, so
 * an account saved by a test is the one the activity edits and the one find returns. Each
 * controller built by open is recorded in opened so that close can tear it down after the test.
 */
package com.calnovo.sipcall.contract.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calnovo.sipcall.R;
import com.calnovo.sipcall.bean.Account;
import com.calnovo.sipcall.model.Model;
import com.calnovo.sipcall.sip.ISIP;
import com.calnovo.sipcall.sip.SIPModel;
import com.calnovo.sipcall.testing.TestApp;
import com.calnovo.sipcall.testing.Wait;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * The SIP account editor, driven as the settings screen opens it: a sticky AccountEvent, then the
 * activity. Registration goes through the BareSIP core over the native-library stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {
    @Rule
    public final TestApp testApp = new TestApp();
    /**
     * Controllers built by open, in build order; a test that tears one down early removes it here
     * so close does not destroy it a second time.
     */
    private final ArrayList<ActivityController<AccountActivity>> opened = new ArrayList<>();

    @After
    public void close() {
        for (ActivityController<AccountActivity> controller : opened) {
            controller.pause().stop().destroy();
        }
        // open posts its event sticky, so a leftover AccountEvent would otherwise reach the first
        // activity of the next test.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void createNeedsUserPasswordAndDomainThenSavesWithLowestFreeIdAndRegisters() {
        // Saving 1001 and 1002 and then deleting 1001 leaves a gap; the test expects the new
        // account to get id 1, that gap, rather than the next id after 1002.
        Account first = stored("1001", false);
        stored("1002", false);
        accounts().deleteAccount(first);
        AccountActivity activity = open(null, true);
        assertEquals(View.GONE, activity.findViewById(R.id.account_tv_delete).getVisibility());

        // Each save with a field still empty shows a message for the first empty field in the
        // order username, password, domain, and the activity stays open.
        click(activity, R.id.account_iv_save);
        assertShows(activity, R.string.setting_account_snack_toast_username_empty);
        type(activity, R.id.account_et_username, "1001");
        click(activity, R.id.account_iv_save);
        assertShows(activity, R.string.setting_account_snack_toast_password_empty);
        type(activity, R.id.account_et_password, "1234");
        click(activity, R.id.account_iv_save);
        assertShows(activity, R.string.setting_account_snack_toast_domain_empty);
        type(activity, R.id.account_et_domain, "127.0.0.1");
        // All three required fields are now filled, but nothing has been saved yet.
        assertFalse(activity.isFinishing());

        click(activity, R.id.account_root_transport);
        pick("TCP");
        // Each pick toggles one codec in a multi-choice dialog; the label joins the display names
        // with ';', while the stored value below is lower-cased and comma-joined.
        click(activity, R.id.account_root_audio_codes);
        pick("Opus");
        pick("PCMA");
        ShadowDialog.getLatestDialog().findViewById(R.id.common_tv_dialog_ok).performClick();
        assertEquals("Opus;PCMU", text(activity, R.id.account_tv_audio_codes));
        click(activity, R.id.account_root_default_register);
        click(activity, R.id.account_iv_save);

        assertTrue(activity.isFinishing());
        Account saved = find("1001");
        assertEquals(1, saved.getId());
        assertEquals("tcp", saved.getTransport());
        assertEquals("opus,pcmu", saved.getAudioCodes());
        // Video codecs were never touched, so the saved account keeps h264.
        assertEquals("h264", saved.getVideoCodes());
        assertTrue(saved.isDefaultRegister());
        // Saving a default-register account should lead to a registration over the transport that
        // was picked.
        waitRegistered("tcp");
    }

    @Test
    public void editAsksBeforeDiscardingThenSavesAndRegistersAgain() {
        // Registering first means the later save has to register again, with the new transport.
        register(stored("1001", true));
        AccountActivity unchanged = open(find("1001"), false);
        assertEquals("1001", text(unchanged, R.id.account_tv_title));
        // With nothing edited, back finishes the activity at once and asks nothing.
        unchanged.onBackPressed();
        assertTrue(unchanged.isFinishing());
        // The controller is torn down and removed here, so the next open's controller is again at
        // index 0 and close skips this one.
        opened.remove(0).pause().stop().destroy();

        AccountActivity activity = open(find("1001"), false);
        type(activity, R.id.account_et_alias, "Desk");
        activity.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // The negative button keeps the user on the editor, edits intact.
        press(ask, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());

        click(activity, R.id.account_root_transport);
        pick("TLS");
        click(activity, R.id.account_iv_save);

        assertTrue(activity.isFinishing());
        Account saved = find("1001");
        assertEquals("Desk", saved.getAlias());
        assertEquals("tls", saved.getTransport());
        // Editing updates the stored account in place; no second row is added.
        assertEquals(1, accounts().getAccountList().size());
        waitRegistered("tls");
    }

    @Test
    public void deleteRemovesAndUnregisters() {
        Account account = stored("1001", true);
        // The account is registered first so that its unregistration can be observed after the
        // delete.
        register(account);
        AccountActivity activity = open(find("1001"), false);
        click(activity, R.id.account_tv_delete);
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);

        assertTrue(activity.isFinishing());
        assertNull(find("1001"));
        // The register state is polled with Wait.until rather than checked once right after the
        // dialog.
        Wait.until("unregistered", () ->
                sip().getRegisterState() == ISIP.RegisterListener.RegisterState.UNREGISTER);
        assertFalse(sip().isRegister(account));
    }

    @Test
    public void newAccountPicksOutliveLeavingAndAnEditOutlivesRecreation() {
        AccountActivity create = open(null, true);
        click(create, R.id.account_root_transport);
        pick("TCP");
        // Leaving the screen and coming back (pause, stop, restart, resume) must keep a choice
        // made before leaving.
        opened.get(0).pause().stop().restart().resume();
        assertEquals("TCP", text(create, R.id.account_tv_transport));
        opened.remove(0).pause().stop().destroy();

        stored("1001", false);
        open(find("1001"), false);
        // recreate destroys this instance and builds a new one; the new one must still show the
        // account being edited.
        AccountActivity again = opened.get(0).recreate().get();
        assertEquals("1001", text(again, R.id.account_tv_title));
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    private static Model.IAccountDataModel accounts() {
        return Model.getAccountModel(RuntimeEnvironment.getApplication());
    }

    private static ISIP sip() {
        return SIPModel.getSIP(RuntimeEnvironment.getApplication());
    }

    private static Account stored(String username, boolean defaultRegister) {
        Account account = new Account();
        account.setUsername(username);
        account.setPassword("1234");
        account.setDomain("127.0.0.1");
        account.setDefaultRegister(defaultRegister);
        accounts().saveAccount(account);
        return account;
    }

    private static Account find(String username) {
        ArrayList<Account> list = accounts().getAccountList();
        // A null list from the model is treated like an empty one, so find returns null.
        for (Account account : list == null ? new ArrayList<Account>() : list) {
            if (account.getUsername().equals(username)) {
                return account;
            }
        }
        return null;
    }

    private static void register(Account account) {
        sip().register(account);
        Wait.until("registered", () ->
                sip().getRegisterState() == ISIP.RegisterListener.RegisterState.REGISTER_SUCCESS);
    }

    /** the account saved last is the one registered, with its own settings */
    private static void waitRegistered(String transport) {
        // Both conditions must hold together, so an earlier registration with another transport
        // does not satisfy the wait.
        Wait.until("registered over " + transport, () ->
                sip().getRegisterState() == ISIP.RegisterListener.RegisterState.REGISTER_SUCCESS
                        && transport.equals(sip().getCurrentAccount().getTransport()));
    }

    private AccountActivity open(Account account, boolean create) {
        // The event is posted sticky before the activity is built, so the activity can still
        // receive it once it is created.
        EventBus.getDefault().postSticky(new AccountEvent(account, create));
        ActivityController<AccountActivity> controller =
                Robolectric.buildActivity(AccountActivity.class).setup();
        opened.add(controller);
        return controller.get();
    }

    private static void click(AccountActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling the main looper runs the work the click posted (dialogs, messages) before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(AccountActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(AccountActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertShows(AccountActivity activity, int message) {
        // The whole decor view tree is searched, so the message counts wherever in the window it
        // is drawn.
        assertNotNull(withText(activity.getWindow().getDecorView(), activity.getString(message)));
    }

    /** Taps the row showing label in the dialog on top. */
    private static void pick(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = withText(dialog.getWindow().getDecorView(), label);
        // The matching text view may not be the clickable row itself, so the loop climbs to the
        // nearest ancestor with a click listener.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View withText(View view, String text) {
        // Depth-first in child order: the first TextView whose text equals the label wins, and
        // null means none in this subtree.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
