/*
 * Binds the three views of a call record row into a CallRecordAdapter.ViewHolder, and later clears
 * them. The constructor looks the views up from the row view. unbind nulls them along with the
 * stored target, so a second unbind throws.
 */
package com.calnovo.sipcall.contract.transfer;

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

    // findRequiredViewAsType throws, naming the quoted field, when the id is absent or the view
    // has another type, so a layout without these ids fails as soon as the holder is built.
    target.call_transfer_record_item_tv_title = Utils.findRequiredViewAsType(source, R.id.call_transfer_record_item_tv_title, "field 'call_transfer_record_item_tv_title'", TextView.class);
    target.call_transfer_record_item_tv_date = Utils.findRequiredViewAsType(source, R.id.call_transfer_record_item_tv_date, "field 'call_transfer_record_item_tv_date'", TextView.class);
    target.call_transfer_record_item_iv_icon = Utils.findRequiredViewAsType(source, R.id.call_transfer_record_item_iv_icon, "field 'call_transfer_record_item_iv_icon'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.call_transfer_record_item_tv_title = null;
    target.call_transfer_record_item_tv_date = null;
    target.call_transfer_record_item_iv_icon = null;

    this.target = null;
  }
}
