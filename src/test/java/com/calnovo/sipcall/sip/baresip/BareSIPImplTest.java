/*
 * Registers the login's account with the BareSIP core through TestApp, then unregisters it. The
 * core must then report it unregistered and have no current account. A second registration through
 * TestApp must then succeed, showing the core released the account.
 */
package com.calnovo.sipcall.sip.baresip;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calnovo.sipcall.bean.Account;
import com.calnovo.sipcall.testing.TestApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BareSIPImplTest {
    @Rule
    public final TestApp testApp = new TestApp();

    /** An account saved again is unregistered, then registered anew: the core must let it go. */
    @Test
    public void unregisteredAccountCanBeRegisteredAgain() throws Exception {
        Account account = testApp.register();
        BareSIPImpl sip = BareSIPImpl.getInstance();
        sip.unRegister(account);
        assertFalse(sip.isRegister(account));
        assertNull(sip.getCurrentAccount());
        testApp.register();
        // isRegister is asked with the first Account object, although the second registration
        // built a new one with the same username, password and domain.
        assertTrue(sip.isRegister(account));
    }
}
