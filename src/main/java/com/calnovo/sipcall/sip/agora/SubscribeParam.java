/*
 * Builds the subscribe request in the shared jsonrpc/method/params/id envelope. Its params name
 * the event channel to follow and the session that follows it.
 */
package com.calnovo.sipcall.sip.agora;

/**
 * The verto.subscribe request for the call-state event channel of this session.
 */
public class SubscribeParam {
    private String jsonrpc;
    private String method;
    private ParamsBean params;
    private int id;

    public void setJsonrpc(String jsonrpc) {
        this.jsonrpc = jsonrpc;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setParams(ParamsBean params) {
        this.params = params;
    }

    public void setId(int id) {
        this.id = id;
    }

    public static class ParamsBean {
        /**
         * The channel whose events the server should push to this session.
         */
        private String eventChannel;
        private String sessid;

        public void setEventChannel(String eventChannel) {
            this.eventChannel = eventChannel;
        }

        public void setSessid(String sessid) {
            this.sessid = sessid;
        }
    }
}
