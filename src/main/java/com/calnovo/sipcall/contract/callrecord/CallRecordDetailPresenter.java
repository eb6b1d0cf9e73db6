/*
 * Backs the call record detail screen. It deletes groups of call records, starts audio, video and
 * conference calls through SIPCallManager, and reads and edits blacklist rows through the DAO
 * session. subscribe and unSubscribe are empty, so no subscription state is kept. Only deletion
 * runs off the calling thread; the blacklist queries and writes run on whatever thread calls them.
 */
package com.calnovo.sipcall.contract.callrecord;

import android.app.Activity;

import com.calnovo.sipcall.greendao.BlackListRecord;
import com.calnovo.sipcall.greendao.BlackListRecordDao;
import com.calnovo.sipcall.greendao.CallRecord;
import com.calnovo.sipcall.mvp.BasePresenter;
import com.calnovo.sipcall.sip.SIPCallManager;

import io.reactivex.Observable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class CallRecordDetailPresenter extends BasePresenter<CallRecordDetailActivity> {
    public CallRecordDetailPresenter(CallRecordDetailActivity view) {
        super(view);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }

    //Delete the given call records on the io thread.
    void deleteCallRecordItem(final ArrayList<CallRecord> callRecords) {
        // The empty source completes at once. observeOn moves that completion to the io scheduler,
        // so the doOnComplete placed after it runs the delete there. subscribe starts the chain
        // without handlers.
        Observable.empty()
                .observeOn(Schedulers.io())
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        getDaoSession().getCallRecordDao().deleteInTx(callRecords);
                    }
                })
                .subscribe();
    }

    //Call number with audio.
    void audioCall(Activity activity, String number) {
        // The screen closes only when the call manager returns true; otherwise it stays open. The
        // video and conference methods below follow the same rule.
        if (SIPCallManager.getInstance().audioCall(activity, number)) {
            mView.finish();
        }
    }

    //Call number with video.
    void videoCall(Activity activity, String number) {
        if (SIPCallManager.getInstance().videoCall(activity, number)) {
            mView.finish();
        }
    }

    //Call number with video conference.
    void videoConference(Activity activity, String number) {
        if (SIPCallManager.getInstance().videoConference(activity, number)) {
            mView.finish();
        }
    }

    //Judge if the number is blacklist.
    boolean isBlacklistNumber(String number) {
        List<BlackListRecord> blackListRecords = getDaoSession().getBlackListRecordDao().queryBuilder()
                .where(BlackListRecordDao.Properties.Number.eq(number)).list();
        // Any number of matching rows, one or more, makes the number count as blacklisted.
        return !blackListRecords.isEmpty();
    }

    //Add the name and number to blacklist.
    void addToBlackList(String name, String number) {
        BlackListRecord blackListRecord = new BlackListRecord();
        blackListRecord.setNumber(number);
        blackListRecord.setName(name);
        // A new row is inserted without first checking for an existing row with this number.
        getDaoSession().getBlackListRecordDao().insert(blackListRecord);
    }

    //Delete the number from blacklist.
    void deleteBlackNumber(String number) {
        List<BlackListRecord> blackListRecords = getDaoSession().getBlackListRecordDao().queryBuilder()
                .where(BlackListRecordDao.Properties.Number.eq(number)).list();
        if (!blackListRecords.isEmpty()) {
            // Only the first matching row is deleted. If two rows shared the number,
            // isBlacklistNumber would still return true afterwards.
            getDaoSession().getBlackListRecordDao().delete(blackListRecords.get(0));
        }
    }
}
