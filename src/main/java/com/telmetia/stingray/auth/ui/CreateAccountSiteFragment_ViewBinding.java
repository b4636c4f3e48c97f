/*
 * Puts the same touch handler on two views found under fixed numeric ids and keeps each view so
 * unbind can remove its listener. Both listeners forward every touch to
 * target.onSiteTypeTouched$Stingray_production, whose boolean becomes the touch result.
 */
package com.telmetia.stingray.auth.ui;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public final class CreateAccountSiteFragment_ViewBinding implements Unbinder {
  public CreateAccountSiteFragment target;

  /**
   * Held only so unbind can detach the listener set on it.
   */
  public View view7f0902db;

  public View view7f0902dd;

  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public CreateAccountSiteFragment_ViewBinding(final CreateAccountSiteFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, 2131296987, "method 'onSiteTypeTouched$Stingray_production'");
    view7f0902db = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // Returning true consumes the touch; the view and event arguments are ignored.
        return target.onSiteTypeTouched$Stingray_production();
      }
    });
    view = Utils.findRequiredView(source, 2131296989, "method 'onSiteTypeTouched$Stingray_production'");
    view7f0902dd = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onSiteTypeTouched$Stingray_production();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared without a local copy, because after this point unbind needs only the
    // stored views.
    target = null;

    view7f0902db.setOnTouchListener(null);
    view7f0902db = null;
    view7f0902dd.setOnTouchListener(null);
    view7f0902dd = null;
  }
}
