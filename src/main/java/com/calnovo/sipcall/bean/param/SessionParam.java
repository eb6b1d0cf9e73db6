/*
 * Plain holder for the login credentials; callers set both fields before the object is sent as the
 * session request body.
 */
package com.calnovo.sipcall.bean.param;

/**
 * Body of POST /api/sessions: {"login": ..., "password": ...}.
 */
public class SessionParam {

    private String login;
    private String password;

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
