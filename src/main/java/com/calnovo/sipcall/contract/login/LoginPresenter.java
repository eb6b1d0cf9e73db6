/*
 * Gives LoginActivity access to local storage and to the remote login. The saved account, the
 * remember flag and clearing go straight to Model.getLocal() with the context, while login wraps
 * Model.getRemote(...).login in an RxJava Observable. subscribe and unSubscribe have empty bodies,
 * so no subscription is tracked or disposed here.
 */
package com.calnovo.sipcall.contract.login;

import android.util.Log;

import com.calnovo.sipcall.bean.LoginAccount;
import com.calnovo.sipcall.bean.LoginResult;
import com.calnovo.sipcall.common.Const;
import com.calnovo.sipcall.model.Model;
import com.calnovo.sipcall.mvp.BasePresenter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class LoginPresenter extends BasePresenter<LoginActivity> {

    /**
     * The activity is passed to BasePresenter and serves as the context in every Model call.
     */
    public LoginPresenter(LoginActivity context) {
        super(context);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }

    void saveLoginAccount(LoginAccount loginAccount) {
        Model.getLocal().saveLoginAccount(mContext, loginAccount);
    }

    void clearPreviousLoginAccount() {
        Model.getLocal().clearLoginAccount(mContext);
    }

    LoginAccount getLoginAccount() {
        return Model.getLocal().getLoginAccount(mContext);
    }

    /**
     * The login runs on a new thread after a 500 ms pause. The observer then gets one result
     * followed by completion, or a single error, always on the main thread. Any exception,
     * including an interrupted sleep, reaches onError.
     */
    void login(final LoginAccount loginAccount, Observer<LoginResult> observer) {
        Observable.create(new ObservableOnSubscribe<LoginResult>() {
            @Override
            public void subscribe(ObservableEmitter<LoginResult> e) {
                try {
                    Thread.sleep(500);
                    // The remote login runs on the worker thread, so its work stays off the main
                    // thread.
                    e.onNext(Model.getRemote(mContext).login(loginAccount));
                    e.onComplete();
                } catch (Exception ex) {
                    Log.e(Const.LOG_TAG,"[LoginPresenter]login error",ex);
                    e.onError(ex);
                }
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    boolean isRememberLoginInfo(){
        return Model.getLocal().isRememberLoginInfo(mContext);
    }
    /**
     * Stores the checkbox state that initView later reads back through isRememberLoginInfo.
     */
    void saveRememberLoginInfo(boolean rememberLoginInfo){
        Model.getLocal().saveRememberLoginInfo(mContext,rememberLoginInfo);
    }
}
