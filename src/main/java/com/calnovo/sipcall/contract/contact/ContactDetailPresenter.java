/*
 * Presenter for the contact detail screen. It deletes a local contact off the main thread and
 * hands the true or false outcome to the caller's observer on the main thread. It also starts
 * audio, video and conference calls through the SIP call manager, and reads or writes the stored
 * line number through the local model.
 */
package com.calnovo.sipcall.contract.contact;

import com.calnovo.sipcall.model.Model;
import com.calnovo.sipcall.mvp.BasePresenter;
import com.calnovo.sipcall.sip.SIPCallManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * desc:   联系人详情 逻辑
 */
public class ContactDetailPresenter extends BasePresenter<ContactDetailActivity> {
  public ContactDetailPresenter(ContactDetailActivity view) {
    super(view);
  }

  @Override
  public void subscribe() {
  }

  @Override
  public void unSubscribe() {
  }

  // 删除联系人
  void deleteContact(Observer<Boolean> observer, String id) {
    // Deletion runs on a new thread and the result is delivered on the main thread, so the
    // observer may update views; one boolean is emitted, then completion.
    Observable.create(new ObservableOnSubscribe<Boolean>() {
      @Override
      public void subscribe(ObservableEmitter<Boolean> e) {
        try {
          // Waits one second before deleting; an interrupt only prints its stack trace, and the
          // deletion still runs.
          Thread.sleep(1000);
        } catch (InterruptedException ex) {
          ex.printStackTrace();
        }

        boolean result = Model.getLocal().deleteLocalContact(mContext, id);
        e.onNext(result);
        e.onComplete();
      }
    }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(observer);
  }

  // 音频电话
  void audioCall(String phoneNumber) {
    // The screen closes only when the manager reports success; on false the user stays on the
    // detail screen.
    if (SIPCallManager.getInstance().audioCall(mView, phoneNumber)) {
      mView.finish();
    }
  }

  // 视频电话
  void videoCall(String phoneNumber) {
    if (SIPCallManager.getInstance().videoCall(mView, phoneNumber)) {
      mView.finish();
    }
  }

  // 视频会议
  void videoConference(String phoneNumber) {
    if (SIPCallManager.getInstance().videoConference(mView, phoneNumber)) {
      mView.finish();
    }
  }

  // 设置线路号
  void setLineNumber(int id) {
    Model.getLocal().setLineNumber(mContext, id);
  }

  // 获取线路号
  int getLineNumber() {
    return Model.getLocal().getLineNumber(mContext);
  }
}
