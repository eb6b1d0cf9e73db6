/*
 * Connects DialerFragment to its inflated layout. The constructor looks up each annotated view by
 * id and stores it into the fragment's fields. It also attaches click listeners that forward to
 * the fragment's key, call and message handlers. It keeps its own reference to every clickable
 * view, so unbind can detach those listeners and null both those references and the fragment's
 * fields. A second call to unbind throws rather than clearing again.
 */
package com.calnovo.sipcall.contract.dialer;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnovo.sipcall.R;

/**
 * Typed on T so that subclasses of DialerFragment can be bound as well. The target stays
 * referenced until unbind clears it.
 */
public class DialerFragment_ViewBinding<T extends DialerFragment> implements Unbinder {
  protected T target;

  /**
   * These clickable views are held here only so unbind can remove their listeners; the fragment
   * has no fields for them.
   */
  private View number0View;

  private View number1View;

  private View number2View;

  private View number3View;

  private View number4View;

  private View number5View;

  private View number6View;

  private View number7View;

  private View number8View;

  private View number9View;

  private View asteriskView;

  private View poundKeyView;

  private View audioCallView;

  private View videoCallView;

  private View messageView;

  public DialerFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Each lookup fails with the quoted description when the id is absent from source or the view
    // is not of the requested class. A layout mismatch therefore shows up at bind time rather than
    // as a later null field.
    target.dialer_tv_dial_number = Utils.findRequiredViewAsType(source, R.id.dialer_tv_dial_number, "field 'dialer_tv_dial_number'", TextView.class);
    target.dialer_iv_delete = Utils.findRequiredViewAsType(source, R.id.dialer_iv_delete, "field 'dialer_iv_delete'", ImageView.class);
    target.dialer_tv_default_account = Utils.findRequiredViewAsType(source, R.id.dialer_tv_default_account, "field 'dialer_tv_default_account'", TextView.class);
    target.dialer_iv_register_status = Utils.findRequiredViewAsType(source, R.id.dialer_iv_register_status, "field 'dialer_iv_register_status'", ImageView.class);
    target.dialer_root_register_status = Utils.findRequiredViewAsType(source, R.id.dialer_root_register_status, "field 'dialer_root_register_status'", LinearLayout.class);
    // One local is reused for every clickable view. Each result must be stored in its own field
    // before the next lookup, or unbind would have no handle to detach.
    View view;
    view = Utils.findRequiredView(source, R.id.dialer_root_number_0, "method 'onNumber0Click'");
    number0View = view;
    // The debouncing listener drops a click delivered before the main thread has re-enabled clicks
    // after the previous one, so rapid repeated taps on any bound button may be ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNumber0Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialer_root_number_1, "method 'onNumber1Click'");
    number1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNumber1Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialer_root_number_2, "method 'onNumber2Click'");
    number2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNumber2Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialer_root_number_3, "method 'onNumber3Click'");
    number3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNumber3Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialer_root_number_4, "method 'onNumber4Click'");
    number4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNumber4Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialer_root_number_5, "method 'onNumber5Click'");
    number5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNumber5Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialer_root_number_6, "method 'onNumber6Click'");
    number6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNumber6Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialer_root_number_7, "method 'onNumber7Click'");
    number7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNumber7Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialer_root_number_8, "method 'onNumber8Click'");
    number8View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNumber8Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialer_root_number_9, "method 'onNumber9Click'");
    number9View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNumber9Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialer_root_number_asterisk, "method 'onNumberAsteriskClick'");
    asteriskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNumberAsteriskClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialer_root_number_pound_key, "method 'onNumberPoundKeyClick'");
    poundKeyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNumberPoundKeyClick();
      }
    });
    // The call and message buttons use the same debounced forwarding as the keys, which limits how
    // quickly a second call or message screen can be triggered.
    view = Utils.findRequiredView(source, R.id.dialer_iv_audio_call, "method 'onAudioDialClick'");
    audioCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAudioDialClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialer_iv_video_call, "method 'onVideoDialClick'");
    videoCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVideoDialClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialer_iv_message, "method 'onMessageClick'");
    messageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMessageClick();
      }
    });
  }

  /**
   * Reverses the constructor. A null target means this binding was already cleared, so a repeat
   * call throws instead of touching views that were released.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the injected fields stops the fragment from holding on to the old view tree.
    target.dialer_tv_dial_number = null;
    target.dialer_iv_delete = null;
    target.dialer_tv_default_account = null;
    target.dialer_iv_register_status = null;
    target.dialer_root_register_status = null;

    // Each view's listener is removed before its handle is nulled. This drops the view's reference
    // back to target through the anonymous listener class.
    number0View.setOnClickListener(null);
    number0View = null;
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
    asteriskView.setOnClickListener(null);
    asteriskView = null;
    poundKeyView.setOnClickListener(null);
    poundKeyView = null;
    audioCallView.setOnClickListener(null);
    audioCallView = null;
    videoCallView.setOnClickListener(null);
    videoCallView = null;
    messageView.setOnClickListener(null);
    messageView = null;

    // Cleared last, so the guard at the top trips only after every field and listener has been
    // released.
    this.target = null;
  }
}
