/*
 * Lets the account screen save, delete and register accounts by passing each call to the account
 * model and the SIP layer; subscribe and unSubscribe do nothing.
 */
package com.calnovo.sipcall.contract.setting;

import com.calnovo.sipcall.bean.Account;
import com.calnovo.sipcall.model.Model;
import com.calnovo.sipcall.mvp.BasePresenter;
import com.calnovo.sipcall.sip.SIPModel;

class AccountPresenter extends BasePresenter<AccountActivity> {
    public AccountPresenter(AccountActivity view) {
        super(view);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }

    void saveAccount(Account account) {
        Model.getAccountModel(mView).saveAccount(account);
    }

    void deleteAccount(Account account) {
        Model.getAccountModel(mView).deleteAccount(account);

        if (SIPModel.getSIP(mContext).isRegister(account)) {
            SIPModel.getSIP(mContext).unRegister(account);
        }
    }

    /**
     * Any current account is unregistered first, even when it is the one passed in; registration
     * then runs only if isRegister returns false afterwards.
     */
    void registerAccount(Account account) {
        if (SIPModel.getSIP(mContext).getCurrentAccount() != null) {
            SIPModel.getSIP(mContext).unRegister(SIPModel.getSIP(mContext).getCurrentAccount());
        }

        if (!SIPModel.getSIP(mContext).isRegister(account)) {
            SIPModel.getSIP(mContext).register(account);
        }
    }
}
