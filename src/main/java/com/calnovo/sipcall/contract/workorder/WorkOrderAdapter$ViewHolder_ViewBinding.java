/*
 * Does for a work order row's ViewHolder what the activity's binding does for the screen: it looks
 * up four views by id in the row and later clears them.
 */
package com.calnovo.sipcall.contract.workorder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnovo.sipcall.R;

public class WorkOrderAdapter$ViewHolder_ViewBinding<T extends WorkOrderAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public WorkOrderAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The round icon is taken as a plain View, so only its presence is checked; the three text
    // fields must also be TextViews.
    target.work_order_view_item_round_icon = Utils.findRequiredView(source, R.id.work_order_view_item_round_icon, "field 'work_order_view_item_round_icon'");
    target.work_order_tv_item_title = Utils.findRequiredViewAsType(source, R.id.work_order_tv_item_title, "field 'work_order_tv_item_title'", TextView.class);
    target.work_order_tv_item_message = Utils.findRequiredViewAsType(source, R.id.work_order_tv_item_message, "field 'work_order_tv_item_message'", TextView.class);
    target.work_order_tv_item_status = Utils.findRequiredViewAsType(source, R.id.work_order_tv_item_status, "field 'work_order_tv_item_status'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws because target is cleared at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.work_order_view_item_round_icon = null;
    target.work_order_tv_item_title = null;
    target.work_order_tv_item_message = null;
    target.work_order_tv_item_status = null;

    this.target = null;
  }
}
