/*
 * Exercises LoginActivity: refusing empty fields, logging in against the test API server with a
 * wrong and a right password, entering without an account, and copying the service agreement out
 * and offering it to a viewer. setUp builds the activity and consumes the permission screen it
 * starts first, so later getNextStartedActivity calls see only what the login itself starts.
 * logIn() points the app at the test server through the advanced sheet, then fill() types the
 * three fields and presses login. The server's reply arrives asynchronously, so results are
 * awaited with Wait.until. mainScreen() checks that the login closed and builds MainActivity from
 * the intent it left.
 */
package com.calnovo.sipcall.contract.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.calnovo.sipcall.R;
import com.calnovo.sipcall.SIPApplication;
import com.calnovo.sipcall.bean.Account;
import com.calnovo.sipcall.common.Const;
import com.calnovo.sipcall.contract.PermissionActivity;
import com.calnovo.sipcall.contract.main.MainActivity;
import com.calnovo.sipcall.model.Model;
import com.calnovo.sipcall.sip.ISIP;
import com.calnovo.sipcall.sip.SIPModel;
import com.calnovo.sipcall.testing.Dialogs;
import com.calnovo.sipcall.testing.TestApp;
import com.calnovo.sipcall.testing.Wait;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public final TestApp testApp = new TestApp();
    private SIPApplication app;
    private LoginActivity login;

    @Before
    public void setUp() {
        app = testApp.app();
        // setup() runs create, start and resume, and by then the permission screen has already
        // been requested.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // the permissions are not granted yet: the permission screen comes first
        assertEquals(PermissionActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    private void fill(String username, String password, String domain) {
        // Text is set directly on the activity's bound fields, and only the login press goes
        // through a click.
        login.login_et_username.setText(username);
        login.login_et_password.setText(password);
        login.login_et_domain.setText(domain);
        Dialogs.click(login.findViewById(R.id.login_tv_login));
    }

    /** Logs in on the API stand-in: http and its port from the advanced sheet. */
    private void logIn(String password) throws Exception {
        Dialogs.click(login.findViewById(R.id.login_tv_login_advanced_settings));
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((RadioButton) sheet.findViewById(R.id.login_advanced_radio_button_http)).setChecked(true);
        ((EditText) sheet.findViewById(R.id.login_advanced_et_api_port)).setText(String.valueOf(testApp.api().getPort()));
        // Confirming the sheet stores the http scheme and the server's port before any field is
        // typed.
        Dialogs.click(sheet.findViewById(R.id.login_advanced_tv_ok));
        // The domain is the loopback address, so the login request reaches the server run by the
        // rule.
        fill(TestApp.USER, password, "127.0.0.1");
    }

    private MainActivity mainScreen() {
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The login screen closes itself once it hands over to the main screen.
        assertTrue(login.isFinishing());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void eachEmptyFieldIsRefused() {
        fill("", "1234", "127.0.0.1");
        assertEquals(app.getString(R.string.login_toast_input_username), Dialogs.toastText());
        // Spaces around the username pass, but a password of one space counts as empty.
        fill(" 1001 ", " ", "127.0.0.1");
        assertEquals(app.getString(R.string.login_toast_input_password), Dialogs.toastText());
        fill("1001", "1234", "");
        assertEquals(app.getString(R.string.login_toast_input_domain), Dialogs.toastText());
        // None of the three refused attempts started an activity.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        logIn("4321");
        String refused = app.getString(R.string.login_fail_error_username_password_message);
        // The refusal arrives asynchronously, as a toast.
        Wait.until("the refusal", () -> refused.equals(Dialogs.toastText()));
        assertNull(shadowOf(login).getNextStartedActivity());
        // A refused login stores no account in the application.
        assertNull(app.getAccount());
    }

    @Test
    public void goodLoginOpensTheMainScreenWithTheAccountSavedAndRegistered() throws Exception {
        logIn(TestApp.PASSWORD);
        // The login completes off the main thread, so the test waits until the activity finishes.
        Wait.until("the login", login::isFinishing);
        MainActivity main = mainScreen();
        ArrayList<Account> accounts = Model.getAccountModel(main).getAccountList();
        assertEquals(1, accounts.size());
        assertEquals(TestApp.USER, accounts.get(0).getUsername());
        // The saved domain equals the SIP domain of the application's current account.
        assertEquals(app.getAccount().getSipDomain(), accounts.get(0).getDomain());
        assertTrue(accounts.get(0).isDefaultRegister());
        Wait.until("the registration", () -> SIPModel.getSIP(main).getRegisterState() == ISIP.RegisterListener.RegisterState.REGISTER_SUCCESS);
        // a second start finds the account and saves no copy
        Robolectric.buildActivity(MainActivity.class).setup();
        // Still one account after the second start.
        assertEquals(1, Model.getAccountModel(main).getAccountList().size());
    }

    @Test
    public void loginWithoutAccountOpensTheMainScreen() throws Exception {
        // Even with a login prepared by the rule, the without-account path is taken below.
        testApp.login();
        Dialogs.click(login.findViewById(R.id.login_tv_login_without_account));
        mainScreen();
        assertNull(app.getAccount());
        // The account list is null, not empty, when nothing was saved.
        assertNull(Model.getAccountModel(app).getAccountList());
    }

    @Test
    public void serviceAgreementIsCopiedOutAndOpened() {
        // as on a fresh install, the shared folder is not there yet
        File folder = new File(Const.EXTERNAL_FILE_PATH);
        // listFiles() returns null when the folder is absent, and the loop allows for that.
        File[] files = folder.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            assertTrue(files[i].delete());
        }
        // Fails only if the folder exists and cannot be deleted.
        assertFalse(folder.exists() && !folder.delete());
        Dialogs.click(login.findViewById(R.id.login_app_service_agreement));
        // Chooses the second entry of the dialog that opens.
        Dialogs.pick(1);
        Intent chooser = shadowOf(login).getNextStartedActivity();
        // The viewing intent is wrapped in a chooser and read back from EXTRA_INTENT.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://com.calnovo.sipcall.fileprovider/sipShare/xswitch_sa.docx", view.getData().toString());
        // The copied file must have content, not just exist.
        assertFalse(new File(Const.EXTERNAL_FILE_PATH, "xswitch_sa.docx").length() == 0);
    }
}
