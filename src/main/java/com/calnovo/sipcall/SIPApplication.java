/*
 * Sets up process-wide services when the app starts and holds session state that screens share.
 * attachBaseContext installs multidex before anything else runs. onCreate then initialises the SIP
 * model and the call manager, opens the greenDAO database and starts crash reporting. The
 * logged-in account, the token and the check flags live only in memory on this object, so they
 * reset when the process restarts. initAccountRegister registers each stored account that is
 * marked as default.
 */
package com.calnovo.sipcall;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.tencent.bugly.crashreport.CrashReport;
import com.evvonia.SipManager;
import com.calnovo.sipcall.bean.Account;
import com.calnovo.sipcall.bean.LoginAccount;
import com.calnovo.sipcall.greendao.DaoMaster;
import com.calnovo.sipcall.greendao.DaoSession;
import com.calnovo.sipcall.greendao.GreenDaoHelper;
import com.calnovo.sipcall.model.Model;
import com.calnovo.sipcall.sip.SIPCallManager;
import com.calnovo.sipcall.sip.SIPModel;

import java.util.ArrayList;

/**
 * Application 类
 */
public class SIPApplication extends MultiDexApplication{
	
    //用来存放用户账户信息的实体类
    private LoginAccount mAccount;
    /**
     * Both flags start false and change only through their setters.
     */
    private boolean checkUpdate = false;
    private boolean checkNotificationPermission = false;
    private String xuiToken = "";
	/**
	 * Stays null until onCreate has run initDatabase; getDaoSession hands out this one shared
	 * session.
	 */
	private DaoSession mDaoSession;
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// 尽量让 install 在其他类被使用之前调用
		MultiDex.install(this);
	}
	@Override
	public void onCreate() {
		super.onCreate();
		SIPModel.init(this);
		SIPCallManager.init(this);
		initDatabase();
		CrashReport.initCrashReport(getApplicationContext(),"YOUR_BUGLY_APP_ID",true);
		SipManager.getInstance().addDTMFListener(new SipManager.OnDTMFListener() {
			@Override
			public void onDTMF(String digit) {

			}
		});
	}

	/**
	 * Walks the whole stored list and registers every account flagged as default, so more than one
	 * account can register. A null list returns without registering anything.
	 */
	public void initAccountRegister(){
		ArrayList<Account> accountList = Model.getAccountModel(getApplicationContext()).getAccountList();
		if(accountList==null){
			return;
		}
		for (int i=0;i<accountList.size();i++){
			if(accountList.get(i).isDefaultRegister()){
				Account account = accountList.get(i);
				SIPModel.getSIP(this).register(account);
			}
		}
	}

	private void initDatabase(){
		// getWritableDatabase creates or opens sipcall.db on the calling thread, which here is the
		// main thread during onCreate.
		GreenDaoHelper helper = new GreenDaoHelper(this, "sipcall.db", null);
		DaoMaster daoMaster = new DaoMaster(helper.getWritableDatabase());
		mDaoSession = daoMaster.newSession();
	}


	public DaoSession getDaoSession(){
		return mDaoSession;
	}
	public boolean isCheckUpdate() {
		return checkUpdate;
	}

	public void setCheckUpdate(boolean checkUpdate) {
		this.checkUpdate = checkUpdate;
	}
	public boolean isCheckNotificationPermission() {
		return checkNotificationPermission;
	}
	public void setCheckNotificationPermission(boolean checkNotificationPermission) {
		this.checkNotificationPermission = checkNotificationPermission;
	}
	public String getXuiToken() {
		return xuiToken;
	}
	public void setXuiToken(String xuiToken) {
		this.xuiToken = xuiToken;
	}
	public LoginAccount getAccount() {
		return mAccount;
	}
	public void setAccount(LoginAccount mAccount) {
		this.mAccount = mAccount;
	}
}
