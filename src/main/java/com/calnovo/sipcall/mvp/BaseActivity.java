/*
 * Base activity that creates its presenter by reflection and ties it to the activity lifecycle.
 * onCreate sets the layout and calls the presenter constructor that takes this activity. That
 * constructor calls setPresenter, which fills mPresenter, and only then does the activity pass a
 * context, bind views and call initView.
 */
package com.calnovo.sipcall.mvp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.calnovo.sipcall.common.Const;

import butterknife.ButterKnife;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Objects;

public abstract class BaseActivity<T extends BasePresenter> extends AppCompatActivity implements IBaseView<T> {

  protected T mPresenter;

  @Override
  public void setPresenter(T presenter) {
    mPresenter = presenter;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(getLayoutId());
    try {
      // getGenericSuperclass looks only one level up, so the concrete activity must extend
      // BaseActivity directly, with its presenter as the first type argument.
      Type genericSuperclass = getClass().getGenericSuperclass();
      Objects.requireNonNull(genericSuperclass);
      Class<T> tClass =
          (Class<T>) ((ParameterizedType) genericSuperclass).getActualTypeArguments()[0];
      // The presenter's constructor registers itself with this view via setPresenter
      Constructor<T> constructor = tClass.getDeclaredConstructor(this.getClass());
      // getDeclaredConstructor matches the exact runtime activity class, so the presenter's
      // constructor must take that class; setAccessible allows a non-public one.
      constructor.setAccessible(true);
      constructor.newInstance(this);
      mPresenter.setContext(this);
    } catch (Exception e) {
      Log.e(Const.LOG_TAG, this.getClass().getName() + " init presenter error", e);
    }
    ButterKnife.bind(this);
    initView();
  }

  @Override
  protected void onResume() {
    super.onResume();
    mPresenter.subscribe();
  }

  @Override
  protected void onPause() {
    super.onPause();
    mPresenter.unSubscribe();
  }

  protected abstract int getLayoutId();

  protected abstract void initView();
}
