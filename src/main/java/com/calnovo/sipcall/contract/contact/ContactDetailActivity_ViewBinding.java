/*
 * Binds the contact detail screen's views to fields of the activity and routes clicks on ten views
 * to its handler methods. The constructor looks up each view by id in the source view. Where the
 * activity declares a typed field, the view is cast into it. Every clickable view is also kept in
 * a private field so its listener can be removed later. Calls go in one order: the constructor
 * once, then unbind once; a second unbind throws. Some handlers are shared: the email text and the
 * email button both call sendEmail.
 */
package com.calnovo.sipcall.contract.contact;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnovo.sipcall.R;

/**
 * desc:   联系人详情视图绑定
 */
public class ContactDetailActivity_ViewBinding<T extends ContactDetailActivity> implements Unbinder {
  /**
   * Activity whose fields are filled in here; unbind sets it to null, and that null is how a
   * repeated unbind is detected.
   */
  protected T target;

  /**
   * Clickable views are kept apart from the target fields because unbind must detach their
   * listeners. The back, share and edit views get no target field at all, so these references are
   * the only way back to them.
   */
  private View contactTvEmailView;

  private View contactIvButtonAudioCallView;

  private View contactIvButtonVideoCallView;

  private View contactIvButtonEmailView;

  private View contactTvExtendLineNumberCallView;

  private View contactIvButtonVideoConferenceView;

  private View contactIvButtonMessageView;

  private View contactIvBackView;

  private View contactTvExtendShareContactView;

  private View contactTvExtendLineNumberCallEditView;

  /**
   * Every lookup is required: if the layout in source lacks one of these ids, ButterKnife throws
   * with the quoted description. Removing any of these ids from the layout therefore breaks the
   * screen at bind time. target is final because each anonymous listener captures it.
   */
  public ContactDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // 联系人简写
    target.contact_tv_family_name = Utils.findRequiredViewAsType(source, R.id.contact_tv_family_name, "field 'contact_tv_family_name'", TextView.class);
    target.contact_iv_family_name = Utils.findRequiredViewAsType(source, R.id.contact_iv_family_name, "field 'contact_iv_family_name'", ImageView.class);
    // 联系人名字
    target.contact_tv_name = Utils.findRequiredViewAsType(source, R.id.contact_tv_name, "field 'contact_tv_name'", TextView.class);
    // SIP软电话
    target.contact_root_sip_phone_number = Utils.findRequiredViewAsType(source, R.id.contact_root_sip_phone_number, "field 'contact_root_sip_phone_number'", LinearLayout.class);
    // 手机
    target.contact_root_phone_number = Utils.findRequiredViewAsType(source, R.id.contact_root_phone_number, "field 'contact_root_phone_number'", LinearLayout.class);
    // 邮箱
    target.contact_root_email = Utils.findRequiredView(source, R.id.contact_root_email, "field 'contact_root_email'");
    // The plain view is fetched once and reused: it is cast into the typed field and also stored
    // for unbind, so the same View object backs both.
    View view = Utils.findRequiredView(source, R.id.contact_tv_email, "field 'contact_tv_email' and method 'sendEmail'");
    target.contact_tv_email = Utils.castView(view, R.id.contact_tv_email, "field 'contact_tv_email'", TextView.class);
    contactTvEmailView = view;
    // 给 邮箱 设置点击事件
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The debouncing listener drops a second tap that arrives before the first has been
        // handled, so one double tap does not run sendEmail twice.
        target.sendEmail();
      }
    });
    // 音频电话
    view = Utils.findRequiredView(source, R.id.contact_iv_button_audio_call, "field 'contact_iv_button_audio_call' and method 'onAudioCallClick'");
    target.contact_iv_button_audio_call = Utils.castView(view, R.id.contact_iv_button_audio_call, "field 'contact_iv_button_audio_call'", ImageView.class);
    contactIvButtonAudioCallView = view;
    // 给 音频电话 设置点击事件
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAudioCallClick();
      }
    });
    // 音频电话文字
    target.contact_tv_button_audio_call = Utils.findRequiredViewAsType(source, R.id.contact_tv_button_audio_call, "field 'contact_tv_button_audio_call'", TextView.class);
    // 视频电话
    view = Utils.findRequiredView(source, R.id.contact_iv_button_video_call, "field 'contact_iv_button_video_call' and method 'onVideoCallClick'");
    target.contact_iv_button_video_call = Utils.castView(view, R.id.contact_iv_button_video_call, "field 'contact_iv_button_video_call'", ImageView.class);
    contactIvButtonVideoCallView = view;
    // 给 视频电话 设置点击事件
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVideoCallClick();
      }
    });
    // 视频电话文字
    target.contact_tv_button_video_call = Utils.findRequiredViewAsType(source, R.id.contact_tv_button_video_call, "field 'contact_tv_button_video_call'", TextView.class);
    // 邮件
    view = Utils.findRequiredView(source, R.id.contact_iv_button_email, "field 'contact_iv_button_email' and method 'sendEmail'");
    // The email button reuses sendEmail, the same handler as the email text above, so both entry
    // points behave the same.
    target.contact_iv_button_email = Utils.castView(view, R.id.contact_iv_button_email, "field 'contact_iv_button_email'", ImageView.class);
    contactIvButtonEmailView = view;
    // 给 邮件 设置点击事件
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendEmail();
      }
    });
    // 邮件文字
    target.contact_tv_button_email = Utils.findRequiredViewAsType(source, R.id.contact_tv_button_email, "field 'contact_tv_button_email'", TextView.class);
    // 删除 本地联系人
    target.contact_tv_delete = Utils.findRequiredViewAsType(source, R.id.contact_tv_delete, "field 'contact_tv_delete'", TextView.class);
    // 无信息提示
    target.contact_tv_no_info = Utils.findRequiredViewAsType(source, R.id.contact_tv_no_info, "field 'contact_tv_no_info'", TextView.class);
    // 其他功能。
    target.contact_root_extend_function = Utils.findRequiredView(source, R.id.contact_root_extend_function, "field 'contact_root_extend_function'");
    // The line-number call text gets onAddLineNumberSIPCall. The edit view bound further down gets
    // its own handler, onEditLineNumberClick.
    view = Utils.findRequiredView(source, R.id.contact_tv_extend_line_number_call, "field 'contact_tv_extend_line_number_call' and method 'onAddLineNumberSIPCall'");
    target.contact_tv_extend_line_number_call = Utils.castView(view, R.id.contact_tv_extend_line_number_call, "field 'contact_tv_extend_line_number_call'", TextView.class);
    contactTvExtendLineNumberCallView = view;
    // 给 线路号呼叫 设置点击事件
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddLineNumberSIPCall();
      }
    });
    // 视频会议
    view = Utils.findRequiredView(source, R.id.contact_iv_button_video_conference, "field 'contact_iv_button_video_conference' and method 'onVideoConferenceClick'");
    target.contact_iv_button_video_conference = Utils.castView(view, R.id.contact_iv_button_video_conference, "field 'contact_iv_button_video_conference'", ImageView.class);
    contactIvButtonVideoConferenceView = view;
    // 给 视频会议 设置点击事件
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVideoConferenceClick();
      }
    });
    // 视频会议文字
    target.contact_tv_button_video_conference = Utils.findRequiredViewAsType(source, R.id.contact_tv_button_video_conference, "field 'contact_tv_button_video_conference'", TextView.class);
    // 消息
    view = Utils.findRequiredView(source, R.id.contact_iv_button_message, "field 'contact_iv_button_message' and method 'onMessageClick'");
    target.contact_iv_button_message = Utils.castView(view, R.id.contact_iv_button_message, "field 'contact_iv_button_message'", ImageView.class);
    contactIvButtonMessageView = view;
    // 给 消息 设置点击事件
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMessageClick();
      }
    });
    // 消息文字
    target.contact_tv_button_message = Utils.findRequiredViewAsType(source, R.id.contact_tv_button_message, "field 'contact_tv_button_message'", TextView.class);
    // Back, share and edit are bound only for their clicks. Their descriptions name just a method,
    // and nothing is assigned on the target.
    view = Utils.findRequiredView(source, R.id.contact_iv_back, "method 'onBackClick'");
    contactIvBackView = view;
    // 返回键
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.contact_tv_extend_share_contact, "method 'onShareContactClick'");
    contactTvExtendShareContactView = view;
    // 分享联系人
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareContactClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.contact_tv_extend_line_number_call_edit, "method 'onEditLineNumberClick'");
    contactTvExtendLineNumberCallEditView = view;
    // 编辑线路号
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditLineNumberClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // This guard makes unbind single-use. After the first call target is null, so a second call
    // throws instead of touching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the activity's fields drops its references to the view tree.
    target.contact_tv_family_name = null;
    target.contact_iv_family_name = null;
    target.contact_tv_name = null;
    target.contact_root_sip_phone_number = null;
    target.contact_root_phone_number = null;
    target.contact_root_email = null;
    target.contact_tv_email = null;
    target.contact_iv_button_audio_call = null;
    target.contact_tv_button_audio_call = null;
    target.contact_iv_button_video_call = null;
    target.contact_tv_button_video_call = null;
    target.contact_iv_button_email = null;
    target.contact_tv_button_email = null;
    target.contact_tv_delete = null;
    target.contact_tv_no_info = null;
    target.contact_root_extend_function = null;
    target.contact_tv_extend_line_number_call = null;
    target.contact_iv_button_video_conference = null;
    target.contact_tv_button_video_conference = null;
    target.contact_iv_button_message = null;
    target.contact_tv_button_message = null;

    // Listeners are removed before the references are dropped, because each anonymous listener
    // holds the target activity and the view could otherwise keep it reachable. None of these
    // fields is null-checked, so unbind relies on the constructor having run to completion.
    contactTvEmailView.setOnClickListener(null);
    contactTvEmailView = null;
    contactIvButtonAudioCallView.setOnClickListener(null);
    contactIvButtonAudioCallView = null;
    contactIvButtonVideoCallView.setOnClickListener(null);
    contactIvButtonVideoCallView = null;
    contactIvButtonEmailView.setOnClickListener(null);
    contactIvButtonEmailView = null;
    contactTvExtendLineNumberCallView.setOnClickListener(null);
    contactTvExtendLineNumberCallView = null;
    contactIvButtonVideoConferenceView.setOnClickListener(null);
    contactIvButtonVideoConferenceView = null;
    contactIvButtonMessageView.setOnClickListener(null);
    contactIvButtonMessageView = null;
    contactIvBackView.setOnClickListener(null);
    contactIvBackView = null;
    contactTvExtendShareContactView.setOnClickListener(null);
    contactTvExtendShareContactView = null;
    contactTvExtendLineNumberCallEditView.setOnClickListener(null);
    contactTvExtendLineNumberCallEditView = null;

    // Cleared last, so the guard at the top trips on any later call.
    this.target = null;
  }
}
