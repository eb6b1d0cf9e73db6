package com.calnovo.sipcall.sip.agora;

/**
 * Reply to the jsapi dial request: a result on success, an error otherwise.
 */
public class DialResult {
    private Object result;
    private Object error;

    public Object getResult() {
        return result;
    }

    public Object getError() {
        return error;
    }
}
