/*
 * Lifecycle pair that BaseActivity calls from onResume and onPause respectively.
 */
package com.calnovo.sipcall.mvp;

public interface IBasePresenter {
  void subscribe();

  void unSubscribe();
}
