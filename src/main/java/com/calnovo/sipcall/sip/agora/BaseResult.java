package com.calnovo.sipcall.sip.agora;

/**
 * First parse of every signalling message: the echoed request id, or for an event pushed by the
 * server, the func and call fields in params.data.
 */
public class BaseResult {
    private int id;
    private ParamsBean params;

    public int getId() {
        return id;
    }

    public ParamsBean getParams() {
        return params;
    }

    public static class ParamsBean {
        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public static class DataBean {
            private String func;
            private String video;
            private String cidNumber;
            private String agoraChannel;
            private String fsChannel;
            private String sessid;

            public String getFunc() {
                return func;
            }

            public String getVideo() {
                return video;
            }

            public String getCidNumber() {
                return cidNumber;
            }

            public String getAgoraChannel() {
                return agoraChannel;
            }

            public String getFsChannel() {
                return fsChannel;
            }

            public String getSessid() {
                return sessid;
            }
        }
    }
}
