/*
 * Loads the work order list for WorkOrderActivity off the main thread and hands it to the observer
 * the activity supplies.
 */
package com.calnovo.sipcall.contract.workorder;

import com.calnovo.sipcall.bean.result.WorkOrderListResult;
import com.calnovo.sipcall.model.Model;
import com.calnovo.sipcall.mvp.BasePresenter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class WorkOrderPresenter extends BasePresenter<WorkOrderActivity> {
    protected WorkOrderPresenter(WorkOrderActivity view) {
        super(view);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }

    void getWorkOrderList(final Observer<List<WorkOrderListResult.WorkOrder>> observer, final boolean refresh) {
        Observable.create(new ObservableOnSubscribe<List<WorkOrderListResult.WorkOrder>>() {
            @Override
            public void subscribe(ObservableEmitter<List<WorkOrderListResult.WorkOrder>> emitter) throws Exception {
                // The fetch runs on a new thread and its result reaches the observer on the main
                // thread, so the observer may touch views. An exception thrown by the fetch
                // reaches the observer's onError instead of onNext.
                emitter.onNext(Model.getRemote(mContext).getWorkOrderList(refresh));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }
}
