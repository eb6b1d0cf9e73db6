/*
 * Holds one SIP account's credentials and settings and turns them into a single account line
 * through generateBareSIPAor. The line puts the SIP address, with an optional transport, inside
 * angle brackets. It then adds auth_user and auth_pass, then each optional setting as a ;key=value
 * pair in a fixed order. Instances are Serializable and sort by numeric id through compareTo. copy
 * builds a new instance field by field through the setters.
 */
package com.calnovo.sipcall.bean;

import java.io.Serializable;

public class Account implements Serializable, Comparable<Account>{

	/**
	 * Deserializing data written with a different value fails with InvalidClassException, so
	 * changing this value makes previously stored instances unreadable.
	 */
	private static final long serialVersionUID = 2263650910827715627L;

	// sip账户
	private String alias;
	/**
	 * Used twice in the account line: as the user part of the SIP address and as auth_user.
	 */
	private String username;
	/**
	 * Written into the account line as auth_pass.
	 */
	private String password;
	private String domain;

	/**
	 * The only key compareTo uses for ordering.
	 */
	private int id;
	/**
	 * SIPApplication.initAccountRegister registers at startup only the accounts that have this
	 * flag set.
	 */
	private boolean defaultRegister;

	/**
	 * When non-empty, it is added as ;transport= inside the angle brackets, unlike every other
	 * setting, which goes after them.
	 */
	private String transport;
	/*
	 * 自动接听模式(answermode)
	 */
	private String answerMode;
	/*
	 * 语音编解码(audio_codecs)
	 */
	private String audioCodes;
	/*
	 * 视频编解码(video_codecs)
	 */
	private String videoCodes;
	/*
	 * 打包时间(ptime)
	 */
	private String pTime;
	/*
	 * 外向代理1(outbound)
	 */
	private String outbound;
	/*
	 * 外向代理2(outbound2)：备份的outbound代理
	 */
	private String outbound2;
	/*
	 * 媒体加密(mediaenc)
	 */
	private String mediaEnc;

	/*
	 * 媒体Nat(medianat)：音频和视频rtp流的nat穿越方式
	 */
	private String mediaNat;

	/*
	 * 注册频率(regint)
	 */
	private String regInt;
	/*
	 * 发布增量(pubint)
	 */
	private String pubInt;

	/*
	 * 注册测试(regq)
	 */
	private String regQ;

	/*
	 * rtp保持(rtpkeep)
	 */
	private String rtpKeep;

	/*
	 * sip nat(sipnat)
	 */
	private String sipNat;

	/*
	 * stun 账户和服务器
	 */

	private String stunUser;

	/**
	 * The STUN user, password and server are each optional and independent, so any one of them can
	 * appear in the account line without the others.
	 */
	private String stunPass;

	private String stunServer;


	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public String getDomain() {
		return domain;
	}
	
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	public boolean isDefaultRegister() {
		return defaultRegister;
	}

	public void setDefaultRegister(boolean defaultRegister) {
		this.defaultRegister = defaultRegister;
	}

	public String getTransport() {
		return transport;
	}

	public void setTransport(String transport) {
		this.transport = transport;
	}

	public String getAnswerMode() {
		return answerMode;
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

	public String getpTime() {
		return pTime;
	}

	public void setpTime(String pTime) {
		this.pTime = pTime;
	}

	public String getOutbound() {
		return outbound;
	}

	public void setOutbound(String outbound) {
		this.outbound = outbound;
	}

	public String getOutbound2() {
		return outbound2;
	}

	public void setOutbound2(String outbound2) {
		this.outbound2 = outbound2;
	}

	public String getMediaEnc() {
		return mediaEnc;
	}

	public void setMediaEnc(String mediaEnc) {
		this.mediaEnc = mediaEnc;
	}

	public String getMediaNat() {
		return mediaNat;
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

	public String getPubInt() {
		return pubInt;
	}

	public void setPubInt(String pubInt) {
		this.pubInt = pubInt;
	}

	public String getRegQ() {
		return regQ;
	}

	public void setRegQ(String regQ) {
		this.regQ = regQ;
	}

	public String getRtpKeep() {
		return rtpKeep;
	}

	public void setRtpKeep(String rtpKeep) {
		this.rtpKeep = rtpKeep;
	}

	public String getSipNat() {
		return sipNat;
	}

	public void setSipNat(String sipNat) {
		this.sipNat = sipNat;
	}

	public String getStunUser() {
		return stunUser;
	}

	public void setStunUser(String stunUser) {
		this.stunUser = stunUser;
	}

	public String getStunPass() {
		return stunPass;
	}

	public void setStunPass(String stunPass) {
		this.stunPass = stunPass;
	}

	public String getStunServer() {
		return stunServer;
	}

	public void setStunServer(String stunServer) {
		this.stunServer = stunServer;
	}

	/**
	 * username, domain and password are always written, and a null one appears as the text null
	 * because StringBuilder appends it that way. Each other setting is skipped when null or empty,
	 * and all values go in unescaped. Example: username 1001, domain host, transport tcp, password
	 * p, pTime 20 and nothing else set gives
	 * <sip:1001@host;transport=tcp>;auth_user=1001;auth_pass=p;ptime=20.
	 */
	public String generateBareSIPAor() {
		StringBuilder sb = new StringBuilder();
		sb.append("<");
		sb.append("sip:");
		sb.append(username);
		sb.append("@");
		sb.append(domain);
		if (transport != null && !transport.isEmpty()) {
			sb.append(";transport=");
			sb.append(transport);
		}
		sb.append(">");
        // The auth part follows the closing bracket, so it sits outside the SIP address.
        sb.append(";auth_user=");
        sb.append(username);
        sb.append(";auth_pass=");
        sb.append(password);

		// The optional settings follow in this fixed order, so reordering these blocks changes the
		// produced string.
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

	@Override
	public int compareTo(Account other) {
		// Integer.compare gives the sign without the overflow that subtracting ids could cause.
		// Accounts with equal ids compare as 0 whatever their other settings are, and a null
		// argument throws NullPointerException.
		return Integer.compare(id, other.getId());
	}
	/**
	 * The strings are shared references, which works because String is immutable, so the copy can
	 * be edited without changing this instance.
	 */
	public Account copy() {
		Account other = new Account();
		other.setId(this.id);
		other.setAlias(this.alias);
		other.setUsername(this.username);
		other.setPassword(this.password);
		other.setDomain(this.domain);
		other.setTransport(this.transport);
		other.setAnswerMode(this.answerMode);
		other.setAudioCodes(this.audioCodes);
		other.setVideoCodes(this.videoCodes);
		other.setpTime(this.pTime);
		other.setOutbound(this.outbound);
		other.setOutbound2(this.outbound2);
		other.setMediaNat(this.mediaNat);
		other.setMediaEnc(this.mediaEnc);
		other.setPubInt(this.pubInt);
		other.setRegQ(this.regQ);
		other.setRegInt(this.regInt);
		other.setRtpKeep(this.rtpKeep);
		other.setSipNat(this.sipNat);
		other.setStunUser(this.stunUser);
		other.setStunPass(this.stunPass);
		other.setStunServer(this.stunServer);
		return other;
	}

}
