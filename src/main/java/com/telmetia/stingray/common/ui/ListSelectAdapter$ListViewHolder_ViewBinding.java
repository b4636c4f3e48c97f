package com.telmetia.stingray.common.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

/**
 * Stands in for the ButterKnife binding of ListSelectAdapter.ListViewHolder, the base of the
 * generated bindings of its subclasses. The holder takes its own views from its view binding, so
 * there is no field to bind here.
 */
public class ListSelectAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private ListSelectAdapter.ListViewHolder target;

  @UiThread
  public ListSelectAdapter$ListViewHolder_ViewBinding(ListSelectAdapter.ListViewHolder target, View source) {
    this.target = target;
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;
  }
}
