/*
 * Fills each view field of a message list row holder from the row's layout and empties those
 * fields again on unbind. The constructor looks up every id in the given source view and assigns
 * the result to the matching field on the target. unbind sets the same fields to null and then
 * drops the target, so a second unbind call throws.
 */
package com.calnovo.sipcall.contract.message;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnovo.sipcall.R;

public class MessageListAdapter$ViewHolder_ViewBinding<T extends MessageListAdapter.ViewHolder> implements Unbinder {
  /**
   * Holder whose fields get filled. It becomes null after unbind, which is how a repeated unbind
   * is detected.
   */
  protected T target;

  public MessageListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup requires the view to exist and to be of the named class; the quoted text names
    // the field in the error raised when it is not.
    target.message_list_item_tv_user_name = Utils.findRequiredViewAsType(source, R.id.message_list_item_tv_user_name, "field 'message_list_item_tv_user_name'", TextView.class);
    target.message_list_item_tv_message = Utils.findRequiredViewAsType(source, R.id.message_list_item_tv_message, "field 'message_list_item_tv_message'", TextView.class);
    target.message_list_item_tv_date = Utils.findRequiredViewAsType(source, R.id.message_list_item_tv_date, "field 'message_list_item_tv_date'", TextView.class);
    target.message_list_item_iv_user_image = Utils.findRequiredViewAsType(source, R.id.message_list_item_iv_user_image, "field 'message_list_item_iv_user_image'", ImageView.class);
    target.message_list_item_tv_user_number = Utils.findRequiredViewAsType(source, R.id.message_list_item_tv_user_number, "field 'message_list_item_tv_user_number'", TextView.class);
    target.message_list_item_tv_user_image = Utils.findRequiredViewAsType(source, R.id.message_list_item_tv_user_image, "field 'message_list_item_tv_user_image'", TextView.class);
    target.message_list_item_check_box = Utils.findRequiredViewAsType(source, R.id.message_list_item_check_box, "field 'message_list_item_check_box'", CheckBox.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.message_list_item_tv_user_name = null;
    target.message_list_item_tv_message = null;
    target.message_list_item_tv_date = null;
    target.message_list_item_iv_user_image = null;
    target.message_list_item_tv_user_number = null;
    target.message_list_item_tv_user_image = null;
    target.message_list_item_check_box = null;

    // Cleared last, so any later unbind fails the null check above.
    this.target = null;
  }
}
