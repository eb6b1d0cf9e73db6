/*
 * Looks up every view the conference screen needs inside source, stores each on the matching field
 * of the target activity, and wires the menu, hangup, answer and camera controls to the activity's
 * click handlers. The constructor does all lookups and wiring in one pass. unbind undoes them in
 * two groups: first it clears the activity's view fields, then it removes the listeners through
 * this object's private view fields. A binding serves one target: after unbind, target is null and
 * a second unbind throws.
 */
package com.calnovo.sipcall.contract.call;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnovo.sipcall.R;

/**
 * T is bounded by VideoConferenceActivity, so the fields are assigned through T and the same
 * binding works for the activity or any subclass of it.
 */
public class VideoConferenceActivity_ViewBinding<T extends VideoConferenceActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats null as the sign that the bindings are
   * already cleared.
   */
  protected T target;

  /**
   * These private fields keep each view that received a click listener, so unbind can still detach
   * the listener after the matching activity field has been nulled.
   */
  private View view2131362044;

  private View view2131362043;

  private View view2131362016;

  private View view2131362018;

  private View view2131362017;

  private View view2131362024;

  private View view2131362030;

  private View view2131362033;

  private View view2131362032;

  private View view2131362022;

  private View view2131362028;

  /**
   * Every lookup is required. If an id is missing from source, or a typed lookup finds a view of
   * another class, ButterKnife throws IllegalStateException with the quoted field or method
   * description in its message. A layout change therefore fails at bind time, not later as a
   * NullPointerException.
   */
  public VideoConferenceActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.conference_tv_call_status = Utils.findRequiredViewAsType(source, R.id.conference_tv_call_status, "field 'conference_tv_call_status'", TextView.class);
    target.conference_tv_call_name = Utils.findRequiredViewAsType(source, R.id.conference_tv_call_name, "field 'conference_tv_call_name'", TextView.class);
    // Bound as a plain View with no type check, so any view class in the layout is accepted here,
    // unlike the TextView, ImageView and FrameLayout fields.
    target.conference_root_bottom_menu = Utils.findRequiredView(source, R.id.conference_root_bottom_menu, "field 'conference_root_bottom_menu'");
    target.conference_root_top_menu = Utils.findRequiredView(source, R.id.conference_root_top_menu, "field 'conference_root_top_menu'");
    target.conference_iv_camera_menu = Utils.findRequiredViewAsType(source, R.id.conference_iv_camera_menu, "field 'conference_iv_camera_menu'", ImageView.class);
    target.conference_tv_camera_menu = Utils.findRequiredViewAsType(source, R.id.conference_tv_camera_menu, "field 'conference_tv_camera_menu'", TextView.class);
    target.conference_tv_camera_disable = Utils.findRequiredViewAsType(source, R.id.conference_tv_camera_disable, "field 'conference_tv_camera_disable'", TextView.class);
    target.conference_iv_switch_camera_menu = Utils.findRequiredViewAsType(source, R.id.conference_iv_switch_camera_menu, "field 'conference_iv_switch_camera_menu'", ImageView.class);
    target.conference_tv_switch_camera_menu = Utils.findRequiredViewAsType(source, R.id.conference_tv_switch_camera_menu, "field 'conference_tv_switch_camera_menu'", TextView.class);
    target.conference_iv_mute_menu = Utils.findRequiredViewAsType(source, R.id.conference_iv_mute_menu, "field 'conference_iv_mute_menu'", ImageView.class);
    target.conference_tv_mute_menu = Utils.findRequiredViewAsType(source, R.id.conference_tv_mute_menu, "field 'conference_tv_mute_menu'", TextView.class);
    target.conference_root_local_container = Utils.findRequiredViewAsType(source, R.id.conference_root_local_container, "field 'conference_root_local_container'", FrameLayout.class);
    target.conference_root_remote_container = Utils.findRequiredViewAsType(source, R.id.conference_root_remote_container, "field 'conference_root_remote_container'", FrameLayout.class);
    target.conference_tv_incoming_title = Utils.findRequiredViewAsType(source, R.id.conference_tv_incoming_title, "field 'conference_tv_incoming_title'", TextView.class);
    target.conference_root_incoming = Utils.findRequiredView(source, R.id.conference_root_incoming, "field 'conference_root_incoming'");
    target.conference_root_menu = Utils.findRequiredView(source, R.id.conference_root_menu, "field 'conference_root_menu'");
    target.conference_root_video = Utils.findRequiredView(source, R.id.conference_root_video, "field 'conference_root_video'");
    target.conference_root_more_menu_list = Utils.findRequiredView(source, R.id.conference_root_more_menu_list, "field 'conference_root_more_menu_list'");
    target.conference_tv_menu_more = Utils.findRequiredViewAsType(source, R.id.conference_tv_menu_more, "field 'conference_tv_menu_more'", TextView.class);
    // This view is both a field and a click target. It is looked up once untyped and then cast
    // with castView, which throws if it is not a TextView. The untyped reference is also kept in
    // view2131362044 so unbind can clear its listener.
    View view = Utils.findRequiredView(source, R.id.conference_tv_menu_video_parameter, "field 'conference_tv_menu_video_parameter' and method 'onConferenceMenuVideoParameterClick'");
    target.conference_tv_menu_video_parameter = Utils.castView(view, R.id.conference_tv_menu_video_parameter, "field 'conference_tv_menu_video_parameter'", TextView.class);
    view2131362044 = view;
    // DebouncingOnClickListener ignores a click that arrives before clicks are re-enabled on the
    // main thread, so a fast double tap runs the handler once. The anonymous listener captures
    // target, which is why unbind must remove it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConferenceMenuVideoParameterClick();
      }
    });
    // Same pattern as the video parameter entry: one lookup feeds both the mute-all field and its
    // click handler.
    view = Utils.findRequiredView(source, R.id.conference_tv_menu_mute_all, "field 'conference_tv_menu_mute_all' and method 'onMenuMuteAllClick'");
    target.conference_tv_menu_mute_all = Utils.castView(view, R.id.conference_tv_menu_mute_all, "field 'conference_tv_menu_mute_all'", TextView.class);
    view2131362043 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuMuteAllClick();
      }
    });
    // The six send and receive statistics text views are bound as fields only; none of them gets a
    // click handler.
    target.conference_tv_vp_rec_lost_packet = Utils.findRequiredViewAsType(source, R.id.conference_tv_vp_rec_lost_packet, "field 'conference_tv_vp_rec_lost_packet'", TextView.class);
    target.conference_tv_vp_rec_frame_rate = Utils.findRequiredViewAsType(source, R.id.conference_tv_vp_rec_frame_rate, "field 'conference_tv_vp_rec_frame_rate'", TextView.class);
    target.conference_tv_vp_rec_bit_rate = Utils.findRequiredViewAsType(source, R.id.conference_tv_vp_rec_bit_rate, "field 'conference_tv_vp_rec_bit_rate'", TextView.class);
    target.conference_tv_vp_send_lost_packet = Utils.findRequiredViewAsType(source, R.id.conference_tv_vp_send_lost_packet, "field 'conference_tv_vp_send_lost_packet'", TextView.class);
    target.conference_tv_vp_send_frame_rate = Utils.findRequiredViewAsType(source, R.id.conference_tv_vp_send_frame_rate, "field 'conference_tv_vp_send_frame_rate'", TextView.class);
    target.conference_tv_vp_send_bit_rate = Utils.findRequiredViewAsType(source, R.id.conference_tv_vp_send_bit_rate, "field 'conference_tv_vp_send_bit_rate'", TextView.class);
    target.conference_root_video_parameter = Utils.findRequiredView(source, R.id.conference_root_video_parameter, "field 'conference_root_video_parameter'");
    // From here on the views are click targets only. Each description names just the method, the
    // activity gets no field for them, and the private view field is the only reference this
    // binding keeps.
    view = Utils.findRequiredView(source, R.id.conference_iv_hangup, "method 'onHangupMenuClick'");
    view2131362016 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHangupMenuClick();
      }
    });
    // The incoming-call hangup view goes to onHangupClick, while the in-call hangup above goes to
    // onHangupMenuClick; they are separate views with separate handlers.
    view = Utils.findRequiredView(source, R.id.conference_iv_incoming_hangup, "method 'onHangupClick'");
    view2131362018 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHangupClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.conference_iv_incoming_answer, "method 'onAnswerClick'");
    view2131362017 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAnswerClick();
      }
    });
    // Clicks are taken on the root container of each menu entry, not on its icon and label views,
    // which were bound earlier as fields only.
    view = Utils.findRequiredView(source, R.id.conference_root_camera_menu, "method 'onCameraMenuClick'");
    view2131362024 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCameraMenuClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.conference_root_mute_menu, "method 'onMuteMenuClick'");
    view2131362030 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMuteMenuClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.conference_root_switch_camera_menu, "method 'onSwitchCameraMenuClick'");
    view2131362033 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwitchCameraMenuClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.conference_root_screen_split, "method 'onScreenSplitClick'");
    view2131362032 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScreenSplitClick();
      }
    });
    // A click on the blank middle area calls hideConferenceMenu directly.
    view = Utils.findRequiredView(source, R.id.conference_menu_middle_blank, "method 'hideConferenceMenu'");
    view2131362022 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hideConferenceMenu();
      }
    });
    view = Utils.findRequiredView(source, R.id.conference_root_menu_more, "method 'onConferenceMenuMoreClick'");
    view2131362028 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConferenceMenuMoreClick();
      }
    });
  }

  /**
   * Throws on a second call, because the first call sets target to null at its very end. The views
   * themselves are left as they are; only references and listeners are dropped.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clears every activity field set in the constructor, including the two that also carry click
    // handlers, so the activity stops holding these views.
    target.conference_tv_call_status = null;
    target.conference_tv_call_name = null;
    target.conference_root_bottom_menu = null;
    target.conference_root_top_menu = null;
    target.conference_iv_camera_menu = null;
    target.conference_tv_camera_menu = null;
    target.conference_tv_camera_disable = null;
    target.conference_iv_switch_camera_menu = null;
    target.conference_tv_switch_camera_menu = null;
    target.conference_iv_mute_menu = null;
    target.conference_tv_mute_menu = null;
    target.conference_root_local_container = null;
    target.conference_root_remote_container = null;
    target.conference_tv_incoming_title = null;
    target.conference_root_incoming = null;
    target.conference_root_menu = null;
    target.conference_root_video = null;
    target.conference_root_more_menu_list = null;
    target.conference_tv_menu_more = null;
    target.conference_tv_menu_video_parameter = null;
    target.conference_tv_menu_mute_all = null;
    target.conference_tv_vp_rec_lost_packet = null;
    target.conference_tv_vp_rec_frame_rate = null;
    target.conference_tv_vp_rec_bit_rate = null;
    target.conference_tv_vp_send_lost_packet = null;
    target.conference_tv_vp_send_frame_rate = null;
    target.conference_tv_vp_send_bit_rate = null;
    target.conference_root_video_parameter = null;

    // Listeners are removed through the private copies because the activity fields were just
    // nulled, and nine of these eleven views were never activity fields at all. Removing each
    // listener also drops its captured reference to target.
    view2131362044.setOnClickListener(null);
    view2131362044 = null;
    view2131362043.setOnClickListener(null);
    view2131362043 = null;
    view2131362016.setOnClickListener(null);
    view2131362016 = null;
    view2131362018.setOnClickListener(null);
    view2131362018 = null;
    view2131362017.setOnClickListener(null);
    view2131362017 = null;
    view2131362024.setOnClickListener(null);
    view2131362024 = null;
    view2131362030.setOnClickListener(null);
    view2131362030 = null;
    view2131362033.setOnClickListener(null);
    view2131362033 = null;
    view2131362032.setOnClickListener(null);
    view2131362032 = null;
    view2131362022.setOnClickListener(null);
    view2131362022 = null;
    view2131362028.setOnClickListener(null);
    view2131362028 = null;

    // Done last, so the guard at the top rejects any later unbind.
    this.target = null;
  }
}
