/*
 * Backs the dial pad. subscribe creates the disposable container, pushes the current registration
 * state and account name to the fragment, and then listens for changes; unSubscribe undoes the
 * listening and clears the container. Key feedback, calls and the last-number lookup run on
 * request from the fragment.
 */
package com.calnovo.sipcall.contract.dialer;

import android.app.Service;
import android.os.Vibrator;

import com.calnovo.sipcall.greendao.CallRecord;
import com.calnovo.sipcall.greendao.CallRecordDao;
import com.calnovo.sipcall.model.Model;
import com.calnovo.sipcall.mvp.BasePresenter;
import com.calnovo.sipcall.sip.ISIP;
import com.calnovo.sipcall.sip.SIPCallManager;
import com.calnovo.sipcall.sip.SIPModel;
import com.calnovo.sipcall.utils.DTMFToneUtil;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

public class DialerPresenter extends BasePresenter<DialerFragment> implements ISIP.RegisterListener {

    private CompositeDisposable mDisposable;

    public DialerPresenter(DialerFragment view) {
        super(view);
    }

    @Override
    public void subscribe() {
        // playDTMFToneAndVibrate adds to this container, so subscribe must run before any key
        // press is handled.
        mDisposable = new CompositeDisposable();
        mView.refreshRegisterStatus(SIPModel.getSIP(mContext).getRegisterState(), SIPModel.getSIP(mContext).getCurrentAccount() == null ? "" : SIPModel.getSIP(mContext).getCurrentAccount().getUsername());
        SIPModel.getSIP(mContext).addRegisterListener(this);
    }

    @Override
    public void unSubscribe() {
        // Clearing disposes any tone subscriptions still held. Removing the listener stops state
        // pushes to a fragment that is going away.
        mDisposable.clear();
        SIPModel.getSIP(mContext).removeRegisterListener(this);
    }

    /**
     * Tone and vibration are separate settings, each checked on every press. The vibration lasts
     * 100 ms and runs only when enabled.
     */
    void playDTMFToneAndVibrate(String character) {
        if (Model.getLocal().isDialDtmf(mContext)) {
            mDisposable.add(DTMFToneUtil.playDTMFTone(mContext, character));
        }
        if (Model.getLocal().isDialVibrate(mContext)) {
            Vibrator vibrator = (Vibrator) mContext.getSystemService(Service.VIBRATOR_SERVICE);
            vibrator.vibrate(100);
        }
    }

    void audioCall(String number) {
        SIPCallManager.getInstance().audioCall(mView.getActivity(), number);
    }

    void videoCall(String number) {
        SIPCallManager.getInstance().videoCall(mView.getActivity(), number);
    }

    void videoConference(String number) {
        SIPCallManager.getInstance().videoConference(mView.getActivity(), number);
    }

    /**
     * Sorts all call records newest first by date and returns the first one's number. With no
     * records it returns an empty string, which leaves the fragment's field empty.
     */
    String getLastDialNumber() {
        List<CallRecord> callRecords = getDaoSession().getCallRecordDao().queryBuilder()
                .orderDesc(CallRecordDao.Properties.Date)
                .list();
        return callRecords == null || callRecords.isEmpty() ? "" : callRecords.get(0).getNumber();
    }

    @Override
    public void onRegisterStateChanged(ISIP.RegisterListener.RegisterState registerState) {
        // Passes an empty name when no account is current, as subscribe does.
        mView.refreshRegisterStatus(registerState, SIPModel.getSIP(mContext).getCurrentAccount() == null ? "" : SIPModel.getSIP(mContext).getCurrentAccount().getUsername());
    }
}
