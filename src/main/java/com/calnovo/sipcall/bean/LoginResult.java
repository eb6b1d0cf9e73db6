package com.calnovo.sipcall.bean;

/**
 * Outcome of a login: whether it succeeded and the message the login screen shows.
 */
public class LoginResult {

    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
