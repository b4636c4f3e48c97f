/*
 * Binds a CommissionVerifyWifiFragment to its layout. An image view and two buttons are looked up
 * in source and stored in the fragment. unbind detaches the fragment and then nulls all three
 * fields.
 */
package com.telmetia.stingray.commission.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;

public class CommissionVerifyWifiFragment_ViewBinding implements Unbinder {
  public CommissionVerifyWifiFragment target;

  @UiThread
  public CommissionVerifyWifiFragment_ViewBinding(CommissionVerifyWifiFragment target,
      View source) {
    this.target = target;

    // deviceAnimation is taken from id mt20Reader, and disconnectBtn from id disconnnectBtn.
    // Because the ids differ from the field names, each id must match the layout exactly or its
    // lookup throws IllegalStateException.
    target.deviceAnimation = Utils.findRequiredViewAsType(source, R.id.mt20Reader, "field 'deviceAnimation'", androidx.appcompat.widget.AppCompatImageView.class);
    target.connectedBtn = Utils.findRequiredViewAsType(source, R.id.connectedBtn, "field 'connectedBtn'", androidx.appcompat.widget.AppCompatButton.class);
    target.disconnectBtn = Utils.findRequiredViewAsType(source, R.id.disconnnectBtn, "field 'disconnectBtn'", androidx.appcompat.widget.AppCompatButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommissionVerifyWifiFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceAnimation = null;
    target.connectedBtn = null;
    target.disconnectBtn = null;
  }
}
