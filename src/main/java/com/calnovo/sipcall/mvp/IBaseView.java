/*
 * View side of the pairing; presenters call setPresenter from their constructors.
 */
package com.calnovo.sipcall.mvp;

public interface IBaseView<T> {
  void setPresenter(T presenter);
}
