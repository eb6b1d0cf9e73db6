package com.calnovo.sipcall.bean;

/**
 * The newest app version offered by the update service. versionCode holds an integer as text, and
 * versionMessage holds the release notes separated by ';'.
 */
public class VersionMessage {

    private String versionCode;
    private String versionName;
    private String versionMessage;
    private String link;

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionMessage() {
        return versionMessage;
    }

    public void setVersionMessage(String versionMessage) {
        this.versionMessage = versionMessage;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
