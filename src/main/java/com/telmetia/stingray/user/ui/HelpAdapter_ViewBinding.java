/*
 * Binds a HelpAdapter's row icon and main and sub text fields to views inside the given row, each
 * lookup requiring the view to exist with the expected type. unbind clears the fields and can run
 * only once.
 */
package com.telmetia.stingray.user.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;

public class HelpAdapter_ViewBinding implements Unbinder {
  public HelpAdapter target;

  @UiThread
  public HelpAdapter_ViewBinding(HelpAdapter target, View source) {
    this.target = target;

    target.rowIcon = Utils.findRequiredViewAsType(source, R.id.help_row_icon, "field 'rowIcon'", ImageView.class);
    target.mainText = Utils.findRequiredViewAsType(source, R.id.help_row_text_main, "field 'mainText'", TextView.class);
    target.subText = Utils.findRequiredViewAsType(source, R.id.help_row_text_sub, "field 'subText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind finds the target already null and throws IllegalStateException.
    HelpAdapter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rowIcon = null;
    target.mainText = null;
    target.subText = null;
  }
}
