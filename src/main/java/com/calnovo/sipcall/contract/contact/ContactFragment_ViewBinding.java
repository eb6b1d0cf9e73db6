/*
 * Connects ContactFragment to its inflated layout: the constructor looks up each required view by
 * id in source, casts it to the field's type, assigns it straight into the fragment's fields, and
 * routes clicks on the two tab titles and the add icon to onLocalClick, onRemoteClick and
 * onAddContactClick. unbind reverses this by clearing the fields and detaching those three
 * listeners; it may run only once, since a second call finds target null and throws.
 */
package com.calnovo.sipcall.contract.contact;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.calnovo.sipcall.R;

public class ContactFragment_ViewBinding<T extends ContactFragment> implements Unbinder {
  protected T target;

  /**
   * The three clickable views are kept here so unbind can remove their listeners after the
   * fragment's own fields are cleared.
   */
  private View view2131362116;

  private View view2131362117;

  private View view2131362079;

  public ContactFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description when the id is missing from the layout,
    // and castView fails the same way when the view is not a TextView, so a layout change shows up
    // here at bind time.
    view = Utils.findRequiredView(source, R.id.contact_tv_title_local, "field 'contact_tv_title_local' and method 'onLocalClick'");
    target.contact_tv_title_local = Utils.castView(view, R.id.contact_tv_title_local, "field 'contact_tv_title_local'", TextView.class);
    view2131362116 = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // handled, so a quick double tap on a title runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocalClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.contact_tv_title_remote, "field 'contact_tv_title_remote' and method 'onRemoteClick'");
    target.contact_tv_title_remote = Utils.castView(view, R.id.contact_tv_title_remote, "field 'contact_tv_title_remote'", TextView.class);
    view2131362117 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemoteClick();
      }
    });
    // The two tab roots are kept as plain View since the fragment only toggles their visibility.
    target.contact_root_local = Utils.findRequiredView(source, R.id.contact_root_local, "field 'contact_root_local'");
    target.contact_root_remote = Utils.findRequiredView(source, R.id.contact_root_remote, "field 'contact_root_remote'");
    target.contact_recycler_view_local = Utils.findRequiredViewAsType(source, R.id.contact_recycler_view_local, "field 'contact_recycler_view_local'", RecyclerView.class);
    target.contact_progress_bar_local = Utils.findRequiredViewAsType(source, R.id.contact_progress_bar_local, "field 'contact_progress_bar_local'", ProgressBar.class);
    target.contact_recycler_view_remote = Utils.findRequiredViewAsType(source, R.id.contact_recycler_view_remote, "field 'contact_recycler_view_remote'", RecyclerView.class);
    target.contact_progress_bar_remote = Utils.findRequiredViewAsType(source, R.id.contact_progress_bar_remote, "field 'contact_progress_bar_remote'", ProgressBar.class);
    target.contact_refresh_local = Utils.findRequiredViewAsType(source, R.id.contact_refresh_local, "field 'contact_refresh_local'", SmartRefreshLayout.class);
    target.contact_refresh_remote = Utils.findRequiredViewAsType(source, R.id.contact_refresh_remote, "field 'contact_refresh_remote'", SmartRefreshLayout.class);
    target.contact_recycler_view_local_sort = Utils.findRequiredViewAsType(source, R.id.contact_recycler_view_local_sort, "field 'contact_recycler_view_local_sort'", RecyclerView.class);
    target.contact_recycler_view_remote_sort = Utils.findRequiredViewAsType(source, R.id.contact_recycler_view_remote_sort, "field 'contact_recycler_view_remote_sort'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.contact_iv_add, "field 'contact_iv_add' and method 'onAddContactClick'");
    target.contact_iv_add = Utils.castView(view, R.id.contact_iv_add, "field 'contact_iv_add'", ImageView.class);
    view2131362079 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddContactClick();
      }
    });
    target.contact_local_tv_no_contact = Utils.findRequiredViewAsType(source, R.id.contact_local_tv_no_contact, "field 'contact_local_tv_no_contact'", TextView.class);
    target.contact_remote_tv_no_contact = Utils.findRequiredViewAsType(source, R.id.contact_remote_tv_no_contact, "field 'contact_remote_tv_no_contact'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.contact_tv_title_local = null;
    target.contact_tv_title_remote = null;
    target.contact_root_local = null;
    target.contact_root_remote = null;
    target.contact_recycler_view_local = null;
    target.contact_progress_bar_local = null;
    target.contact_recycler_view_remote = null;
    target.contact_progress_bar_remote = null;
    target.contact_refresh_local = null;
    target.contact_refresh_remote = null;
    target.contact_recycler_view_local_sort = null;
    target.contact_recycler_view_remote_sort = null;
    target.contact_iv_add = null;
    target.contact_local_tv_no_contact = null;
    target.contact_remote_tv_no_contact = null;

    // Detaching the listeners stops these views from holding the anonymous listeners, which
    // reference the fragment.
    view2131362116.setOnClickListener(null);
    view2131362116 = null;
    view2131362117.setOnClickListener(null);
    view2131362117 = null;
    view2131362079.setOnClickListener(null);
    view2131362079 = null;

    this.target = null;
  }
}
