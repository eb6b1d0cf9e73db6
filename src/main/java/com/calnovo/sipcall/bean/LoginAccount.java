/*
 * Holds login credentials and the server location, and derives the SIP domain and the API URL
 * prefix from them.
 */
package com.calnovo.sipcall.bean;

import java.io.Serializable;

public class LoginAccount implements Serializable {

	private static final long serialVersionUID = 1856362986504188952L;
	
	/*
	 * 姓名
	 */
	private String name;

	/*
	 * 密码
	 */
	private String password;

	/*
	 * 域名
	 */
	private String domain;

	/**
	 * Empty means no port in the derived strings; a null sipPort instead yields the fixed port
	 * 10160 in getSipDomain.
	 */
	private String sipPort = "";
	private String apiPort = "";
	private String tp;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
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

	public String getSipPort() {
		return sipPort;
	}
	public void setSipPort(String sipPort) {
		this.sipPort = sipPort;
	}
	public String getApiPort() {
		return apiPort;
	}
	public void setApiPort(String apiPort) {
		this.apiPort = apiPort;
	}
	public String getTp() {
		return tp;
	}
	public void setTp(String tp) {
		this.tp = tp;
	}
	/**
	 * With domain host: sipPort 7000 gives host:7000, empty gives host, and null gives host:10160.
	 */
	public String getSipDomain(){
		if(sipPort!=null){
			if(sipPort.isEmpty()){
				return domain;
			}else{
				return domain+":"+sipPort;
			}
		}else{
			return domain+":10160";
		}
	}

	public String getApiUrlPrefix(){
		if(apiPort==null||apiPort.isEmpty()){
			return tp+"://"+domain;
		}
		return tp+"://"+domain + ":"+ apiPort;
	}
}
