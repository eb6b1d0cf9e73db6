package com.calnovo.sipcall.sip.agora;

/**
 * Reply to verto.subscribe: a result on success.
 */
public class SubscribeResult {
    private Object result;

    public Object getResult() {
        return result;
    }
}
