/*
 * Keeps one SIP account as plain strings, each stored by its setter exactly as given, and turns
 * them into a single baresip account line in generateBareSIPAor. Only username, password, domain,
 * transport, the two codec lists and regInt can be read back through getters; every other setting
 * is read only while that line is built. Nothing is checked when a value is set, so the line shows
 * whatever the fields hold at the moment it is generated.
 */
package com.evvonia;

/**
 * SIP account for the SDK: the settings of one account, which generateBareSIPAor writes as a
 * baresip account line.
 */
public class SipAccount {
    /**
     * Written twice in the account line: as the user part of the SIP URI and again as auth_user.
     */
    private String username;
    private String password;
    private String domain;
    /**
     * The only optional setting placed inside the angle brackets, as a URI parameter; all the
     * others follow the closing bracket.
     */
    private String transport;
    private String answerMode;
    /**
     * Written under the key audio_codecs; videoCodes likewise goes out as video_codecs.
     */
    private String audioCodes;
    private String videoCodes;
    private String pTime;
    private String outbound;
    private String outbound2;
    private String mediaEnc;
    private String mediaNat;
    private String regInt;
    private String pubInt;
    private String regQ;
    private String rtpKeep;
    private String sipNat;
    private String stunUser;
    private String stunPass;
    private String stunServer;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getTransport() {
        return transport;
    }

    public void setTransport(String transport) {
        this.transport = transport;
    }

    public void setAnswerMode(String answerMode) {
        this.answerMode = answerMode;
    }

    public String getAudioCodes() {
        return audioCodes;
    }

    public void setAudioCodes(String audioCodes) {
        this.audioCodes = audioCodes;
    }

    public String getVideoCodes() {
        return videoCodes;
    }

    public void setVideoCodes(String videoCodes) {
        this.videoCodes = videoCodes;
    }

    public void setpTime(String pTime) {
        this.pTime = pTime;
    }

    public void setOutbound(String outbound) {
        this.outbound = outbound;
    }

    public void setOutbound2(String outbound2) {
        this.outbound2 = outbound2;
    }

    public void setMediaEnc(String mediaEnc) {
        this.mediaEnc = mediaEnc;
    }

    public void setMediaNat(String mediaNat) {
        this.mediaNat = mediaNat;
    }

    public String getRegInt() {
        return regInt;
    }

    public void setRegInt(String regInt) {
        this.regInt = regInt;
    }

    public void setPubInt(String pubInt) {
        this.pubInt = pubInt;
    }

    public void setRegQ(String regQ) {
        this.regQ = regQ;
    }

    public void setRtpKeep(String rtpKeep) {
        this.rtpKeep = rtpKeep;
    }

    public void setSipNat(String sipNat) {
        this.sipNat = sipNat;
    }

    public void setStunUser(String stunUser) {
        this.stunUser = stunUser;
    }

    public void setStunPass(String stunPass) {
        this.stunPass = stunPass;
    }

    public void setStunServer(String stunServer) {
        this.stunServer = stunServer;
    }

    /**
     * @return the account line: <sip:user@domain;transport=T>;auth_user=U;auth_pass=P and then each
     * further setting that is set, in a fixed order
     */
    public String generateBareSIPAor() {
        // The mandatory part comes first: username, domain and password are appended with no
        // check, so a null one shows up as the text null, as StringBuilder does for a null String.
        StringBuilder sb = new StringBuilder();
        sb.append("<");
        sb.append("sip:");
        sb.append(username);
        sb.append("@");
        sb.append(domain);
        // Null and empty both mean no transport: with username 1001, domain d and transport tcp
        // the bracket reads <sip:1001@d;transport=tcp>, and without a transport it is just
        // <sip:1001@d>.
        if (transport != null && !transport.isEmpty()) {
            sb.append(";transport=");
            sb.append(transport);
        }
        sb.append(">");
        // auth_user repeats the username; there is no separate field for a login name.
        sb.append(";auth_user=");
        sb.append(username);
        sb.append(";auth_pass=");
        sb.append(password);

        // Each optional setting follows the same rule as transport, so an empty string is dropped
        // just like null; the keys always come in this order whatever order the setters were
        // called in: audio_codecs, video_codecs, ptime, answermode, mediaenc, medianat, outbound,
        // outbound2, regint, pubint, regq, rtpkeep, sipnat, stunuser, stunpass, stunserver.
        if (audioCodes != null && !audioCodes.isEmpty()) {
            sb.append(";audio_codecs=");
            sb.append(audioCodes);
        }
        if (videoCodes != null && !videoCodes.isEmpty()) {
            sb.append(";video_codecs=");
            sb.append(videoCodes);
        }
        if (pTime != null && !pTime.isEmpty()) {
            sb.append(";ptime=");
            sb.append(pTime);
        }
        if (answerMode != null && !answerMode.isEmpty()) {
            sb.append(";answermode=");
            sb.append(answerMode);
        }
        if (mediaEnc != null && !mediaEnc.isEmpty()) {
            sb.append(";mediaenc=");
            sb.append(mediaEnc);
        }
        if (mediaNat != null && !mediaNat.isEmpty()) {
            sb.append(";medianat=");
            sb.append(mediaNat);
        }
        if (outbound != null && !outbound.isEmpty()) {
            sb.append(";outbound=");
            sb.append(outbound);
        }
        if (outbound2 != null && !outbound2.isEmpty()) {
            sb.append(";outbound2=");
            sb.append(outbound2);
        }
        if (regInt != null && !regInt.isEmpty()) {
            sb.append(";regint=");
            sb.append(regInt);
        }
        if (pubInt != null && !pubInt.isEmpty()) {
            sb.append(";pubint=");
            sb.append(pubInt);
        }
        if (regQ != null && !regQ.isEmpty()) {
            sb.append(";regq=");
            sb.append(regQ);
        }
        if (rtpKeep != null && !rtpKeep.isEmpty()) {
            sb.append(";rtpkeep=");
            sb.append(rtpKeep);
        }
        if (sipNat != null && !sipNat.isEmpty()) {
            sb.append(";sipnat=");
            sb.append(sipNat);
        }
        if (stunUser != null && !stunUser.isEmpty()) {
            sb.append(";stunuser=");
            sb.append(stunUser);
        }
        if (stunPass != null && !stunPass.isEmpty()) {
            sb.append(";stunpass=");
            sb.append(stunPass);
        }
        if (stunServer != null && !stunServer.isEmpty()) {
            sb.append(";stunserver=");
            sb.append(stunServer);
        }
        return sb.toString();
    }
}
