/*
 * Connects the message list fragment's view fields and its three click handlers to the inflated
 * layout, and undoes both on unbind. The constructor looks up each required view and assigns it to
 * the fragment. For the three buttons it also keeps the view in a field and installs a
 * DebouncingOnClickListener that calls the fragment's handler. unbind sets the fragment's fields
 * to null, removes those listeners and drops the target, so calling it twice throws.
 */
package com.calnovo.sipcall.contract.message;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnovo.sipcall.R;

public class MessageListFragment_ViewBinding<T extends MessageListFragment> implements Unbinder {
  protected T target;

  /**
   * Button views kept only so unbind can remove the click listeners they carry.
   */
  private View view2131362250;

  private View view2131362249;

  private View view2131362246;

  public MessageListFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.message_list_recycler_view = Utils.findRequiredViewAsType(source, R.id.message_list_recycler_view, "field 'message_list_recycler_view'", RecyclerView.class);
    target.message_list_progress_bar = Utils.findRequiredViewAsType(source, R.id.message_list_progress_bar, "field 'message_list_progress_bar'", ProgressBar.class);
    View view;
    // Views that need both a field and a click handler are looked up first and then cast. The
    // message names both the field and the method, for the error raised when the view is missing
    // or of the wrong type.
    view = Utils.findRequiredView(source, R.id.message_list_tv_edit_or_cancel, "field 'message_list_tv_edit_or_cancel' and method 'onEditOrCancelClick'");
    target.message_list_tv_edit_or_cancel = Utils.castView(view, R.id.message_list_tv_edit_or_cancel, "field 'message_list_tv_edit_or_cancel'", TextView.class);
    view2131362250 = view;
    // The debouncing listener ignores a repeated click that arrives before the previous one has
    // been handled, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditOrCancelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.message_list_tv_delete, "field 'message_list_tv_delete' and method 'onDeleteClick'");
    target.message_list_tv_delete = Utils.castView(view, R.id.message_list_tv_delete, "field 'message_list_tv_delete'", TextView.class);
    view2131362249 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.message_list_iv_new_message, "field 'message_list_iv_new_message' and method 'onNewMessageClick'");
    target.message_list_iv_new_message = Utils.castView(view, R.id.message_list_iv_new_message, "field 'message_list_iv_new_message'", ImageView.class);
    view2131362246 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNewMessageClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.message_list_recycler_view = null;
    target.message_list_progress_bar = null;
    target.message_list_tv_edit_or_cancel = null;
    target.message_list_tv_delete = null;
    target.message_list_iv_new_message = null;

    // Removing the listeners means the views no longer reach the fragment through them.
    view2131362250.setOnClickListener(null);
    view2131362250 = null;
    view2131362249.setOnClickListener(null);
    view2131362249 = null;
    view2131362246.setOnClickListener(null);
    view2131362246 = null;

    // Cleared last, so a second unbind fails the null check above.
    this.target = null;
  }
}
