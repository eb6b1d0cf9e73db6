/*
 * Shows a list of work orders that the user narrows with three spinners (type, emergency and
 * status) and reloads by pulling down. initView fills the spinners from parallel text and value
 * string arrays, sets up the refresh header and asks the presenter for the first list. Each list
 * the presenter delivers goes to the observer from getWorkOrderObserver. That observer keeps the
 * whole list in allWorkOrderList and shows the subset that filtrate passes. Changing any spinner
 * filters the kept list again without a new request.
 */
package com.calnovo.sipcall.contract.workorder;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.BezierRadarHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.calnovo.sipcall.R;
import com.calnovo.sipcall.bean.result.WorkOrderListResult;
import com.calnovo.sipcall.mvp.BaseActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class WorkOrderActivity extends BaseActivity<WorkOrderPresenter> implements WorkOrderAdapter.OnItemClickListener {
    @BindView(R.id.work_order_spinner_type)
    MaterialSpinner work_order_spinner_type;
    @BindView(R.id.work_order_spinner_urgency_degree)
    MaterialSpinner work_order_spinner_urgency_degree;
    @BindView(R.id.work_order_spinner_status)
    MaterialSpinner work_order_spinner_status;
    @BindView(R.id.work_order_refresh_list)
    SmartRefreshLayout work_order_refresh_list;
    @BindView(R.id.work_order_recycler_view_list)
    RecyclerView work_order_recycler_view_list;

    /**
     * Each text array labels a spinner, and the value array of the same name holds, at the same
     * index, the value matched against the work orders. Each pair must have equal length and
     * order, because filtrate reads the value array with the spinner's selected index.
     */
    private String[] typeTextArray;
    private String[] typeValueArray;
    private String[] emergencyDegreeTextArray;
    private String[] emergencyDegreeValueArray;
    private String[] statusTextArray;
    private String[] statusValueArray;

    /**
     * The last full list delivered by the presenter, kept so a spinner change can filter it again
     * without a new request; it is null until the first delivery.
     */
    private List<WorkOrderListResult.WorkOrder> allWorkOrderList;
    private List<WorkOrderListResult.WorkOrder> currentWorkOrderList;
    private WorkOrderAdapter workOrderAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_work_order;
    }

    @Override
    protected void initView() {
        typeTextArray = getResources().getStringArray(R.array.work_order_type_text);
        typeValueArray = getResources().getStringArray(R.array.work_order_type_value);
        emergencyDegreeTextArray = getResources().getStringArray(R.array.work_order_emergency_degree_text);
        emergencyDegreeValueArray = getResources().getStringArray(R.array.work_order_emergency_degree_value);
        statusTextArray = getResources().getStringArray(R.array.work_order_status_text);
        statusValueArray = getResources().getStringArray(R.array.work_order_status_value);

        // These selections act as the filter on the first load, because the observer calls
        // filtrate on whatever the spinners show when the list arrives.
        work_order_spinner_type.setItems(typeTextArray);
        work_order_spinner_type.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        work_order_spinner_type.setSelectedIndex(1);
        work_order_spinner_urgency_degree.setItems(emergencyDegreeTextArray);
        work_order_spinner_urgency_degree.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        work_order_spinner_urgency_degree.setSelectedIndex(1);
        work_order_spinner_status.setItems(statusTextArray);
        work_order_spinner_status.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        work_order_spinner_status.setSelectedIndex(0);
        // A new selection filters the last delivered list again; before the first load there is
        // nothing to filter, and that load applies the selection itself.
        MaterialSpinner.OnItemSelectedListener<String> filterListener = new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                if (workOrderAdapter == null) return;
                currentWorkOrderList = filtrate(allWorkOrderList);
                workOrderAdapter.refreshList(currentWorkOrderList);
            }
        };
        work_order_spinner_type.setOnItemSelectedListener(filterListener);
        work_order_spinner_urgency_degree.setOnItemSelectedListener(filterListener);
        work_order_spinner_status.setOnItemSelectedListener(filterListener);

        // Pull-to-refresh asks the presenter with refresh set to true, while the load below passes
        // false. Each request gets a fresh observer, and both kinds of request write to the same
        // fields.
        work_order_recycler_view_list.setLayoutManager(new LinearLayoutManager(this));
        work_order_refresh_list.setRefreshHeader(new BezierRadarHeader(this).setEnableHorizontalDrag(true).setPrimaryColor(getResources().getColor(R.color.colorTheme))).setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPresenter.getWorkOrderList(getWorkOrderObserver(), true);
            }
        });
        mPresenter.getWorkOrderList(getWorkOrderObserver(), false);
    }

    Observer<List<WorkOrderListResult.WorkOrder>> getWorkOrderObserver() {
        return new Observer<List<WorkOrderListResult.WorkOrder>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(List<WorkOrderListResult.WorkOrder> workOrders) {
                allWorkOrderList = workOrders;
                // The current spinner selections decide what is shown; for example, if the list
                // holds orders A, B and C and only B matches, the adapter gets a one-element list.
                currentWorkOrderList = filtrate(allWorkOrderList);
                // The first delivery creates and attaches the adapter; later deliveries replace
                // its list and close the pull-down header after a 500 ms delay.
                if (workOrderAdapter == null) {
                    workOrderAdapter = new WorkOrderAdapter(WorkOrderActivity.this, WorkOrderActivity.this, currentWorkOrderList);
                    work_order_recycler_view_list.setAdapter(workOrderAdapter);
                } else {
                    workOrderAdapter.refreshList(currentWorkOrderList);
                    work_order_refresh_list.finishRefresh(500);
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed load only ends the refresh animation, and the list on screen stays as
                // it was.
                work_order_refresh_list.finishRefresh(500);
            }

            @Override
            public void onComplete() {
            }
        };
    }

    /**
     * Keeps the orders whose type, emergency and status equal the values selected in the three
     * spinners; the "all" value passes everything.
     */
    List<WorkOrderListResult.WorkOrder> filtrate(List<WorkOrderListResult.WorkOrder> list) {
        // Each spinner's selected index picks the value from its parallel value array. The all
        // value that these are compared against is read from a string resource on each call.
        String type = typeValueArray[work_order_spinner_type.getSelectedIndex()];
        String emergency = emergencyDegreeValueArray[work_order_spinner_urgency_degree.getSelectedIndex()];
        String status = statusValueArray[work_order_spinner_status.getSelectedIndex()];
        String all = getString(R.string.work_order_value_all);
        List<WorkOrderListResult.WorkOrder> result = new ArrayList<>();
        // An order passes only when all three tests hold, and kept orders stay in input order. For
        // instance, with emergency values a, b, a, the emergency spinner on a and the other two on
        // all, the first and third orders are returned. An empty input yields an empty list, and
        // the input list itself is only read.
        for (WorkOrderListResult.WorkOrder workOrder : list) {
            if ((type.equals(all) || type.equals(workOrder.getType()))
                    && (emergency.equals(all) || emergency.equals(workOrder.getEmergency()))
                    && (status.equals(all) || status.equals(workOrder.getStatus()))) {
                result.add(workOrder);
            }
        }
        return result;
    }

    @Override
    public void onItemClick(int position) {

    }
}
