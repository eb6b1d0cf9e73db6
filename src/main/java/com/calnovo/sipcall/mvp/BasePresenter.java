/*
 * Base presenter holding its view and context; the constructor registers itself with the view
 * through setPresenter, which BaseActivity relies on to obtain it.
 */
package com.calnovo.sipcall.mvp;

import android.content.Context;

import com.calnovo.sipcall.SIPApplication;
import com.calnovo.sipcall.greendao.DaoSession;

public abstract class BasePresenter<T extends IBaseView> implements IBasePresenter {

  protected Context mContext;
  protected T mView;

  protected BasePresenter(T view) {
    this.mView = view;
    view.setPresenter(this);
  }

  void setContext(Context context) {
    mContext = context;
  }

  protected DaoSession getDaoSession() {
    // Needs setContext to have run first, because the session is reached through mContext's
    // application.
    return ((SIPApplication) mContext.getApplicationContext()).getDaoSession();
  }

  @Override
  public abstract void subscribe();

  @Override
  public abstract void unSubscribe();
}
