/*
 * Binds a CallRecordFragment to its layout. The constructor looks up each required view under the
 * source view and assigns the two title TextViews, the two SwipeMenuRecyclerViews and the progress
 * bar to the fragment's fields. It also attaches debounced click listeners that forward to
 * onAllClick, onMissedClick and onClearClick. The three clickable views are kept in fields so
 * unbind can later detach their listeners. unbind nulls the fragment's fields, removes the
 * listeners and clears target, so a second call throws IllegalStateException.
 */
package com.calnovo.sipcall.contract.callrecord;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnovo.sipcall.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class CallRecordFragment_ViewBinding<T extends CallRecordFragment> implements Unbinder {
  protected T target;

  private View viewTitleAll;

  private View viewTitleMissed;

  /**
   * The clear view has no fragment field, so this reference is the only handle unbind has for
   * removing its listener.
   */
  private View viewClear;

  public CallRecordFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string is used in the error Butter Knife raises when the id is not found, so
    // a layout without this view fails here rather than later.
    view = Utils.findRequiredView(source, R.id.call_record_tv_title_all, "field 'call_record_tv_title_all' and method 'onAllClick'");
    target.call_record_tv_title_all = Utils.castView(view, R.id.call_record_tv_title_all, "field 'call_record_tv_title_all'", TextView.class);
    viewTitleAll = view;
    // Debouncing makes a quick double tap call the handler once, not twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAllClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.call_record_tv_title_missed, "field 'call_record_tv_title_missed' and method 'onMissedClick'");
    target.call_record_tv_title_missed = Utils.castView(view, R.id.call_record_tv_title_missed, "field 'call_record_tv_title_missed'", TextView.class);
    viewTitleMissed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMissedClick();
      }
    });
    // These views have no click handler, so they are only looked up and cast, with no reference
    // kept here.
    target.call_record_recycler_view_all = Utils.findRequiredViewAsType(source, R.id.call_record_recycler_view_all, "field 'call_record_recycler_view_all'", SwipeMenuRecyclerView.class);
    target.call_record_recycler_view_missed = Utils.findRequiredViewAsType(source, R.id.call_record_recycler_view_missed, "field 'call_record_recycler_view_missed'", SwipeMenuRecyclerView.class);
    target.call_record_progress_bar_loading = Utils.findRequiredViewAsType(source, R.id.call_record_progress_bar_loading, "field 'call_record_progress_bar_loading'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.call_record_tv_clear, "method 'onClearClick'");
    viewClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, because the last step below clears it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.call_record_tv_title_all = null;
    target.call_record_tv_title_missed = null;
    target.call_record_recycler_view_all = null;
    target.call_record_recycler_view_missed = null;
    target.call_record_progress_bar_loading = null;

    // Removing the listeners drops the anonymous classes that capture target, so the fragment is
    // no longer reachable through the views.
    viewTitleAll.setOnClickListener(null);
    viewTitleAll = null;
    viewTitleMissed.setOnClickListener(null);
    viewTitleMissed = null;
    viewClear.setOnClickListener(null);
    viewClear = null;

    this.target = null;
  }
}
