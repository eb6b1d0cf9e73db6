/*
 * Binds the call record detail screen's views onto the target activity and routes its buttons to
 * the activity's handlers: create contact, back, blacklist, delete, audio call, video call and
 * video conference. The constructor does every lookup at once and throws if an id is missing or a
 * typed view has another class. unbind then nulls the six activity fields and removes the seven
 * click listeners, and it may be called only once.
 */
package com.calnovo.sipcall.contract.callrecord;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnovo.sipcall.R;

public class CallRecordDetailActivity_ViewBinding<T extends CallRecordDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Private references to the seven clicked views, kept so unbind can remove their listeners; only
   * the create-contact view is also an activity field.
   */
  private View view2131361906;

  private View view2131361911;

  private View view2131361915;

  private View view2131361920;

  private View view2131361921;

  private View view2131361922;

  private View view2131361923;

  public CallRecordDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.call_record_tv_name = Utils.findRequiredViewAsType(source, R.id.call_record_tv_name, "field 'call_record_tv_name'", TextView.class);
    target.call_record_detail_root_stranger_number = Utils.findRequiredView(source, R.id.call_record_detail_root_stranger_number, "field 'call_record_detail_root_stranger_number'");
    // The create-contact view is stored on the activity as a plain View, so no castView type check
    // is made. The same object is also kept here for its click listener.
    View view = Utils.findRequiredView(source, R.id.call_record_detail_create_contact, "field 'call_record_detail_create_contact' and method 'onCreateContactClick'");
    target.call_record_detail_create_contact = view;
    view2131361906 = view;
    // The debouncing listener ignores a click that arrives before clicks are re-enabled on the
    // main thread. It keeps target reachable from the view until unbind removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCreateContactClick();
      }
    });
    target.call_record_detail_contact_blacklist_divide_line = Utils.findRequiredView(source, R.id.call_record_detail_contact_blacklist_divide_line, "field 'call_record_detail_contact_blacklist_divide_line'");
    target.call_record_detail_recycler_view = Utils.findRequiredViewAsType(source, R.id.call_record_detail_recycler_view, "field 'call_record_detail_recycler_view'", RecyclerView.class);
    target.call_record_detail_tv_blacklist = Utils.findRequiredViewAsType(source, R.id.call_record_detail_tv_blacklist, "field 'call_record_detail_tv_blacklist'", TextView.class);
    // The remaining six views are click targets only; the activity gets no field for them.
    view = Utils.findRequiredView(source, R.id.call_record_iv_back, "method 'onBackClick'");
    view2131361920 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    // Clicks go to the blacklist menu entry, while the separately bound blacklist text view gets
    // no handler here.
    view = Utils.findRequiredView(source, R.id.call_record_detail_menu_blacklist, "method 'onBlacklistClick'");
    view2131361911 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBlacklistClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.call_record_detail_tv_delete, "method 'onDeleteClick'");
    view2131361915 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.call_record_iv_button_audio_call, "method 'onAudioCallClick'");
    view2131361921 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAudioCallClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.call_record_iv_button_video_call, "method 'onVideoCallClick'");
    view2131361922 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVideoCallClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.call_record_iv_button_video_conference, "method 'onVideoConference'");
    view2131361923 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVideoConference();
      }
    });
  }

  /**
   * Throws IllegalStateException on a second call, since target is set to null only at the end of
   * the first.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clears the six view fields the constructor set, leaving the views themselves untouched.
    target.call_record_tv_name = null;
    target.call_record_detail_root_stranger_number = null;
    target.call_record_detail_create_contact = null;
    target.call_record_detail_contact_blacklist_divide_line = null;
    target.call_record_detail_recycler_view = null;
    target.call_record_detail_tv_blacklist = null;

    // Listeners are removed through the private fields because the activity fields were just
    // nulled, and six of these seven views never had an activity field at all.
    view2131361906.setOnClickListener(null);
    view2131361906 = null;
    view2131361911.setOnClickListener(null);
    view2131361911 = null;
    view2131361915.setOnClickListener(null);
    view2131361915 = null;
    view2131361920.setOnClickListener(null);
    view2131361920 = null;
    view2131361921.setOnClickListener(null);
    view2131361921 = null;
    view2131361922.setOnClickListener(null);
    view2131361922 = null;
    view2131361923.setOnClickListener(null);
    view2131361923 = null;

    this.target = null;
  }
}
