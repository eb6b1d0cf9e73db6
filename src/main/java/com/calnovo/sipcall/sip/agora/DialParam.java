/*
 * Builds the invite request with the same envelope as AnswerParam: jsonrpc, method, params and id.
 * Its ParamsBean is a separate class. The DataBean has AnswerParam's data fields plus video, so a
 * dial can state whether the call is video. It has only setters.
 */
package com.calnovo.sipcall.sip.agora;

/**
 * The jsapi invite request for an outgoing call; video is "true" or "false".
 */
public class DialParam {
    private String jsonrpc;
    private String method;
    private ParamsBean params;
    /**
     * The request id. The reply is matched by it, since BaseResult reads the echoed id.
     */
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

    /**
     * Holds the command, the session id and the call data. It is the same shape as the answer
     * request's params but a separate type.
     */
    public static class ParamsBean {
        private String command;
        private String sessid;
        private DataBean data;

        public void setCommand(String command) {
            this.command = command;
        }

        public void setSessid(String sessid) {
            this.sessid = sessid;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        /**
         * Carries the channels, the caller name and number, the destination number, a key and func
         * for the new call.
         */
        public static class DataBean {
            private String fsChannel;
            private String agoraChannel;
            private String agoraKey;
            private String cidName;
            private String cidNumber;
            private String destNumber;
            private String func;
            /**
             * Kept as a String and not a boolean, so it reaches the request as quoted text.
             */
            private String video;

            public void setFsChannel(String fsChannel) {
                this.fsChannel = fsChannel;
            }

            public void setAgoraChannel(String agoraChannel) {
                this.agoraChannel = agoraChannel;
            }

            public void setAgoraKey(String agoraKey) {
                this.agoraKey = agoraKey;
            }

            public void setCidName(String cidName) {
                this.cidName = cidName;
            }

            public void setCidNumber(String cidNumber) {
                this.cidNumber = cidNumber;
            }

            public void setDestNumber(String destNumber) {
                this.destNumber = destNumber;
            }

            public void setFunc(String func) {
                this.func = func;
            }

            public void setVideo(String video) {
                this.video = video;
            }
        }
    }
}
