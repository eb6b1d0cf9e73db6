/*
 * Binds the views of one call record detail row into a ViewHolder's fields and clears them again.
 * The constructor looks up four views by id inside the source view and stores them on the target,
 * three of them as TextView. unbind sets those fields back to null and drops the target, so it can
 * be called only once per binding.
 */
package com.calnovo.sipcall.contract.callrecord;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnovo.sipcall.R;

public class CallRecordDetailAdapter$ViewHolder_ViewBinding<T extends CallRecordDetailAdapter.ViewHolder> implements Unbinder {
    protected T target;

    public CallRecordDetailAdapter$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;
        // The lookup throws an exception when the id is not found under source or the view has the
        // wrong type. The quoted text names the field in that message.
        target.call_record_detail_item_tv_status = Utils.findRequiredViewAsType(source, R.id.call_record_detail_item_tv_status, "field 'call_record_detail_item_tv_status'", TextView.class);
        target.call_record_detail_item_tv_date = Utils.findRequiredViewAsType(source, R.id.call_record_detail_item_tv_date, "field 'call_record_detail_item_tv_date'", TextView.class);
        target.call_record_detail_item_tv_local_number = Utils.findRequiredViewAsType(source, R.id.call_record_detail_item_tv_local_number, "field 'call_record_detail_item_tv_local_number'", TextView.class);
        // The divide line is stored as a plain View, so it gets no type check.
        target.call_record_detail_item_divide_line = Utils.findRequiredView(source, R.id.call_record_detail_item_divide_line, "field 'call_record_detail_item_divide_line'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws instead of clearing anything.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.call_record_detail_item_tv_status = null;
        target.call_record_detail_item_tv_date = null;
        target.call_record_detail_item_tv_local_number = null;
        target.call_record_detail_item_divide_line = null;

        this.target = null;
    }
}
