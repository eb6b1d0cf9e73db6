package com.calnovo.sipcall.bean.result;

/**
 * Answer of POST /api/sessions: the status code, the token for the X-XTRA-AUTH-ID header and the
 * SIP port of the exchange.
 */
public class Session {

    private int code;
    private String token;
    private String sip_port;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getToken() {
        return token;
    }

    public String getSip_port() {
        return sip_port;
    }
}
