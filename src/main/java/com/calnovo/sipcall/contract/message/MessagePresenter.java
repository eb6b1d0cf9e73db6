/*
 * Serves MessageActivity, the single-conversation screen. It loads every message exchanged with
 * one remote number, oldest first, on a new thread and delivers the list on the main thread. It
 * resolves the number to a display name by the same local-then-remote lookup the list presenter
 * uses. It also reads and replaces the stored draft for that remote, so text typed but not sent
 * survives leaving the screen.
 */
package com.calnovo.sipcall.contract.message;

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

import java.util.List;

public class MessagePresenter extends BasePresenter<MessageActivity> {

    public MessagePresenter(MessageActivity messageActivity) {
        super(messageActivity);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }

    /**
     * The observer gets one list of records; an unknown remote yields an empty list. remoteName is
     * final so the anonymous source can read it on the worker thread.
     */
    void getMessageList(final String remoteName, Observer<List<MessageRecord>> observer) {
        Observable.create(new ObservableOnSubscribe<List<MessageRecord>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MessageRecord>> e) {

                List<MessageRecord> list = getDaoSession()
                        .getMessageRecordDao()
                        .queryBuilder()
                        .where(MessageRecordDao.Properties.Remote.eq(remoteName))
                        .orderAsc(MessageRecordDao.Properties.Date)
                        .list();

                e.onNext(list);
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Falls back from the local contacts to the remote lookup, and then to the number itself when
     * both names are empty.
     */
    String getContactName(String remoteName) {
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
     * Returns the text of the first draft found, or an empty string when the remote has none, so
     * the caller can always set it into an input field.
     */
    String getDraft(String remote) {
        List<MessageDraft> previousDrafts = getDaoSession()
                .getMessageDraftDao()
                .queryBuilder()
                .where(MessageDraftDao.Properties.Remote.eq(remote))
                .list();

        if (!previousDrafts.isEmpty())
            return previousDrafts.get(0).getMessage();

        return "";
    }

    /**
     * Saving replaces the old draft rather than adding beside it: the first existing row is
     * deleted and a new one inserted with the current time. That new date is what lets the draft
     * sort into place in the conversation list.
     */
    void saveDraft(String remote, String draft) {

        List<MessageDraft> previousDrafts = getDaoSession()
                .getMessageDraftDao()
                .queryBuilder()
                .where(MessageDraftDao.Properties.Remote.eq(remote))
                .list();

        if (!previousDrafts.isEmpty()) {
            getDaoSession().getMessageDraftDao().delete(previousDrafts.get(0));
        }

        // An empty draft only clears the old one, so saving "" erases the stored draft and stores
        // nothing.
        if (draft.isEmpty()) {
            return;
        }

        MessageDraft messageDraft = new MessageDraft();
        messageDraft.setDate(System.currentTimeMillis());
        messageDraft.setMessage(draft);
        messageDraft.setRemote(remote);

        getDaoSession().getMessageDraftDao().insert(messageDraft);
    }
}
