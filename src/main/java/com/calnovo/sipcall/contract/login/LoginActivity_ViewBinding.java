/*
 * Connects LoginActivity to its layout. The constructor looks up each view by id in source and
 * assigns the activity's fields. It also attaches debouncing click listeners that forward to the
 * activity's handler methods, and keeps every view that has a listener in a field so unbind can
 * detach it. unbind runs after the constructor and only once: it nulls the activity's view fields,
 * removes each listener and drops the target.
 */
package com.calnovo.sipcall.contract.login;

import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnovo.sipcall.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  /**
   * The bound activity. It is null after unbind, which is how a second unbind is detected.
   */
  protected T target;

  /**
   * Each of these six fields holds a view whose click listener unbind must remove.
   */
  private View view2131362204;

  private View view2131362208;

  private View view2131362210;

  private View view2131362205;

  private View view2131362209;

  private View view2131362198;

  public LoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not found in source, and the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.login_iv_password_visible_or_invisible, "field 'login_iv_password_visible_or_invisible' and method 'onPasswordVisibleOrInvisibleClick'");
    // castView checks that the found view is an ImageView before assigning it.
    target.login_iv_password_visible_or_invisible = Utils.castView(view, R.id.login_iv_password_visible_or_invisible, "field 'login_iv_password_visible_or_invisible'", ImageView.class);
    view2131362204 = view;
    // DebouncingOnClickListener filters rapid repeat clicks before calling doClick, which forwards
    // to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPasswordVisibleOrInvisibleClick();
      }
    });
    target.login_et_username = Utils.findRequiredViewAsType(source, R.id.login_et_username, "field 'login_et_username'", EditText.class);
    target.login_et_password = Utils.findRequiredViewAsType(source, R.id.login_et_password, "field 'login_et_password'", EditText.class);
    target.login_et_domain = Utils.findRequiredViewAsType(source, R.id.login_et_domain, "field 'login_et_domain'", EditText.class);
    target.login_checkbox_remember_login_info = Utils.findRequiredViewAsType(source, R.id.login_checkbox_remember_login_info, "field 'login_checkbox_remember_login_info'", AppCompatCheckBox.class);
    // login_root is only looked up as a plain View and gets no listener.
    target.login_root = Utils.findRequiredView(source, R.id.login_root, "field 'login_root'");
    view = Utils.findRequiredView(source, R.id.login_tv_login, "method 'onLoginClick'");
    view2131362208 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_tv_login_without_account, "method 'onLoginWithoutAccountClick'");
    view2131362210 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginWithoutAccountClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_register_xswitch_account, "method 'onRegisterXswitchAccountClick'");
    view2131362205 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegisterXswitchAccountClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_tv_login_advanced_settings, "method 'onAdvancedClick'");
    view2131362209 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAdvancedClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_app_service_agreement, "method 'onAppServiceAgreementClick'");
    view2131362198 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAppServiceAgreementClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.login_iv_password_visible_or_invisible = null;
    target.login_et_username = null;
    target.login_et_password = null;
    target.login_et_domain = null;
    target.login_checkbox_remember_login_info = null;
    target.login_root = null;

    // Clearing each listener means these views no longer call into the activity.
    view2131362204.setOnClickListener(null);
    view2131362204 = null;
    view2131362208.setOnClickListener(null);
    view2131362208 = null;
    view2131362210.setOnClickListener(null);
    view2131362210 = null;
    view2131362205.setOnClickListener(null);
    view2131362205 = null;
    view2131362209.setOnClickListener(null);
    view2131362209 = null;
    view2131362198.setOnClickListener(null);
    view2131362198 = null;

    this.target = null;
  }
}
