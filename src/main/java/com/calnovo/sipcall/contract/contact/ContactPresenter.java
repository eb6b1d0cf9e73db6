/*
 * Loads contact lists for ContactFragment through Model, wrapping each load in an Observable that
 * runs it on the io scheduler and delivers the single result list, then completion, on the Android
 * main thread to the Observer the fragment supplies. The refresh flag is passed through to Model
 * unchanged.
 */
package com.calnovo.sipcall.contract.contact;

import com.calnovo.sipcall.bean.Contact;
import com.calnovo.sipcall.model.Model;
import com.calnovo.sipcall.mvp.BasePresenter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class ContactPresenter extends BasePresenter<ContactFragment> {

    public ContactPresenter(ContactFragment view) {
        super(view);
    }

    /**
     * No subscriptions are tracked here, so these lifecycle hooks have nothing to set up or
     * dispose.
     */
    @Override
    public void subscribe() {
    }

    @Override
    public void unSubscribe() {
    }

    /**
     * If the Model call throws, Observable.create turns the exception into onError for the
     * observer; because RxJava 2 rejects null items, a null list also arrives as onError rather
     * than onNext.
     */
    void getLocalContact(final Observer observer, final boolean refresh) {
        Observable.create(new ObservableOnSubscribe<ArrayList<Contact>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<Contact>> emitter) {
                emitter.onNext(Model.getLocal().getLocalContacts(mContext, refresh));
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Runs synchronously on the caller's thread, unlike the list loads; the fragment calls it from
     * a tap on the main thread.
     */
    void getLocalContactCompleteInfo(Contact contact) {
        Model.getLocal().getLocalContactCompleteInfo(mContext, contact);
    }

    void getRemoteContact(final Observer observer, final boolean refresh) {
        Observable.create(new ObservableOnSubscribe<ArrayList<Contact>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<Contact>> emitter) {
                emitter.onNext(Model.getRemote(mContext).getRemoteContacts(refresh));
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

}
