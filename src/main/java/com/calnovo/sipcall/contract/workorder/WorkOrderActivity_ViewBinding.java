/*
 * Attaches the five views named by WorkOrderActivity's annotated fields, looking each one up by id
 * in the given root view, and detaches them again on unbind.
 */
package com.calnovo.sipcall.contract.workorder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.calnovo.sipcall.R;

public class WorkOrderActivity_ViewBinding<T extends WorkOrderActivity> implements Unbinder {
  protected T target;

  public WorkOrderActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent or the view is not of
    // the stated type, so the layout must contain all five views.
    target.work_order_spinner_type = Utils.findRequiredViewAsType(source, R.id.work_order_spinner_type, "field 'work_order_spinner_type'", MaterialSpinner.class);
    target.work_order_spinner_urgency_degree = Utils.findRequiredViewAsType(source, R.id.work_order_spinner_urgency_degree, "field 'work_order_spinner_urgency_degree'", MaterialSpinner.class);
    target.work_order_spinner_status = Utils.findRequiredViewAsType(source, R.id.work_order_spinner_status, "field 'work_order_spinner_status'", MaterialSpinner.class);
    target.work_order_refresh_list = Utils.findRequiredViewAsType(source, R.id.work_order_refresh_list, "field 'work_order_refresh_list'", SmartRefreshLayout.class);
    target.work_order_recycler_view_list = Utils.findRequiredViewAsType(source, R.id.work_order_recycler_view_list, "field 'work_order_recycler_view_list'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields drops the activity's references to the views.
    target.work_order_spinner_type = null;
    target.work_order_spinner_urgency_degree = null;
    target.work_order_spinner_status = null;
    target.work_order_refresh_list = null;
    target.work_order_recycler_view_list = null;

    this.target = null;
  }
}
