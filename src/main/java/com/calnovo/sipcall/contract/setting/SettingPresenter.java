/*
 * Backs the settings screen by reading and writing preferences through the local model, driving
 * SIP account registration through SIPModel, and passing registration changes on to the fragment.
 * Registration updates reach the view only between subscribe and unSubscribe, which attach and
 * detach this presenter as a register listener. Switching the SIP core unregisters any current
 * account, stores the new core type, and re-registers a copy of that account two seconds later.
 * The app version check runs on a new thread and delivers its result to the caller's observer on
 * the Android main thread.
 */
package com.calnovo.sipcall.contract.setting;

import android.util.Log;

import com.calnovo.sipcall.SIPApplication;
import com.calnovo.sipcall.bean.Account;
import com.calnovo.sipcall.bean.LoginAccount;
import com.calnovo.sipcall.bean.VersionMessage;
import com.calnovo.sipcall.common.Const;
import com.calnovo.sipcall.model.Model;
import com.calnovo.sipcall.mvp.BasePresenter;
import com.calnovo.sipcall.sip.ISIP;
import com.calnovo.sipcall.sip.SIPModel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives register-state callbacks as an ISIP.RegisterListener, and uses the mContext and mView
 * it inherits from BasePresenter.
 */
class SettingPresenter extends BasePresenter<SettingFragment> implements ISIP.RegisterListener {

    public SettingPresenter(SettingFragment view) {
        super(view);
    }

    /**
     * Must be paired with unSubscribe, because the same presenter is added to and later removed
     * from the SIP object's listener set.
     */
    @Override
    public void subscribe() {
        SIPModel.getSIP(mContext).addRegisterListener(this);
    }

    @Override
    public void unSubscribe() {
        SIPModel.getSIP(mContext).removeRegisterListener(this);
    }

    ArrayList<Account> getAccountList() {
        return Model.getAccountModel(mContext).getAccountList();
    }

    void saveAccount(Account account) {
        Model.getAccountModel(mContext).saveAccount(account);
    }

    void registerAccount(Account account) {
        SIPModel.getSIP(mContext).register(account);
    }

    /**
     * Only asks the remote model to log out; SIP unregistration is separate and goes through
     * unRegisterAccount.
     */
    void logoutAccount() {
        Model.getRemote(mContext).logout();
    }

    /**
     * Does nothing when there is no current account, so it is safe to call whether or not anything
     * is registered.
     */
    void unRegisterAccount() {
        if (SIPModel.getSIP(mContext).getCurrentAccount() != null)
            SIPModel.getSIP(mContext).unRegister(SIPModel.getSIP(mContext).getCurrentAccount());
    }

    /**
     * Unlike setSIPCoreType, this also moves the current registration to the new core: unregister,
     * store type, then re-register after a delay.
     */
    void switchSIPCore(int type) {
        Log.d(Const.LOG_TAG, "[SettingPresenter]switchSIPCore type = " + type);
        // The listener is removed before the type changes and added back after, so it ends up on
        // whatever object getSIP returns once the new type is stored.
        SIPModel.getSIP(mContext).removeRegisterListener(this);
        final Account previousAccount;
        if (SIPModel.getSIP(mContext).getCurrentAccount() != null) {
            // The copy is taken before unRegisterAccount runs, so the details to re-register are
            // captured while the current account is still known.
            previousAccount = SIPModel.getSIP(mContext).getCurrentAccount().copy();
            unRegisterAccount();
        } else {
            previousAccount = null;
        }

        Model.getLocal().setSIPCoreType(mContext, type);
        SIPModel.getSIP(mContext).addRegisterListener(this);
        if (previousAccount != null) {
            // Re-register the previous account once the new SIP core is in place
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    registerAccount(previousAccount);
                }
            }, 2000);
        }
    }

    ISIP.RegisterListener.RegisterState getRegisterState() {
        return SIPModel.getSIP(mContext).getRegisterState();
    }

    /**
     * The fetch runs on a new thread and the observer is called on the main thread; an exception
     * thrown inside the subscribe block reaches the observer's onError.
     */
    void getAppVersionMessage(Observer<VersionMessage> observer) {
        Observable.create(new ObservableOnSubscribe<VersionMessage>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull ObservableEmitter<VersionMessage> observableEmitter) throws Exception {
                try {
                    // An interrupted sleep is only printed, and the remote fetch still runs.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                VersionMessage message = Model.getRemote(mContext).getAppVersionMessage();
                // A null message produces onComplete with no onNext, so the observer must treat
                // completion without a value as "no version info".
                if (message != null) {
                    observableEmitter.onNext(message);
                }
                observableEmitter.onComplete();
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    int getSIPCoreType(){
        return  Model.getLocal().getSIPCoreType(mContext);
    }

    /**
     * Only stores the type, with no unregister or re-register; switchSIPCore does both.
     */
    void setSIPCoreType(int type){
        Model.getLocal().setSIPCoreType(mContext, type);
    }

    @Override
    public void onRegisterStateChanged(RegisterState state) {
        Log.d(Const.LOG_TAG, "[SettingPresenter]onRegisterStateChanged " + state);
        // Only the three listed states are forwarded to the view; any other state is logged above
        // and then ignored.
        switch (state) {
            case REGISTER_SUCCESS:
                mView.refreshAccountItemRegisterStatus(ISIP.RegisterListener.RegisterState.REGISTER_SUCCESS);
                break;
            case REGISTERING:
                mView.refreshAccountItemRegisterStatus(ISIP.RegisterListener.RegisterState.REGISTERING);
                break;
            case REGISTER_FAIL:
                mView.refreshAccountItemRegisterStatus(ISIP.RegisterListener.RegisterState.REGISTER_FAIL);
                break;
            default:
                break;
        }
    }

    void setDialVibrate(boolean isVibrate) {
        Model.getLocal().setDialVibrate(mContext, isVibrate);
    }

    boolean isDialVibrate() {
        return Model.getLocal().isDialVibrate(mContext);
    }

    void setDialDtmf(boolean isNeedDtmf) {
        Model.getLocal().setDialDtmf(mContext, isNeedDtmf);
    }

    boolean isDialDtmf() {
        return Model.getLocal().isDialDtmf(mContext);
    }

    void setVideoResolution(String resolution) {
        Model.getLocal().setVideoResolution(mContext, resolution);
    }

    String getVideoResolution() {
        return Model.getLocal().getVideoResolution(mContext);
    }

    void setVideoBitRate (String bitRate){
        Model.getLocal().setVideoBitRate(mContext, bitRate);
    }
    String getVideoBitRate(){
        return Model.getLocal().getVideoBitRate(mContext);
    }

    void setVideoEncodeFrameRate(int frameRate) {
        Model.getLocal().setVideoEncodeFrameRate(mContext, frameRate);
    }

    int getVideoEncodeFrameRate() {
        return Model.getLocal().getVideoEncodeFrameRate(mContext);
    }

    void setVideoDecodeFrameRate(int frameRate) {
        Model.getLocal().setVideoDecodeFrameRate(mContext, frameRate);
    }

    int getVideoDecodeFrameRate() {
        return Model.getLocal().getVideoDecodeFrameRate(mContext);
    }

    void setVideoEncodeKeyInterval(int interval) {
        Model.getLocal().setVideoEncodeKeyInterval(mContext, interval);
    }

    int getVideoEncodeKeyInterval() {
        return Model.getLocal().getVideoEncodeKeyInterval(mContext);
    }

    void setTlsCerVerify(boolean isVerify){
        Model.getLocal().setTlsCerVerify(mContext , isVerify);
    }

    boolean getTlsCerVerify(){
        return Model.getLocal().getTlsCerVerify(mContext);
    }

    String getMessageRingtone() {
        return Model.getLocal().getMessageRingtoneUri(mContext);
    }

    void saveMessageRingtone(String uri) {
        Model.getLocal().saveMessageRingtoneUri(mContext, uri);
    }

    String getIncomingRingtone() {
        return Model.getLocal().getIncomingRingtoneUri(mContext);
    }

    void saveIncomingRingtone(String uri) {
        Model.getLocal().saveIncomingRingtoneUri(mContext, uri);
    }

    /**
     * True whenever the application object currently holds a LoginAccount, whatever its contents.
     */
    boolean isXSwitchAccount(){
        LoginAccount account = ((SIPApplication)mContext.getApplicationContext()).getAccount();
        return account != null;
    }
}
