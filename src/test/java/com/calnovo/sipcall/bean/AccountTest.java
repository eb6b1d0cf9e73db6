package com.calnovo.sipcall.bean;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AccountTest {

    @Test
    public void aorHoldsOnlyTheParametersThatAreSet() {
        Account account = new Account();
        account.setUsername("1001");
        account.setPassword("secret");
        account.setDomain("sip.example.org");
        assertEquals("<sip:1001@sip.example.org>;auth_user=1001;auth_pass=secret",
                account.generateBareSIPAor());

        account.setTransport("tcp");
        account.setAudioCodes("PCMU,PCMA");
        account.setVideoCodes("");
        account.setRegInt("600");
        account.setStunServer("stun:stun.example.org");
        assertEquals("<sip:1001@sip.example.org;transport=tcp>;auth_user=1001;auth_pass=secret"
                        + ";audio_codecs=PCMU,PCMA;regint=600;stunserver=stun:stun.example.org",
                account.generateBareSIPAor());
        assertEquals(account.generateBareSIPAor(), account.copy().generateBareSIPAor());
    }
}
