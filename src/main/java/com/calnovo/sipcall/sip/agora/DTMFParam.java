package com.calnovo.sipcall.sip.agora;

/**
 * The jsapi dtmf request: a key pressed in the current call, in the shape of the server's dtmf
 * events (DTMFBean), on the call's channels as the answer request carries them.
 */
public class DTMFParam extends AnswerParam {
    public static class DataBean extends AnswerParam.ParamsBean.DataBean {
        private String digit;

        public void setDigit(String digit) {
            this.digit = digit;
        }
    }
}
