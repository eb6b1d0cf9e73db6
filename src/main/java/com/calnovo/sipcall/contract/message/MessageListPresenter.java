/*
 * Builds the conversation list for MessageListFragment and runs the blacklist and per-contact
 * deletes, all through the database session from BasePresenter. refreshMessageList reads every
 * message and every draft on a new thread. It keeps one entry per remote number, names each entry
 * through getContactName, sorts newest first and hands the list to the observer on the main
 * thread. The blacklist and delete methods run their queries at once on the calling thread. The
 * map inside refreshMessageList is local to each call, so no state is shared between methods.
 */
package com.calnovo.sipcall.contract.message;

import com.calnovo.sipcall.greendao.BlackListRecord;
import com.calnovo.sipcall.greendao.BlackListRecordDao;
import com.calnovo.sipcall.greendao.MessageDraft;
import com.calnovo.sipcall.greendao.MessageDraftDao;
import com.calnovo.sipcall.greendao.MessageRecord;
import com.calnovo.sipcall.greendao.MessageRecordDao;
import com.calnovo.sipcall.model.Model;
import com.calnovo.sipcall.mvp.BasePresenter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MessageListPresenter extends BasePresenter<MessageListFragment> {

    public MessageListPresenter(MessageListFragment messageListFragment) {
        super(messageListFragment);
    }

    /**
     * Both lifecycle hooks are empty, because the presenter holds no subscriptions to start or
     * dispose; each refresh is owned by the observer passed in.
     */
    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }

    /**
     * Only the observer sees the result, and it receives exactly one list followed by completion.
     * An empty database yields an empty list, not an error.
     */
    void refreshMessageList(Observer<List<MessageListItem>> observer) {
        Observable.create(new ObservableOnSubscribe<List<MessageListItem>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MessageListItem>> e) throws Exception {

                // Records come back newest first, so the first record met for a remote is its
                // latest message, and that is the one the map keeps.
                List<MessageRecord> messageRecordList = getDaoSession()
                        .getMessageRecordDao()
                        .queryBuilder()
                        .orderDesc(MessageRecordDao.Properties.Date)
                        .list();

                List<MessageDraft> messageDraftList = getDaoSession()
                        .getMessageDraftDao()
                        .loadAll();

                // The map is keyed by remote number, which gives one list entry per conversation.
                HashMap<String, MessageListItem> resultMap = new HashMap<>();

                for (MessageRecord record : messageRecordList) {
                    // Later, older records for a remote already in the map are skipped.
                    if (resultMap.get(record.getRemote()) == null) {
                        MessageListItem item = new MessageListItem();
                        item.setDate(record.getDate());
                        item.setMessage(record.getMessage());
                        item.setRemoteName(record.getRemote());
                        item.setDisplayName(getContactName(record.getRemote()));
                        item.setDraft(false);

                        resultMap.put(item.getRemoteName(), item);
                    }
                }

                for (MessageDraft draft : messageDraftList) {
                    // The isDraft branch lets a later draft for the same remote replace an earlier
                    // draft entry, while an entry built from a real message is never replaced.
                    MessageListItem listed = resultMap.get(draft.getRemote());

                    // a draft is only listed when no message exists for that remote
                    if (listed == null || listed.isDraft()) {
                        MessageListItem item = new MessageListItem();
                        item.setDate(draft.getDate());
                        item.setMessage(draft.getMessage());
                        item.setRemoteName(draft.getRemote());
                        item.setDisplayName(getContactName(draft.getRemote()));
                        item.setDraft(true);
                        resultMap.put(item.getRemoteName(), item);
                    }
                }

                // HashMap iteration order is unspecified, so the entries must be sorted after
                // being copied out.
                List<MessageListItem> resultList = new ArrayList<>();
                Set<Map.Entry<String, MessageListItem>> set = resultMap.entrySet();

                for (Map.Entry<String, MessageListItem> entry : set) {
                    resultList.add(entry.getValue());
                }

                if (!resultList.isEmpty()) {
                    // newest first
                    for (int i = 0; i < resultList.size(); i++) {
                        // For each position i the scan swaps in any later entry with a newer date,
                        // so i ends up holding the newest remaining item. Dates 5, 9, 7 become 9,
                        // 5, 7 at i=0, then 9, 7, 5 at i=1.
                        for (int j = i; j < resultList.size(); j++) {
                            if (resultList.get(i).getDate() < resultList.get(j).getDate()) {
                                Collections.swap(resultList, i, j);
                            }
                        }
                    }
                }

                // onComplete follows the single emission, so the observer's completion callback
                // also runs once per refresh.
                e.onNext(resultList);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * The local contact lookup is tried first and the remote lookup only when it returns an empty
     * name. When both return empty, the raw number is shown, so an unknown caller "1001" is listed
     * as "1001".
     */
    private String getContactName(String remoteName) {
        String name = Model.getLocal().queryContactByNumber(mContext, remoteName);

        if (!name.isEmpty()) {
            return name;
        }

        name = Model.getRemote(mContext).queryContactByNumber(remoteName);

        if (name.isEmpty()) {
            return remoteName;
        } else {
            return name;
        }
    }

    /**
     * The result is true when at least one blacklist row has exactly this number.
     */
    boolean isBlacklistNumber(String number) {
        List<BlackListRecord> blackListRecords = getDaoSession()
                .getBlackListRecordDao()
                .queryBuilder()
                .where(BlackListRecordDao.Properties.Number.eq(number))
                .list();

        return !blackListRecords.isEmpty();
    }

    /**
     * The insert happens without a prior check, so adding a listed number again stores a second
     * row.
     */
    void addToBlackList(String name, String number) {
        BlackListRecord record = new BlackListRecord();
        record.setNumber(number);
        record.setName(name);
        getDaoSession().getBlackListRecordDao().insert(record);
    }

    /**
     * Only the first matching row is deleted, so a number inserted twice stays blacklisted after
     * one call.
     */
    void deleteBlackNumber(String number) {
        List<BlackListRecord> records = getDaoSession()
                .getBlackListRecordDao()
                .queryBuilder()
                .where(BlackListRecordDao.Properties.Number.eq(number))
                .list();

        if (!records.isEmpty())
            getDaoSession().getBlackListRecordDao().delete(records.get(0));
    }

    /**
     * Both deletes run as bulk SQL statements that leave entities already loaded in the session's
     * cache attached. Messages and the draft for the remote are removed together, so the
     * conversation drops out of the next refresh entirely.
     */
    void deleteMessage(String remote) {
        getDaoSession()
                .getMessageRecordDao()
                .queryBuilder()
                .where(MessageRecordDao.Properties.Remote.eq(remote))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();

        getDaoSession()
                .getMessageDraftDao()
                .queryBuilder()
                .where(MessageDraftDao.Properties.Remote.eq(remote))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * Each item is deleted the same way as in deleteMessage, one remote at a time. An empty list
     * does nothing.
     */
    void deleteMessages(List<MessageListItem> messageListItems) {
        for (MessageListItem item : messageListItems) {
            getDaoSession()
                    .getMessageRecordDao()
                    .queryBuilder()
                    .where(MessageRecordDao.Properties.Remote.eq(item.getRemoteName()))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();

            getDaoSession()
                    .getMessageDraftDao()
                    .queryBuilder()
                    .where(MessageDraftDao.Properties.Remote.eq(item.getRemoteName()))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        }
    }
}
