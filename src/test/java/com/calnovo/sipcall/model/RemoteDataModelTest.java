/*
 * Tests login against the test company API server that TestApp provides. A good login stores the
 * account, a token and the SIP domain on the application. A wrong password and an unreachable
 * server each return a failed LoginResult carrying a resource message.
 */
package com.calnovo.sipcall.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.calnovo.sipcall.R;
import com.calnovo.sipcall.SIPApplication;
import com.calnovo.sipcall.bean.LoginAccount;
import com.calnovo.sipcall.bean.LoginResult;
import com.calnovo.sipcall.testing.TestApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteDataModelTest {
    @Rule
    public final TestApp testApp = new TestApp();

    /**
     * Builds a login like TestApp.login, but with a password and port of the caller's choosing, so
     * a test can make it fail.
     */
    private LoginResult login(String password, int port) {
        LoginAccount account = new LoginAccount();
        account.setName(TestApp.USER);
        account.setPassword(password);
        account.setDomain("127.0.0.1");
        account.setTp("http");
        account.setApiPort(String.valueOf(port));
        return Model.getRemote(testApp.app()).login(account);
    }

    @Test
    public void loginKeepsTokenAndSipPort() throws Exception {
        LoginAccount account = testApp.login();
        assertSame(account, testApp.app().getAccount());
        assertFalse(testApp.app().getXuiToken().isEmpty());
        // The SIP domain kept after login joins the domain with the SIP port, here 5060.
        assertEquals("127.0.0.1:5060", account.getSipDomain());
    }

    @Test
    public void wrongPasswordClearsTheToken() throws Exception {
        // Logs in first so a token exists, which the failed second login must reset to "".
        testApp.login();
        LoginResult result = login("wrong", testApp.api().getPort());
        assertFalse(result.isSuccess());
        assertEquals(testApp.app().getString(R.string.login_fail_error_username_password_message), result.getMessage());
        assertEquals("", testApp.app().getXuiToken());
    }

    @Test
    public void unreachableServerIsADomainError() throws Exception {
        int port = testApp.api().getPort();
        // With the server stopped, a login at its old port reaches nothing. That is reported as a
        // domain error, and no account is set on the application.
        testApp.api().stop();
        LoginResult result = login(TestApp.PASSWORD, port);
        assertFalse(result.isSuccess());
        SIPApplication app = testApp.app();
        assertEquals(app.getString(R.string.login_fail_error_domain), result.getMessage());
        assertNull(app.getAccount());
    }
}
