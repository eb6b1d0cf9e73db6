/*
 * Plain JVM tests of Account: its account line with and without optional settings, copy giving the
 * same line, and sorting by id.
 */
package com.calnovo.sipcall.bean;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AccountTest {

    @Test
    public void aorHoldsOnlyTheParametersThatAreSet() {
        Account account = new Account();
        account.setUsername("1001");
        account.setPassword("secret");
        account.setDomain("sip.example.org");
        // With only username, password and domain set, no transport and no optional key appear.
        assertEquals("<sip:1001@sip.example.org>;auth_user=1001;auth_pass=secret",
                account.generateBareSIPAor());

        account.setTransport("tcp");
        account.setAudioCodes("PCMU,PCMA");
        // An empty string counts as unset, so video_codecs is absent from the expected line while
        // the set keys keep their fixed order.
        account.setVideoCodes("");
        account.setRegInt("600");
        account.setStunServer("stun:stun.example.org");
        assertEquals("<sip:1001@sip.example.org;transport=tcp>;auth_user=1001;auth_pass=secret"
                        + ";audio_codecs=PCMU,PCMA;regint=600;stunserver=stun:stun.example.org",
                account.generateBareSIPAor());
        assertEquals(account.generateBareSIPAor(), account.copy().generateBareSIPAor());
    }

    @Test
    public void accountsSortByTheirIds() {
        List<Account> accounts = Arrays.asList(new Account(), new Account(), new Account());
        int[] ids = {3, 1, 2};
        for (int i = 0; i < ids.length; i++) {
            accounts.get(i).setId(ids[i]);
        }
        // Collections.sort uses Account's natural order; ids set as 3, 1, 2 must come out as 1, 2,
        // 3.
        Collections.sort(accounts);
        assertEquals(1, accounts.get(0).getId());
        assertEquals(2, accounts.get(1).getId());
        assertEquals(3, accounts.get(2).getId());
    }
}
