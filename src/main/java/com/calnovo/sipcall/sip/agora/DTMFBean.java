package com.calnovo.sipcall.sip.agora;

/**
 * A dtmf event pushed by the server; params.data.digit is the key pressed on the far side.
 */
public class DTMFBean {
    private ParamsBean params;

    public ParamsBean getParams() {
        return params;
    }

    public static class ParamsBean {
        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public static class DataBean {
            private String digit;

            public String getDigit() {
                return digit;
            }
        }
    }
}
