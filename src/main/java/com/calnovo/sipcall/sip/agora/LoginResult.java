package com.calnovo.sipcall.sip.agora;

/**
 * Reply to login: result.message is "logged in" on success, otherwise result is absent.
 */
public class LoginResult {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String message;

        public String getMessage() {
            return message;
        }
    }
}
