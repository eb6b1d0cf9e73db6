/*
 * Fills an AccountAdapter.ViewHolder's title text, register switch and status view from a row
 * layout by id, and later clears them. The constructor does every lookup at once, and unbind must
 * come after it and only once.
 */
package com.calnovo.sipcall.contract.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;
import com.calnovo.sipcall.R;

public class AccountAdapter$ViewHolder_ViewBinding<T extends AccountAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public AccountAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.setting_tv_account_item_title = Utils.findRequiredViewAsType(source, R.id.setting_tv_account_item_title, "field 'setting_tv_account_item_title'", TextView.class);
    target.setting_switch_account_item_register = Utils.findRequiredViewAsType(source, R.id.setting_switch_account_item_register, "field 'setting_switch_account_item_register'", SwitchButton.class);
    target.setting_view_status = Utils.findRequiredView(source, R.id.setting_view_status, "field 'setting_view_status'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Target is nulled at the end of unbind, so a second call lands here and throws instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.setting_tv_account_item_title = null;
    target.setting_switch_account_item_register = null;
    target.setting_view_status = null;

    this.target = null;
  }
}
