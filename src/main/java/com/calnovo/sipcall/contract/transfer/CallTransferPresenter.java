/*
 * Presenter for the call-transfer screen: it loads grouped call history and contacts off the main
 * thread, hands each list to the caller's observer on the main thread, and gives tone and
 * vibration feedback for dialpad keys. subscribe must run before playDTMFToneAndVibrate or
 * unSubscribe, because both use the disposable container it creates. The two loaders subscribe the
 * given observer directly, so unSubscribe does not cancel them; only tone playback is tracked.
 */
package com.calnovo.sipcall.contract.transfer;

import android.content.Context;
import android.database.Cursor;
import android.os.Vibrator;
import android.util.Log;

import com.calnovo.sipcall.bean.Contact;
import com.calnovo.sipcall.common.Const;
import com.calnovo.sipcall.greendao.CallRecordDao;
import com.calnovo.sipcall.model.Model;
import com.calnovo.sipcall.mvp.BasePresenter;
import com.calnovo.sipcall.utils.DTMFToneUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class CallTransferPresenter extends BasePresenter<CallTransferActivity> {

  /**
   * Null until subscribe runs; collects tone-playback subscriptions so unSubscribe can stop them.
   */
  private CompositeDisposable mDisposable;

  protected CallTransferPresenter(CallTransferActivity activity) {
    super(activity);
  }

  @Override
  public void subscribe() {
    mDisposable = new CompositeDisposable();
  }

  @Override
  public void unSubscribe() {
    // clear disposes the held subscriptions but leaves the container usable, so tones can still be
    // added after an unSubscribe without a new subscribe.
    mDisposable.clear();
  }

  /**
   * Emits exactly one list and then completes, never onError: a query failure is logged and
   * whatever rows were read before it, possibly none, are still delivered.
   */
  void getCallRecordList(Observer<ArrayList<CallRecordItem>> observer) {
    Observable.create(new ObservableOnSubscribe<ArrayList<CallRecordItem>>() {
      @Override
      public void subscribe(ObservableEmitter<ArrayList<CallRecordItem>> emitter)
          throws Exception {
        ArrayList<CallRecordItem> recordItems = new ArrayList<>();
        Cursor cursor = null;
        try {
          // One row per number, newest calls first
          String sql = "select max(" + CallRecordDao.Properties.Id.columnName + ")," + CallRecordDao.Properties.Number.columnName + "," + CallRecordDao.Properties.Name.columnName + "," + CallRecordDao.Properties.Date.columnName + ","
                  + CallRecordDao.Properties.Missed.columnName + "," + CallRecordDao.Properties.Incoming.columnName + " from CALL_RECORD " + "group by " + CallRecordDao.Properties.Number.columnName + " order by "
                  + CallRecordDao.Properties.Date.columnName + " desc";
          // In SQLite, columns that are not aggregated in a group take their values from the row
          // holding max(Id). So for a number with records 3 and 7, the name, date and flags come
          // from record 7.
          cursor = getDaoSession().getDatabase().rawQuery(sql, null);
          // Columns are found by name; the max(Id) column is selected but never read.
          while (cursor.moveToNext()) {
            CallRecordItem item = new CallRecordItem();
            item.setDate(cursor.getLong(cursor.getColumnIndex(CallRecordDao.Properties.Date.columnName)));
            item.setName(cursor.getString(cursor.getColumnIndex(CallRecordDao.Properties.Name.columnName)));
            item.setNumber(cursor.getString(cursor.getColumnIndex(CallRecordDao.Properties.Number.columnName)));
            // Missed and incoming are stored as integers; any non-zero value counts as true.
            item.setMissed(cursor.getInt(cursor.getColumnIndex(CallRecordDao.Properties.Missed.columnName)) != 0);
            item.setIncoming(cursor.getInt(cursor.getColumnIndex(CallRecordDao.Properties.Incoming.columnName)) != 0);
            recordItems.add(item);
          }
        } catch (Exception e) {
          e.printStackTrace();
          Log.d(Const.LOG_TAG, "[CallTransferPresenter]getCallRecordList error", e);
        } finally {
          // Closed in finally so the cursor is released whether or not reading threw.
          if (cursor != null) cursor.close();
        }
        // Reached on both paths because the catch does not rethrow.
        emitter.onNext(recordItems);
        emitter.onComplete();
      }
    }).subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(observer);
  }

  /**
   * Each kind of feedback is checked on its own local setting, so a key press may give a tone, a
   * vibration, both or neither.
   */
  void playDTMFToneAndVibrate(String dialString) {
    if (Model.getLocal().isDialDtmf(mContext)) {
      // Keeping the playback disposable lets unSubscribe stop a tone that is still running.
      mDisposable.add(DTMFToneUtil.playDTMFTone(mContext,dialString));
    }
    if (Model.getLocal().isDialVibrate(mContext)) {
      Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
      // Vibrates for a fixed 100 milliseconds per key press.
      vibrator.vibrate(100L);
    }
  }

  /**
   * Runs on the I/O scheduler; the remote list wins, and the local contacts are read only when the
   * remote call returns an empty list.
   */
  void getContacts(Observer<ArrayList<Contact>> observer) {
    Observable.create(new ObservableOnSubscribe<ArrayList<Contact>>() {
      @Override
      public void subscribe(ObservableEmitter<ArrayList<Contact>> emitter) {
        ArrayList<Contact> allContacts = Model.getRemote(mContext).getRemoteContacts(false);
        if (allContacts.isEmpty()) {
          allContacts = Model.getLocal().getLocalContacts(mContext, false);
        }
        // Exactly one list is emitted, followed by completion.
        emitter.onNext(allContacts);
        emitter.onComplete();
      }
    }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(observer);
  }

}
