/*
 * Binds the three views of one blacklist row to a BlackListAdapter.ViewHolder and later clears
 * them. The constructor looks each view up by id under the row's root view and stores it in the
 * matching holder field. unbind nulls those fields and drops the stored target.
 */
package com.calnovo.sipcall.contract.blacklist;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnovo.sipcall.R;

public class BlackListAdapter$ViewHolder_ViewBinding<T extends BlackListAdapter.ViewHolder> implements Unbinder {
    protected T target;

    public BlackListAdapter$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the field, if the id is missing from the row
        // layout or the view is not of the given class.
        target.blacklist_item_title = Utils.findRequiredViewAsType(source, R.id.blacklist_item_title, "field 'blacklist_item_title'", TextView.class);
        target.blacklist_item_message = Utils.findRequiredViewAsType(source, R.id.blacklist_item_message, "field 'blacklist_item_message'", TextView.class);
        target.blacklist_item_check = Utils.findRequiredViewAsType(source, R.id.blacklist_item_check, "field 'blacklist_item_check'", CheckBox.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws, so each binding can be cleared
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.blacklist_item_title = null;
        target.blacklist_item_message = null;
        target.blacklist_item_check = null;

        this.target = null;
    }
}
