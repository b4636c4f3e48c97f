/*
 * Binds a CommissionProgressFragment to its layout. progressText, connectionDotsImage and
 * deviceImage are looked up in source by resource id and stored in the fragment. unbind detaches
 * the fragment and then nulls all three.
 */
package com.telmetia.stingray.commission.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;

public class CommissionProgressFragment_ViewBinding implements Unbinder {
  public CommissionProgressFragment target;

  @UiThread
  public CommissionProgressFragment_ViewBinding(CommissionProgressFragment target, View source) {
    this.target = target;

    target.progressText = Utils.findRequiredViewAsType(source, R.id.progressText, "field 'progressText'", androidx.appcompat.widget.AppCompatTextView.class);
    // connectionDotsImage comes from id connectionDots. The lookup throws IllegalStateException if
    // that view is absent or is not an AppCompatImageView.
    target.connectionDotsImage = Utils.findRequiredViewAsType(source, R.id.connectionDots, "field 'connectionDotsImage'", androidx.appcompat.widget.AppCompatImageView.class);
    target.deviceImage = Utils.findRequiredViewAsType(source, R.id.deviceImage, "field 'deviceImage'", androidx.appcompat.widget.AppCompatImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommissionProgressFragment target = this.target;
    // Calling unbind twice throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressText = null;
    target.connectionDotsImage = null;
    target.deviceImage = null;
  }
}
