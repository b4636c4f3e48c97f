/*
 * Binds the activity's drawer layout from a view tree to its mDrawerLayout field through
 * ButterKnife, and clears it again on unbind, which may run only once per binding.
 */
package com.telmetia.stingray;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BaseDrawerActivity_ViewBinding implements Unbinder {
  public BaseDrawerActivity target;

  @UiThread
  public BaseDrawerActivity_ViewBinding(BaseDrawerActivity target) {
    // Uses the window's decor view as the search root, so the drawer may sit anywhere in the
    // activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseDrawerActivity_ViewBinding(BaseDrawerActivity target, View source) {
    this.target = target;

    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseDrawerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDrawerLayout = null;
  }
}
