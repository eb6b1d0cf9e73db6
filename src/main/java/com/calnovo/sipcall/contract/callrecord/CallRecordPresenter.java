/*
 * Reads call records from the greenDAO database on a new thread, groups them by number into
 * CallRecordItem lists, and delivers each list to the caller's Observer on the main thread. Names
 * are resolved first from the local contacts and then from the remote contact list in
 * LightCacheUtil. Deletes run on an io thread with no result returned, so the fragment must reload
 * afterwards to see the change. Audio and video calls are forwarded to SIPCallManager, and
 * subscribe and unSubscribe do nothing.
 */
package com.calnovo.sipcall.contract.callrecord;

import android.app.Activity;

import com.calnovo.sipcall.bean.Contact;
import com.calnovo.sipcall.common.Const;
import com.calnovo.sipcall.greendao.CallRecord;
import com.calnovo.sipcall.greendao.CallRecordDao;
import com.calnovo.sipcall.model.Model;
import com.calnovo.sipcall.mvp.BasePresenter;
import com.calnovo.sipcall.sip.SIPCallManager;
import com.calnovo.sipcall.utils.LightCacheUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CallRecordPresenter extends BasePresenter<CallRecordFragment> {

    public CallRecordPresenter(CallRecordFragment view) {
        super(view);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }

    /**
     * Loads every record newest first. The emitter sends one onNext and nothing else.
     */
    void getAllCallRecordList(Observer<ArrayList<CallRecordItem>> observer) {
        Observable.create(new ObservableOnSubscribe<ArrayList<CallRecordItem>>() {
                @Override
                public void subscribe(ObservableEmitter<ArrayList<CallRecordItem>> e) throws Exception {
                    List<CallRecord> callRecords = getDaoSession().getCallRecordDao().queryBuilder()
                            .orderDesc(CallRecordDao.Properties.Date)
                            .list();
                    e.onNext(getIntegrationList(callRecords));
                }
            })
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer);
    }

    /**
     * Same as the full list but filtered to records whose Missed column is true, still newest
     * first.
     */
    void getMissedCallRecordList(Observer<ArrayList<CallRecordItem>> observer) {
        Observable.create(new ObservableOnSubscribe<ArrayList<CallRecordItem>>() {
                @Override
                public void subscribe(ObservableEmitter<ArrayList<CallRecordItem>> e) throws Exception {
                    List<CallRecord> callRecords = getDaoSession().getCallRecordDao().queryBuilder()
                            .where(CallRecordDao.Properties.Missed.eq(true))
                            .orderDesc(CallRecordDao.Properties.Date)
                            .list();
                    e.onNext(getIntegrationList(callRecords));
                }
            })
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer);
    }

    /**
     * Observable.empty completes at once, and observeOn moves that completion onto the io
     * scheduler, so the deletion runs off the calling thread. deleteInTx removes the whole group
     * in one transaction.
     */
    void deleteCallRecordItem(final ArrayList<CallRecord> callRecords) {
        Observable.empty()
                .observeOn(Schedulers.io())
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        getDaoSession().getCallRecordDao()
                                .deleteInTx(callRecords);
                    }
                }).subscribe();

    }

    /**
     * Removes every stored record, missed or not, on the io scheduler, and reports nothing back to
     * the caller.
     */
    void clearCallRecord() {
        Observable.empty()
                .observeOn(Schedulers.io())
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        getDaoSession().getCallRecordDao()
                                .deleteAll();
                    }
                }).subscribe();
    }

    /**
     * Groups records by number in order of first appearance. Because the input is newest first,
     * each group starts with its number's latest call. For example, A at 10:05, B at 10:03 and A
     * at 10:01 give [A: A1, A3] and then [B: B2]. The name is set only on the first record of each
     * group.
     */
    private ArrayList<CallRecordItem> getIntegrationList(List<CallRecord> callRecords) {
        HashMap<String, String> contactNameMap = new HashMap<>();
        HashMap<String, Boolean> isContactMap = new HashMap<>();
        // The cached remote list may be absent, and then only local contacts supply names.
        ArrayList<Contact> remoteContacts = (ArrayList<Contact>) LightCacheUtil.get(mContext).getAsObject(Const.CACHE_KEY_REMOTE_CONTACTS);
        if (remoteContacts != null && !remoteContacts.isEmpty() ) {
            for (int i = 0; i < remoteContacts.size(); i++) {
                // Only each remote contact's first number is mapped. If two contacts share that
                // number, the later one's name wins.
                if (!remoteContacts.get(i).getNumbers().isEmpty()) {
                    contactNameMap.put(remoteContacts.get(i).getNumbers().get(0), remoteContacts.get(i).getName());
                }
            }
        }
        LinkedHashMap<String, ArrayList<CallRecord>> callRecordMap = new LinkedHashMap<>();
        for (int i = 0; i < callRecords.size(); i++) {
            if (callRecordMap.containsKey(callRecords.get(i).getNumber()))
                callRecordMap.get(callRecords.get(i).getNumber()).add(callRecords.get(i));
            else {
                ArrayList<CallRecord> itemList = new ArrayList<>();
                // The local lookup takes precedence, and its result must be non-null because
                // isEmpty is called on it directly.
                String queryName = Model.getLocal().queryContactByNumber(mContext, callRecords.get(i).getNumber());
                if (queryName.isEmpty())
                    queryName = contactNameMap.get(callRecords.get(i).getNumber());
                // A remote map miss returns null, which is why null is checked here as well as
                // empty.
                if (queryName != null && !queryName.isEmpty()) {
                    callRecords.get(i).setName(queryName);
                    isContactMap.put(callRecords.get(i).getNumber(), true);
                } else {
                    // An unresolved number uses itself as the display name and is flagged as not a
                    // contact.
                    callRecords.get(i).setName(callRecords.get(i).getNumber());
                    isContactMap.put(callRecords.get(i).getNumber(), false);
                }
                itemList.add(callRecords.get(i));
                callRecordMap.put(callRecords.get(i).getNumber(), itemList);
            }
        }

        ArrayList<CallRecordItem> callRecordList = new ArrayList<>();
        for (Map.Entry<String, ArrayList<CallRecord>> entry: callRecordMap.entrySet()) {
            // The flag is looked up through the group's first record. Every group's number was put
            // into isContactMap when the group was created, so the value is never missing.
            callRecordList.add(new CallRecordItem(entry.getValue(), isContactMap.get(entry.getValue().get(0).getNumber())));
        }

        return callRecordList;
    }

    /**
     * Forwards to the shared SIPCallManager, which needs the activity to start the call.
     */
    void audioCall(Activity activity, String number) {
        SIPCallManager.getInstance().audioCall(activity, number);
    }

    void videoCall(Activity activity, String number) {
        SIPCallManager.getInstance().videoCall(activity, number);
    }
}
