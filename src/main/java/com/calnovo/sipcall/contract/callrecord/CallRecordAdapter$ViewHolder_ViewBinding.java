/*
 * Binds the four views of one call record row onto a CallRecordAdapter.ViewHolder and clears them
 * again on unbind. Every lookup is required and type-checked, so a missing id or a view of the
 * wrong class throws while the row is being created. There are no click handlers here; the adapter
 * sets those itself on each bind.
 */
package com.calnovo.sipcall.contract.callrecord;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnovo.sipcall.R;

public class CallRecordAdapter$ViewHolder_ViewBinding<T extends CallRecordAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public CallRecordAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.call_record_item_tv_title = Utils.findRequiredViewAsType(source, R.id.call_record_item_tv_title, "field 'call_record_item_tv_title'", TextView.class);
    target.call_record_item_tv_date = Utils.findRequiredViewAsType(source, R.id.call_record_item_tv_date, "field 'call_record_item_tv_date'", TextView.class);
    target.call_record_item_iv_icon = Utils.findRequiredViewAsType(source, R.id.call_record_item_iv_icon, "field 'call_record_item_iv_icon'", ImageView.class);
    target.call_record_item_iv_right_button = Utils.findRequiredViewAsType(source, R.id.call_record_item_iv_right_button, "field 'call_record_item_iv_right_button'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.call_record_item_tv_title = null;
    target.call_record_item_tv_date = null;
    target.call_record_item_iv_icon = null;
    target.call_record_item_iv_right_button = null;

    this.target = null;
  }
}
