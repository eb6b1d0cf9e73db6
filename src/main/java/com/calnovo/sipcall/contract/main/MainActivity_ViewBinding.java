/*
 * Connects MainActivity's layout to its view fields and tab handlers. The constructor looks up
 * eleven views by id and stores them in the target's fields. It then finds the five tab roots,
 * keeps each one and attaches a debouncing listener that calls the matching handler. unbind
 * reverses all of this: it clears the fields, detaches the listeners and drops the views, and it
 * may run only once per binding.
 */
package com.calnovo.sipcall.contract.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnovo.sipcall.R;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind call is detected.
     */
    protected T target;
    /**
     * The tab roots are kept so that unbind can remove the listeners from the same views.
     */
    private View dialerView;
    private View contactView;
    private View callRecordView;
    private View settingView;
    private View messageView;

    /**
     * Binds the fragment container, the five tab icons and labels, and one click root per tab.
     */
    public MainActivity_ViewBinding(final T target, View source) {
        this.target = target;
        // findRequiredViewAsType throws when the id is missing or the view has another type, and
        // the quoted text names the field in that error.
        target.main_frame_layout_contract = Utils.findRequiredViewAsType(source, R.id.main_frame_layout_contract, "field 'main_frame_layout_contract'", FrameLayout.class);
        target.main_iv_dialer = Utils.findRequiredViewAsType(source, R.id.main_iv_dialer, "field 'main_iv_dialer'", ImageView.class);
        target.main_iv_contact = Utils.findRequiredViewAsType(source, R.id.main_iv_contact, "field 'main_iv_contact'", ImageView.class);
        target.main_iv_call_record = Utils.findRequiredViewAsType(source, R.id.main_iv_call_record, "field 'main_iv_call_record'", ImageView.class);
        target.main_iv_setting = Utils.findRequiredViewAsType(source, R.id.main_iv_setting, "field 'main_iv_setting'", ImageView.class);
        target.main_iv_message = Utils.findRequiredViewAsType(source, R.id.main_iv_message, "field 'main_iv_message'", ImageView.class);
        target.main_tv_dialer = Utils.findRequiredViewAsType(source, R.id.main_tv_dialer, "field 'main_tv_dialer'", TextView.class);
        target.main_tv_contact = Utils.findRequiredViewAsType(source, R.id.main_tv_contact, "field 'main_tv_contact'", TextView.class);
        target.main_tv_call_record = Utils.findRequiredViewAsType(source, R.id.main_tv_call_record, "field 'main_tv_call_record'", TextView.class);
        target.main_tv_setting = Utils.findRequiredViewAsType(source, R.id.main_tv_setting, "field 'main_tv_setting'", TextView.class);
        target.main_tv_message = Utils.findRequiredViewAsType(source, R.id.main_tv_message, "field 'main_tv_message'", TextView.class);
        // The description names the handler, for the error thrown when the view with this id is
        // missing.
        View view = Utils.findRequiredView(source, R.id.main_root_dialer, "method 'onDialerClick'");
        dialerView = view;
        // DebouncingOnClickListener ignores further clicks on any debounced view until the main
        // thread runs its posted re-enable, so a fast double tap switches tabs once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDialerClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.main_root_contact, "method 'onContactClick'");
        contactView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onContactClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.main_root_call_record, "method 'onCallRecordClick'");
        callRecordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCallRecordClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.main_root_setting, "method 'onSettingClick'");
        settingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSettingClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.main_root_message, "method 'onMessageClick'");
        messageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMessageClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Guards against a second unbind, which would otherwise call setOnClickListener on views
        // that were already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the fields drops the references to the activity's views, and any later use of
        // them fails fast.
        target.main_frame_layout_contract = null;
        target.main_iv_dialer = null;
        target.main_iv_contact = null;
        target.main_iv_call_record = null;
        target.main_iv_setting = null;
        target.main_iv_message = null;
        target.main_tv_dialer = null;
        target.main_tv_contact = null;
        target.main_tv_call_record = null;
        target.main_tv_setting = null;
        target.main_tv_message = null;

        // The listener is removed before the view is dropped, because the listener holds the
        // target.
        dialerView.setOnClickListener(null);
        dialerView = null;
        contactView.setOnClickListener(null);
        contactView = null;
        callRecordView.setOnClickListener(null);
        callRecordView = null;
        settingView.setOnClickListener(null);
        settingView = null;
        messageView.setOnClickListener(null);
        messageView = null;

        // Cleared last, so the guard at the top reports only bindings that have already been fully
        // torn down.
        this.target = null;
    }
}
