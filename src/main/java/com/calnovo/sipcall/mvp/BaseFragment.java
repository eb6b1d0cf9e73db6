package com.calnovo.sipcall.mvp;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.calnovo.sipcall.common.Const;

import butterknife.ButterKnife;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Objects;

/**
 * Base tab page, the fragment twin of BaseActivity: the presenter is created by reflection from the
 * first type argument, then views are bound. Subclasses inflate their own view in onCreateView and
 * must extend BaseFragment<ConcretePresenter> directly.
 */
public abstract class BaseFragment<T extends BasePresenter> extends Fragment implements IBaseView<T> {

  protected T mPresenter;
  protected Context mContext;

  @Override
  public void setPresenter(T presenter) {
    mPresenter = presenter;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    mContext = context;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    try {
      Type genericSuperclass = getClass().getGenericSuperclass();
      Objects.requireNonNull(genericSuperclass);
      Class<T> tClass =
          (Class<T>) ((ParameterizedType) genericSuperclass).getActualTypeArguments()[0];
      // The presenter's constructor registers itself with this view via setPresenter
      Constructor<T> constructor = tClass.getDeclaredConstructor(this.getClass());
      constructor.setAccessible(true);
      constructor.newInstance(this);
      mPresenter.setContext(mContext);
    } catch (Exception e) {
      Log.e(Const.LOG_TAG, this.getClass().getName() + " init presenter error");
    }
    ButterKnife.bind(this, view);
    initView();
  }

  @Override
  public void onResume() {
    super.onResume();
    if (!isHidden()) {
      mPresenter.subscribe();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if (!isHidden()) {
      mPresenter.unSubscribe();
    }
  }

  /**
   * Tabs are switched with show and hide, which pass through neither onResume nor onPause: a
   * resumed page subscribes its presenter while it shows and unsubscribes it while hidden.
   */
  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (isResumed()) {
      if (hidden) {
        mPresenter.unSubscribe();
      } else {
        mPresenter.subscribe();
      }
    }
  }

  protected abstract void initView();
}
