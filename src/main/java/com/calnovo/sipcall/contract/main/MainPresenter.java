package com.calnovo.sipcall.contract.main;

import com.calnovo.sipcall.SIPApplication;
import com.calnovo.sipcall.bean.Account;
import com.calnovo.sipcall.bean.LoginAccount;
import com.calnovo.sipcall.bean.VersionMessage;
import com.calnovo.sipcall.model.Model;
import com.calnovo.sipcall.mvp.BasePresenter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * Presenter for the main screen: turns the login into a SIP account, registers the default
 * accounts and asks the update service for the newest version.
 */
public class MainPresenter extends BasePresenter<MainActivity> {

    public MainPresenter(MainActivity view) {
        super(view);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }

    /**
     * Saves the logged-in user as the default-register account unless an account with the same
     * username and SIP domain exists. Does nothing without a login.
     */
    void createAccountIfNotExist() {
        LoginAccount loginAccount = ((SIPApplication) mContext.getApplicationContext()).getAccount();
        if (loginAccount == null) {
            return;
        }
        ArrayList<Account> accountList = Model.getAccountModel(mContext).getAccountList();
        if (accountList != null) {
            for (Account account : accountList) {
                if (loginAccount.getName().equals(account.getUsername())
                        && loginAccount.getSipDomain().equals(account.getDomain())) {
                    return;
                }
            }
        }
        Account account = new Account();
        account.setUsername(loginAccount.getName());
        account.setPassword(loginAccount.getPassword());
        account.setDomain(loginAccount.getSipDomain());
        account.setDefaultRegister(true);
        Model.getAccountModel(mContext).saveAccount(account);
    }

    void register() {
        ((SIPApplication) mContext.getApplicationContext()).initAccountRegister();
    }

    /**
     * The query runs on a new thread and the observer is called on the main thread. A null result
     * gives only onComplete.
     */
    void getAppVersionMessage(Observer<VersionMessage> observer) {
        Observable.create(new ObservableOnSubscribe<VersionMessage>() {
            @Override
            public void subscribe(ObservableEmitter<VersionMessage> emitter) {
                VersionMessage message = Model.getRemote(mContext).getAppVersionMessage();
                if (message != null) {
                    emitter.onNext(message);
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
