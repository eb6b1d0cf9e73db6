package com.calnovo.sipcall.contract.contact;

import android.util.Log;

import com.calnovo.sipcall.bean.Contact;
import com.calnovo.sipcall.common.Const;
import com.calnovo.sipcall.model.Model;
import com.calnovo.sipcall.mvp.BasePresenter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ContactEditPresenter extends BasePresenter<ContactEditActivity> {

    public ContactEditPresenter(ContactEditActivity view) {
        super(view);
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unSubscribe() {
    }

    /**
     * Saves on the io scheduler and delivers one Boolean, then completion, on the main thread:
     * false when the provider threw. The screen's progress dialog waits for onNext, so a failure
     * is reported there and never through onError.
     */
    void saveNewContact(final Contact contact, Observer<Boolean> observer) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                boolean success = true;
                try {
                    Model.getLocal().saveNewLocalContact(mContext, contact);
                } catch (Exception e) {
                    success = false;
                    Log.e(Const.LOG_TAG, "[ContactEditPresenter]saveNewContact error", e);
                }
                emitter.onNext(success);
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
