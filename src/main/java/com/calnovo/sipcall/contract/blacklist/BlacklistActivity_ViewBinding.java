/*
 * Binds the blacklist screen's views and click handlers onto a BlacklistActivity and releases them
 * again. The constructor looks up ten views by id inside the source view and writes each into a
 * field of the activity. It also attaches debounced click listeners to four of them, which call
 * onEditClick, onDeleteItemClick, onAddNumberClick and onBackClick on the activity. The binding
 * keeps its own references to those four views, because unbind clears the activity's fields first
 * and still needs the views to detach the listeners. unbind is valid only once, after
 * construction.
 */
package com.calnovo.sipcall.contract.blacklist;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnovo.sipcall.R;

public class BlacklistActivity_ViewBinding<T extends BlacklistActivity> implements Unbinder {
    /**
     * Set in the constructor and cleared at the end of unbind, so null here means the bindings
     * have already been released.
     */
    protected T target;
    /**
     * These four fields are the only views this binding holds directly, one for each view that
     * gets a listener.
     */
    private View editView;
    private View deleteItemView;
    private View addNumberMenuView;
    private View backView;

    public BlacklistActivity_ViewBinding(final T target, View source) {
        this.target = target;
        // Utils.findRequiredView throws IllegalStateException, quoting the description string,
        // when the id is absent from source. If that happens partway through, the fields and
        // listeners set before the failure stay in place and no binding object is returned.
        target.blacklist_root_list = Utils.findRequiredView(source, R.id.blacklist_root_list, "field 'blacklist_root_list'");
        target.blacklist_root_add_number = Utils.findRequiredView(source, R.id.blacklist_root_add_number, "field 'blacklist_root_add_number'");
        target.blacklist_tv_list_empty = Utils.findRequiredViewAsType(source, R.id.blacklist_tv_list_empty, "field 'blacklist_tv_list_empty'", TextView.class);
        target.blacklist_recycler_view_list = Utils.findRequiredViewAsType(source, R.id.blacklist_recycler_view_list, "field 'blacklist_recycler_view_list'", RecyclerView.class);
        target.blacklist_et_number = Utils.findRequiredViewAsType(source, R.id.blacklist_et_number, "field 'blacklist_et_number'", EditText.class);
        target.blacklist_et_name = Utils.findRequiredViewAsType(source, R.id.blacklist_et_name, "field 'blacklist_et_name'", EditText.class);
        // Clickable views are found untyped first so the same View can be stored here for unbind
        // and also cast to TextView for the activity field. castView throws if the view is not a
        // TextView.
        View view = Utils.findRequiredView(source, R.id.blacklist_tv_edit, "field 'blacklist_tv_edit' and method 'onEditClick'");
        target.blacklist_tv_edit = Utils.castView(view, R.id.blacklist_tv_edit, "field 'blacklist_tv_edit'", TextView.class);
        editView = view;
        // The anonymous listener captures target, so the view keeps the activity reachable until
        // unbind removes the listener. DebouncingOnClickListener drops rapid repeat clicks before
        // calling doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEditClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.blacklist_tv_delete_item, "field 'blacklist_tv_delete_item' and method 'onDeleteItemClick'");
        target.blacklist_tv_delete_item = Utils.castView(view, R.id.blacklist_tv_delete_item, "field 'blacklist_tv_delete_item'", TextView.class);
        deleteItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDeleteItemClick();
            }
        });
        // The add-number menu and the back view are stored as plain Views, so no cast is needed
        // before attaching their listeners.
        view = Utils.findRequiredView(source, R.id.blacklist_root_add_number_menu, "field 'blacklist_root_add_number_menu' and method 'onAddNumberClick'");
        target.blacklist_root_add_number_menu = view;
        addNumberMenuView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddNumberClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.blacklist_iv_back, "field 'blacklist_iv_back' and method 'onBackClick'");
        target.blacklist_iv_back = view;
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind call fails here instead of dereferencing views that were already set to
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.blacklist_root_list = null;
        target.blacklist_root_add_number = null;
        target.blacklist_tv_list_empty = null;
        target.blacklist_recycler_view_list = null;
        target.blacklist_et_number = null;
        target.blacklist_et_name = null;
        target.blacklist_tv_edit = null;
        target.blacklist_tv_delete_item = null;
        target.blacklist_root_add_number_menu = null;
        target.blacklist_iv_back = null;

        // Removing each listener breaks the view-to-listener-to-activity chain, so a view that
        // outlives the activity no longer keeps it alive.
        editView.setOnClickListener(null);
        editView = null;
        deleteItemView.setOnClickListener(null);
        deleteItemView = null;
        addNumberMenuView.setOnClickListener(null);
        addNumberMenuView = null;
        backView.setOnClickListener(null);
        backView = null;

        // Clearing target is what makes any further unbind call throw.
        this.target = null;
    }
}
