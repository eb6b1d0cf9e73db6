/*
 * Builds the login request in the same jsonrpc/method/params/id envelope as the other requests.
 * Its params have no command or data layer: sessid, login and passwd sit directly in params.
 */
package com.calnovo.sipcall.sip.agora;

/**
 * The login request: session id, user and password.
 */
public class LoginParam {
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

    /**
     * Flat parameters: the session id and the credentials.
     */
    public static class ParamsBean {
        private String sessid;
        private String login;
        private String passwd;

        public void setSessid(String sessid) {
            this.sessid = sessid;
        }

        public void setLogin(String login) {
            this.login = login;
        }

        public void setPasswd(String passwd) {
            this.passwd = passwd;
        }
    }
}
