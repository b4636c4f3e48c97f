/*
 * Binds a CommissionTurnInteriorLeverFragment to its layout. The constructor stores the
 * deviceImage image view and the textDescription text view in the fragment. unbind detaches the
 * fragment and then nulls both fields.
 */
package com.telmetia.stingray.commission.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;

public class CommissionTurnInteriorLeverFragment_ViewBinding implements Unbinder {
  public CommissionTurnInteriorLeverFragment target;

  @UiThread
  public CommissionTurnInteriorLeverFragment_ViewBinding(
      CommissionTurnInteriorLeverFragment target, View source) {
    this.target = target;

    target.deviceImage = Utils.findRequiredViewAsType(source, R.id.deviceImage, "field 'deviceImage'", androidx.appcompat.widget.AppCompatImageView.class);
    // instructionText is filled from id textDescription. A missing view, or one of another class,
    // throws IllegalStateException.
    target.instructionText = Utils.findRequiredViewAsType(source, R.id.textDescription, "field 'instructionText'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommissionTurnInteriorLeverFragment target = this.target;
    // Fails fast if the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceImage = null;
    target.instructionText = null;
  }
}
