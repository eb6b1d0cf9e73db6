/*
 * Connects the audio call screen to the shared SIP engine. subscribe first sends the engine's
 * current call state to the view, plus the elapsed time when a call is active, then registers for
 * later state and timer events; onDestroy must remove those listeners. Answer, hangup, speaker,
 * mute and DTMF go straight to the SIP engine or the audio helpers. Transfer and recording calls
 * to the Model run on background schedulers and report back on the main thread through toasts.
 * recordFile is shared state: startRecord sets it on success and stopRecord shows it in its
 * success message.
 */
package com.calnovo.sipcall.contract.call;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.calnovo.sipcall.R;
import com.calnovo.sipcall.SIPApplication;
import com.calnovo.sipcall.bean.Account;
import com.calnovo.sipcall.bean.LoginAccount;
import com.calnovo.sipcall.bean.result.RecordResult;
import com.calnovo.sipcall.model.Model;
import com.calnovo.sipcall.mvp.BasePresenter;
import com.calnovo.sipcall.sip.ISIP;
import com.calnovo.sipcall.sip.SIPModel;
import com.calnovo.sipcall.sip.baresip.BareSIPImpl;
import com.calnovo.sipcall.utils.AudioUtil;
import com.calnovo.sipcall.utils.DTMFToneUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class AudioCallPresenter extends BasePresenter<AudioCallActivity>
        implements ISIP.CallStateListener, ISIP.CallTimerListener {

    /**
     * Changes only when a start-record reply says "success", so a later failed start keeps the
     * previous path.
     */
    private String recordFile = "";

    public AudioCallPresenter(AudioCallActivity mView) {
        super(mView);
    }

    @Override
    public void subscribe() {
        // The current state is sent first so a screen opened mid-call shows the right layout
        // before any listener event arrives.
        mView.onInternalCallStateChanged(SIPModel.getSIP(mContext).getCallState(),
                SIPModel.getSIP(mContext).getCallStateBundle());
        // The null check guards getPeriod. Elapsed time is pushed only when a call exists, its
        // period is nonzero and the state is ACTIVE; a period of 0 leaves the timer display
        // untouched.
        if (SIPModel.getSIP(mContext).getCurrentCall() != null
                && SIPModel.getSIP(mContext).getCurrentCall().getPeriod()!=0){
            if(SIPModel.getSIP(mContext).getCallState() == ISIP.CallStateListener.CallState.ACTIVE){
                mView.onCallTimeChanged(SIPModel.getSIP(mContext).getCurrentCall().getPeriod());
            }
        }



        // Listeners are added after the initial push and stay registered until onDestroy, because
        // unSubscribe does nothing.
        SIPModel.getSIP(mContext).addCallStateListener(this);
        SIPModel.getSIP(mContext).addCallTimeListener(this);
    }

    @Override
    public void unSubscribe() {
    }

    /**
     * Removes both listeners added in subscribe, so no further state or timer callbacks reach this
     * presenter.
     */
    void onDestroy() {
        SIPModel.getSIP(mContext).removeCallStateListener(this);
        SIPModel.getSIP(mContext).removeCallTimeListener(this);
    }

    void answer() {
        SIPModel.getSIP(mContext).audioAnswer();
    }

    void hangup() {
        // Hangup is skipped when the call is already DISCONNECTING, DISCONNECTED or IDLE, so
        // repeated taps don't send another hangup.
        if (SIPModel.getSIP(mContext).getCallState() == ISIP.CallStateListener.CallState.DISCONNECTING
                || SIPModel.getSIP(mContext).getCallState() == ISIP.CallStateListener.CallState.DISCONNECTED
                || SIPModel.getSIP(mContext).getCallState() == ISIP.CallStateListener.CallState.IDLE){
            return;
        }
        SIPModel.getSIP(mContext).hangup();
    }

    @Override
    public void onCallStateChanged(final CallState state, final Bundle data) {
        // The state change is posted to the UI thread because the view updates widgets and the
        // callback's thread is not guaranteed.
        mView.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mView.onInternalCallStateChanged(state, data);
            }
        });
    }

    /**
     * Unlike state changes, the period is forwarded on the caller's thread without posting.
     */
    @Override
    public void onCallTimeChanged(int period) {
        mView.onCallTimeChanged(period);
    }

    void setHF(boolean on) {
        AudioUtil.setHF(mView, on);
    }

    void setMute(boolean on) {
        AudioUtil.setMute(mView, on);
    }

    /**
     * Plays the tone locally as feedback, then sends the same digit to the SIP engine.
     */
    void sendDTMF(char c) {
        DTMFToneUtil.playDTMFTone(mView, String.valueOf(c));
        SIPModel.getSIP(mContext).sendDTMF(c);
    }

    /**
     * The current call must exist, since getCurrentCall is dereferenced without a check.
     */
    String getCurrentCallName(){
        return SIPModel.getSIP(mContext).getCurrentCall().getName();
    }

    /**
     * Shows the same toast when there is no call and when the target equals the call's local
     * account, for example transferring to "1001" while the local account is "1001". Otherwise the
     * Model transfer runs on a new thread and its boolean is shown on the main thread.
     */
    void transferCall(final String number){
        if(SIPModel.getSIP(mView).getCurrentCall()==null){
            Toast.makeText(mView,R.string.transfer_toast_transfer_fail_can_not_dest_own,Toast.LENGTH_LONG).show();
            return;
        }
        String myName = SIPModel.getSIP(mView).getCurrentCall().getLocalAccount();
        if(myName.equals(number)){
            Toast.makeText(mView,R.string.transfer_toast_transfer_fail_can_not_dest_own,Toast.LENGTH_LONG).show();
            return;
        }
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                boolean result = Model.getFSModel(mView).transferCall(number);
                emitter.onNext(result);
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean b) {
                        if(b){
                            Toast.makeText(mView,mView.getString(R.string.transfer_toast_transfer_success,number)
                                    ,Toast.LENGTH_LONG).show();
                        }else{
                            Toast.makeText(mView,R.string.transfer_toast_transfer_fail,Toast.LENGTH_LONG).show();
                        }
                    }

                    // An exception from the transfer is reported with the same failure toast as a
                    // false result.
                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(mView,R.string.transfer_toast_transfer_fail,Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * True only when the application's login account and BareSIPImpl's current account match on
     * both user name and domain. It is false when either account is missing.
     */
    boolean isXSwitchAccount(){
        LoginAccount loginAccount = ((SIPApplication)mView.getApplication()).getAccount();
        if(loginAccount!=null){
            Account currentAccount
                    = BareSIPImpl.getInstance().getCurrentAccount();
            if(currentAccount==null){
                return false;
            }
            String loginName = loginAccount.getName();
            String loginDomain = loginAccount.getSipDomain();
            return loginName.equals(currentAccount.getUsername())
                    && loginDomain.equals(currentAccount.getDomain());
        }
        return false;
    }

    /**
     * Uses the single-thread scheduler, as stopRecord does, so a stop issued after a start runs
     * after it.
     */
    void startRecord(){
        Observable.create(new ObservableOnSubscribe<RecordResult>() {
            @Override
            public void subscribe(ObservableEmitter<RecordResult> emitter) throws Exception {
                RecordResult result = Model.getFSModel(mView).startRecord();
                emitter.onNext(result);
            }
        })
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RecordResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(RecordResult recordResult) {
                        // Only "success" and "fail" are acted on; any other result string leaves
                        // recordFile and the timer unchanged.
                        if(recordResult.getResult().equals("success")){
                            recordFile = recordResult.getFile();
                        }else if(recordResult.getResult().equals("fail")){
                            // Stops the view's record timer because recording did not start.
                            mView.stopRecordTimer();
                            Toast.makeText(mView,R.string.record_toast_record_fail,Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An exception is treated like a "fail" reply: the timer stops and the
                        // failure toast is shown.
                        mView.stopRecordTimer();
                        Toast.makeText(mView,R.string.record_toast_record_fail,Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    void stopRecord(){
        Observable.create(new ObservableOnSubscribe<RecordResult>() {
            @Override
            public void subscribe(ObservableEmitter<RecordResult> emitter) throws Exception {
                RecordResult result = Model.getFSModel(mView).stopRecord();
                emitter.onNext(result);
            }
        })
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RecordResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(RecordResult recordResult) {
                        // No toast is shown once the activity is finishing, because the reply can
                        // arrive after the call screen closes.
                        if(mView.isFinishing()){
                            return;
                        }
                        // The success message includes the path saved by the last successful
                        // startRecord.
                        if(recordResult.getResult().equals("success")){
                            Toast.makeText(mView,mView.
                                    getString(R.string.record_toast_record_success,recordFile),Toast.LENGTH_SHORT).show();
                        }if(recordResult.getResult().equals("fail")){
                            Toast.makeText(mView,R.string.record_toast_record_fail,Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(mView,R.string.record_toast_record_fail,Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Returns the path from the most recent successful start.
     */
    String getRecordFile(){
        return recordFile;
    }
}
