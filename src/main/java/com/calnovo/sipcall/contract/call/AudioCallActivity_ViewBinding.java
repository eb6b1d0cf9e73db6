/*
 * Binds the audio call screen's views and click handlers onto an AudioCallActivity and releases
 * them on unbind. The constructor looks up thirty-four views by id inside the source view and
 * writes each into an activity field. Twenty-one of those views also get a debounced click
 * listener that forwards to a matching handler on the activity: the mute, dialpad and hf buttons,
 * the ten digit keys, the asterisk and pound keys, the hide-dialpad label, and the hangup, answer,
 * hold, transfer and record buttons. The binding keeps those twenty-one views in its own fields so
 * unbind can detach their listeners after clearing the activity's fields. unbind may run once
 * after construction, and a second call throws.
 */
package com.calnovo.sipcall.contract.call;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnovo.sipcall.R;

public class AudioCallActivity_ViewBinding<T extends AudioCallActivity> implements Unbinder {
    /**
     * Non-null from construction until the end of unbind; unbind relies on this field to detect a
     * repeated call.
     */
    protected T target;
    /**
     * Each of these fields holds exactly one view that received a click listener in the
     * constructor. unbind reads them after the activity's own fields are already null.
     */
    private View muteView;
    private View dialpadView;
    private View hfView;
    private View number1View;
    private View number2View;
    private View number3View;
    private View number4View;
    private View number5View;
    private View number6View;
    private View number7View;
    private View number8View;
    private View number9View;
    private View number0View;
    private View asteriskView;
    private View poundKeyView;
    private View hideDialpadView;
    private View hangupView;
    private View answerView;
    private View holdView;
    private View transferView;
    private View recordView;

    public AudioCallActivity_ViewBinding(final T target, View source) {
        this.target = target;
        // Every lookup is required. A missing id throws IllegalStateException, quoting the
        // description, and leaves any earlier assignments and listeners in place, with no binding
        // returned to the caller.
        target.call_root = Utils.findRequiredView(source, R.id.call_root, "field 'call_root'");
        // The pattern for clickable views is to find the untyped View, cast it for the activity
        // field (castView throws on a type mismatch), keep the untyped reference for unbind, and
        // then attach the listener.
        View view = Utils.findRequiredView(source, R.id.call_iv_mute, "field 'call_iv_mute' and method 'onMuteClick'");
        target.call_iv_mute = Utils.castView(view, R.id.call_iv_mute, "field 'call_iv_mute'", ImageView.class);
        muteView = view;
        // The anonymous listener holds target, so until unbind the view keeps the activity
        // reachable. DebouncingOnClickListener ignores rapid repeat clicks before calling doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMuteClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.call_iv_dialpad, "field 'call_iv_dialpad' and method 'onDialpadClick'");
        target.call_iv_dialpad = Utils.castView(view, R.id.call_iv_dialpad, "field 'call_iv_dialpad'", ImageView.class);
        dialpadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDialpadClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.call_iv_hf, "field 'call_iv_hf' and method 'onHFClick'");
        target.call_iv_hf = Utils.castView(view, R.id.call_iv_hf, "field 'call_iv_hf'", ImageView.class);
        hfView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onHFClick();
            }
        });
        // Each key from 1 to 9, then 0, asterisk and pound, is bound as a ViewGroup with its own
        // listener and its own handler method on the activity. No handler receives the digit as an
        // argument, so adding a key means adding a new id, field, handler and unbind step.
        view = Utils.findRequiredView(source, R.id.call_root_number_1, "field 'call_root_number_1' and method 'onNumber1Click'");
        target.call_root_number_1 = Utils.castView(view, R.id.call_root_number_1, "field 'call_root_number_1'", ViewGroup.class);
        number1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNumber1Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.call_root_number_2, "field 'call_root_number_2' and method 'onNumber2Click'");
        target.call_root_number_2 = Utils.castView(view, R.id.call_root_number_2, "field 'call_root_number_2'", ViewGroup.class);
        number2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNumber2Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.call_root_number_3, "field 'call_root_number_3' and method 'onNumber3Click'");
        target.call_root_number_3 = Utils.castView(view, R.id.call_root_number_3, "field 'call_root_number_3'", ViewGroup.class);
        number3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNumber3Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.call_root_number_4, "field 'call_root_number_4' and method 'onNumber4Click'");
        target.call_root_number_4 = Utils.castView(view, R.id.call_root_number_4, "field 'call_root_number_4'", ViewGroup.class);
        number4View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNumber4Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.call_root_number_5, "field 'call_root_number_5' and method 'onNumber5Click'");
        target.call_root_number_5 = Utils.castView(view, R.id.call_root_number_5, "field 'call_root_number_5'", ViewGroup.class);
        number5View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNumber5Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.call_root_number_6, "field 'call_root_number_6' and method 'onNumber6Click'");
        target.call_root_number_6 = Utils.castView(view, R.id.call_root_number_6, "field 'call_root_number_6'", ViewGroup.class);
        number6View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNumber6Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.call_root_number_7, "field 'call_root_number_7' and method 'onNumber7Click'");
        target.call_root_number_7 = Utils.castView(view, R.id.call_root_number_7, "field 'call_root_number_7'", ViewGroup.class);
        number7View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNumber7Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.call_root_number_8, "field 'call_root_number_8' and method 'onNumber8Click'");
        target.call_root_number_8 = Utils.castView(view, R.id.call_root_number_8, "field 'call_root_number_8'", ViewGroup.class);
        number8View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNumber8Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.call_root_number_9, "field 'call_root_number_9' and method 'onNumber9Click'");
        target.call_root_number_9 = Utils.castView(view, R.id.call_root_number_9, "field 'call_root_number_9'", ViewGroup.class);
        number9View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNumber9Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.call_root_number_0, "field 'call_root_number_0' and method 'onNumber0Click'");
        target.call_root_number_0 = Utils.castView(view, R.id.call_root_number_0, "field 'call_root_number_0'", ViewGroup.class);
        number0View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNumber0Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.call_root_number_asterisk, "field 'call_root_number_asterisk' and method 'onNumberAsteriskClick'");
        target.call_root_number_asterisk = Utils.castView(view, R.id.call_root_number_asterisk, "field 'call_root_number_asterisk'", ViewGroup.class);
        asteriskView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNumberAsteriskClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.call_root_number_pound_key, "field 'call_root_number_pound_key' and method 'onNumberPoundKeyClick'");
        target.call_root_number_pound_key = Utils.castView(view, R.id.call_root_number_pound_key, "field 'call_root_number_pound_key'", ViewGroup.class);
        poundKeyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNumberPoundKeyClick();
            }
        });
        // The activity field is named cal_tv_hide_dialpad while the layout id is
        // R.id.call_tv_hide_dialpad. Each name has to match its own side exactly, so renaming one
        // does not rename the other.
        view = Utils.findRequiredView(source, R.id.call_tv_hide_dialpad, "field 'cal_tv_hide_dialpad' and method 'onHideDialpadClick'");
        target.cal_tv_hide_dialpad = Utils.castView(view, R.id.call_tv_hide_dialpad, "field 'cal_tv_hide_dialpad'", TextView.class);
        hideDialpadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onHideDialpadClick();
            }
        });
        // Function-button and dialpad containers are bound without listeners, so no extra
        // reference is kept for them.
        target.call_root_function_btn = Utils.findRequiredView(source, R.id.call_root_function_btn, "field 'call_root_function_btn'");
        target.call_root_dialpad = Utils.findRequiredView(source, R.id.call_root_dialpad, "field 'call_root_dialpad'");
        // Hangup and answer are bound like the other buttons. Their handlers run only after the
        // debounce check, so a fast double tap yields a single onHangupClick or onAnswerClick
        // call.
        view = Utils.findRequiredView(source, R.id.call_iv_hangup, "field 'call_iv_hangup' and method 'onHangupClick'");
        target.call_iv_hangup = Utils.castView(view, R.id.call_iv_hangup, "field 'call_iv_hangup'", ImageView.class);
        hangupView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onHangupClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.call_iv_answer, "field 'call_iv_answer' and method 'onAnswerClick'");
        target.call_iv_answer = Utils.castView(view, R.id.call_iv_answer, "field 'call_iv_answer'", ImageView.class);
        answerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAnswerClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.call_iv_hold, "field 'call_iv_hold' and method 'onHoldClick'");
        target.call_iv_hold = Utils.castView(view, R.id.call_iv_hold, "field 'call_iv_hold'", ImageView.class);
        holdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onHoldClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.call_iv_transfer, "field 'call_iv_transfer' and method 'onTransferClick'");
        target.call_iv_transfer = Utils.castView(view, R.id.call_iv_transfer, "field 'call_iv_transfer'", ImageView.class);
        transferView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTransferClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.call_iv_record, "field 'call_iv_record' and method 'onRecordClick'");
        target.call_iv_record = Utils.castView(view, R.id.call_iv_record, "field 'call_iv_record'", ImageView.class);
        recordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRecordClick();
            }
        });
        // From here to the end, the views only need a field. They are looked up with
        // findRequiredViewAsType, which finds and casts in one step and throws if the id is
        // missing or the type differs.
        target.call_root_answer_hangup = Utils.findRequiredView(source, R.id.call_root_answer_hangup, "field 'call_root_answer_hangup'");
        target.call_tv_status = Utils.findRequiredViewAsType(source, R.id.call_tv_status, "field 'call_tv_status'", TextView.class);
        target.call_tv_dialpad_number_input = Utils.findRequiredViewAsType(source, R.id.call_tv_dialpad_number_input, "field 'call_tv_dialpad_number_input'", TextView.class);
        target.call_tv_name = Utils.findRequiredViewAsType(source, R.id.call_tv_name, "field 'call_tv_name'", TextView.class);
        target.call_tv_mute = Utils.findRequiredViewAsType(source, R.id.call_tv_mute, "field 'call_tv_mute'", TextView.class);
        target.call_tv_hold = Utils.findRequiredViewAsType(source, R.id.call_tv_hold, "field 'call_tv_hold'", TextView.class);
        target.call_tv_hf = Utils.findRequiredViewAsType(source, R.id.call_tv_hf, "field 'call_tv_hf'", TextView.class);
        target.call_tv_transfer = Utils.findRequiredViewAsType(source, R.id.call_tv_transfer, "field 'call_tv_transfer'", TextView.class);
        target.call_tv_dialpad = Utils.findRequiredViewAsType(source, R.id.call_tv_dialpad, "field 'call_tv_dialpad'", TextView.class);
        // After this line all thirty-four activity fields are set and all twenty-one listeners are
        // attached. A failure at any earlier lookup stops the constructor at that point.
        target.call_tv_record = Utils.findRequiredViewAsType(source, R.id.call_tv_record, "field 'call_tv_record'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Guards against a second unbind, because the view fields below are null after the first
        // call and would otherwise fail with NullPointerException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clears all thirty-four activity fields set in the constructor, so the activity stops
        // referring to views from the bound layout. Code in the activity that reads these fields
        // after unbind sees null.
        target.call_root = null;
        target.call_iv_mute = null;
        target.call_iv_dialpad = null;
        target.call_iv_hf = null;
        target.call_root_number_1 = null;
        target.call_root_number_2 = null;
        target.call_root_number_3 = null;
        target.call_root_number_4 = null;
        target.call_root_number_5 = null;
        target.call_root_number_6 = null;
        target.call_root_number_7 = null;
        target.call_root_number_8 = null;
        target.call_root_number_9 = null;
        target.call_root_number_0 = null;
        target.call_root_number_asterisk = null;
        target.call_root_number_pound_key = null;
        target.cal_tv_hide_dialpad = null;
        target.call_root_function_btn = null;
        target.call_root_dialpad = null;
        target.call_iv_hangup = null;
        target.call_iv_answer = null;
        target.call_iv_hold = null;
        target.call_iv_transfer = null;
        target.call_iv_record = null;
        target.call_root_answer_hangup = null;
        target.call_tv_status = null;
        target.call_tv_dialpad_number_input = null;
        target.call_tv_name = null;
        target.call_tv_mute = null;
        target.call_tv_hold = null;
        target.call_tv_hf = null;
        target.call_tv_transfer = null;
        target.call_tv_dialpad = null;
        target.call_tv_record = null;

        // Listeners are detached only through the binding's own view references, because the
        // activity fields have just been cleared. Each setOnClickListener(null) removes the
        // anonymous listener that held target, and nulling the field then releases the view
        // itself.
        muteView.setOnClickListener(null);
        muteView = null;
        dialpadView.setOnClickListener(null);
        dialpadView = null;
        hfView.setOnClickListener(null);
        hfView = null;
        number1View.setOnClickListener(null);
        number1View = null;
        number2View.setOnClickListener(null);
        number2View = null;
        number3View.setOnClickListener(null);
        number3View = null;
        number4View.setOnClickListener(null);
        number4View = null;
        number5View.setOnClickListener(null);
        number5View = null;
        number6View.setOnClickListener(null);
        number6View = null;
        number7View.setOnClickListener(null);
        number7View = null;
        number8View.setOnClickListener(null);
        number8View = null;
        number9View.setOnClickListener(null);
        number9View = null;
        number0View.setOnClickListener(null);
        number0View = null;
        // The asterisk and pound keys follow the same teardown as the digit keys, and every view
        // that got a listener in the constructor is released here.
        asteriskView.setOnClickListener(null);
        asteriskView = null;
        poundKeyView.setOnClickListener(null);
        poundKeyView = null;
        hideDialpadView.setOnClickListener(null);
        hideDialpadView = null;
        hangupView.setOnClickListener(null);
        hangupView = null;
        answerView.setOnClickListener(null);
        answerView = null;
        holdView.setOnClickListener(null);
        holdView = null;
        transferView.setOnClickListener(null);
        transferView = null;
        // Record is the last listener view released; the binding now holds no views.
        recordView.setOnClickListener(null);
        recordView = null;

        // Clearing target last marks the binding as spent, so any further unbind call throws at
        // the guard above.
        this.target = null;
    }
}
