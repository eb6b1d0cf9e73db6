/*
 * Connects a SettingFragment to its layout. The constructor looks up each view by id, stores the
 * typed ones in the fragment's fields and attaches click listeners that call the fragment's
 * no-argument handlers. Views that only carry a handler are kept in this object's private fields,
 * since the fragment holds no reference to them. unbind reverses both steps, nulling the
 * fragment's fields and detaching every listener, and may run once per binding.
 */
package com.calnovo.sipcall.contract.setting;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;
import com.calnovo.sipcall.R;

public class SettingFragment_ViewBinding<T extends SettingFragment> implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here to detect a second call.
   */
  protected T target;

  /**
   * Each clickable view, held so unbind can remove its listener; the listeners capture target, so
   * a view left with one would keep the fragment reachable.
   */
  private View ivBackView, ivAddAccountView, callMenuItemView, accountMenuItemView, switchCoreView;
  private View baseMenuItemView, appMenuItemView, advancedMenuItemView, blacklistView, clearCacheView;
  private View videoResolutionView,videoBitRateView,videoEncodeFrameRateView,videoDecodeFrameRateView,videoEncodeKeyIntervalView;
  private View contactUsView,checkUpdateView,unRegisterView,messageRingtoneView,incomingRingtoneView,workOrderView;

  /**
   * Every lookup is required. A missing id throws IllegalStateException carrying the description
   * string, and a view of the wrong class throws the same way, so the layout must hold all these
   * ids before the fragment binds.
   */
  public SettingFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // The menu roots are bound as plain View, so any container type passes.
    target.setting_tv_title = Utils.findRequiredViewAsType(source, R.id.setting_tv_title, "field 'setting_tv_title'", TextView.class);
    target.setting_root_call_menu = Utils.findRequiredView(source, R.id.setting_root_call_menu, "field 'setting_root_call_menu'");
    target.setting_root_main_menu = Utils.findRequiredView(source, R.id.setting_root_main_menu, "field 'setting_root_main_menu'");
    target.setting_root_account_menu = Utils.findRequiredView(source, R.id.setting_root_account_menu, "field 'setting_root_account_menu'");
    target.setting_root_base_menu = Utils.findRequiredView(source, R.id.setting_root_base_menu, "field 'setting_root_base_menu'");
    target.setting_root_app_menu = Utils.findRequiredView(source, R.id.setting_root_app_menu, "field 'setting_root_app_menu'");
    target.setting_root_advanced_menu = Utils.findRequiredView(source, R.id.setting_root_advanced_menu, "field 'setting_root_advanced_menu'");
    // One lookup serves both the field and the click handler, so the description names both for
    // the error message.
    View view = Utils.findRequiredView(source, R.id.setting_iv_back, "field 'setting_iv_back' and method 'onClickBack'");
    // castView throws IllegalStateException if the found view is not an ImageView; the same view
    // object is then kept in ivBackView for unbind.
    target.setting_iv_back = Utils.castView(view, R.id.setting_iv_back, "field 'setting_iv_back'", ImageView.class);
    ivBackView = view;
    // DebouncingOnClickListener drops a click that comes before the re-enable step posted by the
    // previous debounced click has run. That gate is shared by all such listeners, so a fast
    // second tap on any bound view is ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_iv_add_account, "field 'setting_iv_add_account' and method 'onAddAccountClick'");
    target.setting_iv_add_account = Utils.castView(view, R.id.setting_iv_add_account, "field 'setting_iv_add_account'", ImageView.class);
    ivAddAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onAddAccountClick();
      }
    });
    // The views in this block are bound as fields only and get no listener in this class, so
    // changes to their state are not reported from here.
    target.setting_recycler_view_account = Utils.findRequiredViewAsType(source, R.id.setting_recycler_view_account, "field 'setting_recycler_view_account'", RecyclerView.class);
    target.setting_tv_app_version = Utils.findRequiredViewAsType(source, R.id.setting_tv_app_version, "field 'setting_tv_app_version'", TextView.class);
    target.setting_iv_logo = Utils.findRequiredViewAsType(source, R.id.setting_iv_logo, "field 'setting_iv_logo'", ImageView.class);
    target.setting_switch_call_dial_vibrate = Utils.findRequiredViewAsType(source, R.id.setting_switch_call_dial_vibrate, "field 'setting_switch_call_dial_vibrate'", SwitchButton.class);
    target.setting_switch_call_dial_dtmf = Utils.findRequiredViewAsType(source, R.id.setting_switch_call_dial_dtmf, "field 'setting_switch_call_dial_dtmf'", SwitchButton.class);
    target.setting_tv_switch_core_detail = Utils.findRequiredViewAsType(source, R.id.setting_tv_switch_core_detail, "field 'setting_tv_switch_core_detail'", TextView.class);
    target.setting_tv_video_resolution_detail = Utils.findRequiredViewAsType(source, R.id.setting_tv_video_resolution_detail, "field 'setting_tv_video_resolution_detail'", TextView.class);
    target.setting_tv_video_bit_rate_detail = Utils.findRequiredViewAsType(source, R.id.setting_tv_video_bit_rate_detail, "field 'setting_tv_video_bit_rate_detail'", TextView.class);
    target.setting_tv_video_encode_frame_rate_detail = Utils.findRequiredViewAsType(source, R.id.setting_tv_video_encode_frame_rate_detail, "field 'setting_tv_video_encode_frame_rate_detail'", TextView.class);
    target.setting_tv_video_decode_frame_rate_detail = Utils.findRequiredViewAsType(source, R.id.setting_tv_video_decode_frame_rate_detail, "field 'setting_tv_video_decode_frame_rate_detail'", TextView.class);
    target.setting_tv_video_encode_key_interval_detail = Utils.findRequiredViewAsType(source, R.id.setting_tv_video_encode_key_interval_detail, "field 'setting_tv_video_encode_key_interval_detail'", TextView.class);
    // Switches are cast to SwitchButton; a different switch class in the layout would fail the
    // cast at bind time.
    target.setting_switch_advanced_tls_certificate_verify = Utils.findRequiredViewAsType(source, R.id.setting_switch_advanced_tls_certificate_verify, "field 'setting_switch_advanced_tls_certificate_verify'", SwitchButton.class);

    target.setting_tv_cache_size = Utils.findRequiredViewAsType(source, R.id.setting_tv_cache_size, "field 'setting_tv_cache_size'", TextView.class);
    target.setting_tv_incoming_ringtone_detail = Utils.findRequiredViewAsType(source, R.id.setting_tv_incoming_ringtone_detail, "field 'setting_tv_incoming_ringtone_detail'", TextView.class);
    target.setting_tv_message_ringtone_detail = Utils.findRequiredViewAsType(source, R.id.setting_tv_message_ringtone_detail, "field 'setting_tv_message_ringtone_detail'", TextView.class);
    target.setting_switch_advanced_baresip = Utils.findRequiredViewAsType(source, R.id.setting_switch_advanced_baresip, "field 'setting_switch_advanced_baresip'", SwitchButton.class);
    target.setting_switch_advanced_agora = Utils.findRequiredViewAsType(source, R.id.setting_switch_advanced_agora, "field 'setting_switch_advanced_agora'", SwitchButton.class);

    // From here each view is found only for its click, so the description names just the method,
    // and the view goes into a private field rather than the fragment.
    view = Utils.findRequiredView(source, R.id.setting_root_call_menu_item, "method 'onClickSIPMenu'");
    callMenuItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {

        target.onClickSIPMenu();
      }
    });
    // Each id maps to exactly one handler, because the handlers take no view argument and cannot
    // tell which view was tapped.
    view = Utils.findRequiredView(source, R.id.setting_root_account_menu_item, "method 'onClickAccountMenu'");
    accountMenuItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickAccountMenu();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_root_base_menu_item, "method 'onClickBaseMenu'");
    baseMenuItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickBaseMenu();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_root_app_menu_item, "method 'onClickAppMenu'");
    appMenuItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickAppMenu();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_root_advanced_menu_item, "method 'onClickAdvancedMenu'");
    advancedMenuItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickAdvancedMenu();
      }
    });
    // target is final and captured by each anonymous listener, so every click reaches the fragment
    // passed to the constructor until unbind detaches the listener.
    view = Utils.findRequiredView(source, R.id.setting_root_contact_us, "method 'onContactUsClick'");
    contactUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onContactUsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_root_check_update, "method 'onCheckUpdateClick'");
    checkUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCheckUpdateClick();
      }
    });
    // The switch-core row is declared in the first field line but looked up here. unbind detaches
    // it in its own order, which does not matter since each detach is independent.
    view = Utils.findRequiredView(source, R.id.setting_root_switch_core, "method 'onSwitchCoreClick'");
    switchCoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSwitchCoreClick();
      }
    });
    // Each of the five video rows matches a detail TextView bound above only by id name; here only
    // the row receives a click listener.
    view = Utils.findRequiredView(source, R.id.setting_root_video_resolution, "method 'onVideoResolutionClick'");
    videoResolutionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onVideoResolutionClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_root_video_bit_rate, "method 'onVideoBitRateClick'");
    videoBitRateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onVideoBitRateClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_root_video_encode_frame_rate, "method 'onVideoEncodeFrameRateClick'");
    videoEncodeFrameRateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onVideoEncodeFrameRateClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_root_video_decode_frame_rate, "method 'onVideoDecodeFrameRateClick'");
    videoDecodeFrameRateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onVideoDecodeFrameRateClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_root_video_encode_key_interval, "method 'onVideoEncodeKeyIntervalClick'");
    videoEncodeKeyIntervalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onVideoEncodeKeyIntervalClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_root_blacklist, "method 'onBlackListClick'");
    blacklistView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBlackListClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_root_clear_cache, "method 'onClearCacheClick'");
    clearCacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClearCacheClick();
      }
    });
    // If any later lookup throws, the listeners attached so far stay on their views, because no
    // binding object is returned that could unbind them.
    view = Utils.findRequiredView(source, R.id.setting_root_unregister, "method 'onUnRegisterClick'");
    unRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onUnRegisterClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_root_message_ringtone, "method 'onMessageRingtoneClick'");
    messageRingtoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onMessageRingtoneClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_root_incoming_ringtone, "method 'onIncomingRingtoneClick'");
    incomingRingtoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onIncomingRingtoneClick();
      }
    });

    // The work-order row is the last lookup. Adding a row means a new field above, a lookup here
    // and a matching detach in unbind, or the view keeps its listener after unbind.
    view = Utils.findRequiredView(source, R.id.setting_root_work_order, "method 'onWorkOrderClick'");
    workOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onWorkOrderClick();
      }
    });



  }

  /**
   * Nulls the fragment's view fields, then detaches and drops each clickable view, and clears
   * target last.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The fragment's fields are nulled so it no longer references views after its view hierarchy
    // goes away.
    target.setting_tv_title = null;
    target.setting_root_call_menu = null;
    target.setting_root_main_menu = null;
    target.setting_root_account_menu = null;
    target.setting_root_base_menu = null;
    target.setting_root_app_menu = null;
    target.setting_root_advanced_menu = null;
    target.setting_iv_back = null;
    target.setting_iv_add_account = null;
    target.setting_recycler_view_account = null;
    target.setting_tv_app_version = null;
    target.setting_iv_logo = null;
    target.setting_switch_call_dial_vibrate = null;
    target.setting_switch_call_dial_dtmf = null;
    target.setting_tv_switch_core_detail = null;
    target.setting_tv_video_resolution_detail = null;
    target.setting_tv_video_bit_rate_detail = null;
    target.setting_tv_video_encode_frame_rate_detail = null;
    target.setting_tv_video_decode_frame_rate_detail = null;
    target.setting_tv_video_encode_key_interval_detail = null;
    target.setting_switch_advanced_tls_certificate_verify = null;

    target.setting_tv_cache_size = null;
    target.setting_tv_incoming_ringtone_detail = null;
    target.setting_tv_message_ringtone_detail = null;

    target.setting_switch_advanced_baresip = null;
    target.setting_switch_advanced_agora = null;

    // Passing null removes the listener that captured target, so the view no longer keeps the
    // fragment reachable; the field is then dropped so this binding releases the view too.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivAddAccountView.setOnClickListener(null);
    ivAddAccountView = null;
    callMenuItemView.setOnClickListener(null);
    callMenuItemView = null;
    accountMenuItemView.setOnClickListener(null);
    accountMenuItemView = null;
    baseMenuItemView.setOnClickListener(null);
    baseMenuItemView = null;
    appMenuItemView.setOnClickListener(null);
    appMenuItemView = null;
    advancedMenuItemView.setOnClickListener(null);
    advancedMenuItemView = null;
    contactUsView.setOnClickListener(null);
    contactUsView = null;
    checkUpdateView.setOnClickListener(null);
    checkUpdateView = null;
    switchCoreView.setOnClickListener(null);
    switchCoreView = null;
    videoResolutionView.setOnClickListener(null);
    videoResolutionView = null;
    videoBitRateView.setOnClickListener(null);
    videoBitRateView = null;
    videoEncodeFrameRateView.setOnClickListener(null);
    videoEncodeFrameRateView = null;
    videoDecodeFrameRateView.setOnClickListener(null);
    videoDecodeFrameRateView = null;
    videoEncodeKeyIntervalView.setOnClickListener(null);
    videoEncodeKeyIntervalView = null;
    blacklistView.setOnClickListener(null);
    blacklistView = null;
    clearCacheView.setOnClickListener(null);
    clearCacheView = null;
    unRegisterView.setOnClickListener(null);
    unRegisterView = null;
    messageRingtoneView.setOnClickListener(null);
    messageRingtoneView = null;
    incomingRingtoneView.setOnClickListener(null);
    incomingRingtoneView = null;
    workOrderView.setOnClickListener(null);
    workOrderView = null;

    // Cleared last, so the check at the top rejects any later unbind.
    this.target = null;
  }
}
