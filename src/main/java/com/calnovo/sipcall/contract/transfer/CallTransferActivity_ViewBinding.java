/*
 * Wires the call-transfer screen's views into fields of the activity and routes their clicks to
 * its handler methods, using ButterKnife's runtime helpers. The constructor does every lookup and
 * listener setup against the given source view, and unbind undoes all of it. Each lookup is
 * required: if the layout lacks an id, the lookup throws and the quoted description names the
 * field or method that needed it. Clickable views are also kept in private fields of their own, so
 * unbind can detach their listeners even when the activity has no field for that view.
 */
package com.calnovo.sipcall.contract.transfer;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnovo.sipcall.R;

/**
 * T is the activity that receives the view references and handles the clicks; every anonymous
 * listener below captures it, so the activity stays reachable from those views until unbind
 * detaches them.
 */
public class CallTransferActivity_ViewBinding<T extends CallTransferActivity> implements Unbinder {
    /**
     * Set in the constructor and cleared at the end of unbind; unbind treats null here as already
     * unbound and refuses to run again.
     */
    protected T target;

    /**
     * Each of these holds one view that got a listener, so unbind can remove it; several of them,
     * such as the dial, delete and digit keys, have no matching field on the target.
     */
    private View view2131361950;
    private View view2131361977;
    private View view2131361976;
    private View view2131361973;
    private View view2131361970;
    private View view2131361951;
    private View view2131361953;
    private View view2131361954;
    private View view2131361955;
    private View view2131361956;
    private View view2131361957;
    private View view2131361958;
    private View view2131361959;
    private View view2131361960;
    private View view2131361961;
    private View view2131361952;
    private View view2131361962;
    private View view2131361963;

    /**
     * Binding stops at the first missing or wrongly typed view by throwing, so the fields and
     * listeners before it stay set on the target while the rest stay unset.
     */
    public CallTransferActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.caLL_transfer_root_contact_page = Utils.findRequiredView(source, R.id.caLL_transfer_root_contact_page, "field 'caLL_transfer_root_contact_page'");
        target.call_transfer_root_dial_page = Utils.findRequiredView(source, R.id.call_transfer_root_dial_page, "field 'call_transfer_root_dial_page'");
        target.call_transfer_recycler_view_records = Utils.findRequiredViewAsType(source, R.id.call_transfer_recycler_view_records, "field 'call_transfer_recycler_view_records'", RecyclerView.class);
        target.call_transfer_root_dialpad = Utils.findRequiredView(source, R.id.call_transfer_root_dialpad, "field 'call_transfer_root_dialpad'");
        // The same view object goes into the target's field and into the private field below, so
        // clearing the target's field in unbind still leaves a reference for removing the
        // listener.
        View view = Utils.findRequiredView(source, R.id.call_transfer_btn_show_dialpad, "field 'call_transfer_btn_show_dialpad' and method 'onShowDialpadClick'");
        target.call_transfer_btn_show_dialpad = view;
        view2131361950 = view;
        // ButterKnife's debouncing listener lets one click through and ignores further debounced
        // clicks until a re-enable posted to the main thread runs, so a fast double tap calls the
        // handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onShowDialpadClick();
            }
        });
        target.call_transfer_tv_dial_number = Utils.findRequiredViewAsType(source, R.id.call_transfer_tv_dial_number, "field 'call_transfer_tv_dial_number'", TextView.class);
        target.call_transfer_recycler_view_contact = Utils.findRequiredViewAsType(source, R.id.call_transfer_recycler_view_contact, "field 'call_transfer_recycler_view_contact'", RecyclerView.class);
        target.call_transfer_recycler_view_contact_sort = Utils.findRequiredViewAsType(source, R.id.call_transfer_recycler_view_contact_sort, "field 'call_transfer_recycler_view_contact_sort'", RecyclerView.class);
        target.call_transfer_tv_no_contact = Utils.findRequiredViewAsType(source, R.id.call_transfer_tv_no_contact, "field 'call_transfer_tv_no_contact'", TextView.class);
        view = Utils.findRequiredView(source, R.id.call_transfer_tv_title_dial, "field 'call_transfer_tv_title_dial' and method 'onDialTitleClick'");
        // castView throws if the found view is not a TextView, using the description to name the
        // field, so changing the widget type in the layout fails here rather than at first use.
        target.call_transfer_tv_title_dial = Utils.castView(view, R.id.call_transfer_tv_title_dial, "field 'call_transfer_tv_title_dial'", TextView.class);
        view2131361977 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDialTitleClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.call_transfer_tv_title_contact, "field 'call_transfer_tv_title_contact' and method 'onContactTitleClick'");
        target.call_transfer_tv_title_contact = Utils.castView(view, R.id.call_transfer_tv_title_contact, "field 'call_transfer_tv_title_contact'", TextView.class);
        view2131361976 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onContactTitleClick();
            }
        });
        // This view is bound only for its click; the target gets no field for it.
        view = Utils.findRequiredView(source, R.id.call_transfer_root_hide_dialpad, "method 'hideDialpad'");
        view2131361973 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.hideDialpad();
            }
        });
        view = Utils.findRequiredView(source, R.id.call_transfer_root_dial, "method 'onDialClick'");
        view2131361970 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDialClick();
            }
        });
        // The delete key gets both a short click and a long click, and each has its own handler on
        // the target.
        view = Utils.findRequiredView(source, R.id.call_transfer_dialpad_delete, "method 'onNumberDeleteClick' and method 'onDialpadDeleteLongClick'");
        view2131361951 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNumberDeleteClick();
            }
        });
        // The long click uses a plain listener, not the debouncing one. The handler's boolean goes
        // straight back to the framework: true marks the long press as consumed, so no short click
        // follows it.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                return target.onDialpadDeleteLongClick();
            }
        });
        // The twelve dialpad keys, digits 1 to 9, then 0, asterisk and pound, each call their own
        // handler rather than a shared one that takes the key.
        view = Utils.findRequiredView(source, R.id.call_transfer_dialpad_number_1, "method 'onNumber1Click'");
        view2131361953 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNumber1Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.call_transfer_dialpad_number_2, "method 'onNumber2Click'");
        view2131361954 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNumber2Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.call_transfer_dialpad_number_3, "method 'onNumber3Click'");
        view2131361955 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNumber3Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.call_transfer_dialpad_number_4, "method 'onNumber4Click'");
        view2131361956 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNumber4Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.call_transfer_dialpad_number_5, "method 'onNumber5Click'");
        view2131361957 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNumber5Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.call_transfer_dialpad_number_6, "method 'onNumber6Click'");
        view2131361958 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNumber6Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.call_transfer_dialpad_number_7, "method 'onNumber7Click'");
        view2131361959 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNumber7Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.call_transfer_dialpad_number_8, "method 'onNumber8Click'");
        view2131361960 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNumber8Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.call_transfer_dialpad_number_9, "method 'onNumber9Click'");
        view2131361961 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNumber9Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.call_transfer_dialpad_number_0, "method 'onNumber0Click'");
        view2131361952 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNumber0Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.call_transfer_dialpad_number_asterisk, "method 'onAsteriskClick'");
        view2131361962 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAsteriskClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.call_transfer_dialpad_number_pound_key, "method 'onPoundKeyClick'");
        view2131361963 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPoundKeyClick();
            }
        });
    }

    /**
     * Unbinding must happen at most once; it drops the target's view references and detaches every
     * listener set in the constructor, so the views no longer hold the activity.
     */
    @Override
    public void unbind() {
        T target = this.target;
        // A second call fails here, before any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulls only the fields that were assigned on the target; views bound for clicks alone
        // have no target field to clear.
        target.caLL_transfer_root_contact_page = null;
        target.call_transfer_root_dial_page = null;
        target.call_transfer_recycler_view_records = null;
        target.call_transfer_root_dialpad = null;
        target.call_transfer_btn_show_dialpad = null;
        target.call_transfer_tv_dial_number = null;
        target.call_transfer_recycler_view_contact = null;
        target.call_transfer_recycler_view_contact_sort = null;
        target.call_transfer_tv_no_contact = null;
        target.call_transfer_tv_title_dial = null;
        target.call_transfer_tv_title_contact = null;

        // Removing each listener matters because the anonymous listeners capture the target, and a
        // view that outlives the activity would otherwise keep it reachable.
        view2131361950.setOnClickListener(null);
        view2131361950 = null;
        view2131361977.setOnClickListener(null);
        view2131361977 = null;
        view2131361976.setOnClickListener(null);
        view2131361976 = null;
        view2131361973.setOnClickListener(null);
        view2131361973 = null;
        view2131361970.setOnClickListener(null);
        view2131361970 = null;
        view2131361951.setOnClickListener(null);
        // The delete key is the only view with a long-click listener, so it is the only one that
        // needs a second removal.
        view2131361951.setOnLongClickListener(null);
        view2131361951 = null;
        view2131361953.setOnClickListener(null);
        view2131361953 = null;
        view2131361954.setOnClickListener(null);
        view2131361954 = null;
        view2131361955.setOnClickListener(null);
        view2131361955 = null;
        view2131361956.setOnClickListener(null);
        view2131361956 = null;
        view2131361957.setOnClickListener(null);
        view2131361957 = null;
        view2131361958.setOnClickListener(null);
        view2131361958 = null;
        view2131361959.setOnClickListener(null);
        view2131361959 = null;
        view2131361960.setOnClickListener(null);
        view2131361960 = null;
        view2131361961.setOnClickListener(null);
        view2131361961 = null;
        view2131361952.setOnClickListener(null);
        view2131361952 = null;
        view2131361962.setOnClickListener(null);
        view2131361962 = null;
        view2131361963.setOnClickListener(null);
        view2131361963 = null;

        // Cleared last, so the guard above sees a finished unbind on any later call.
        this.target = null;
    }
}
