/*
 * Binds the failure screen's help text, header, detail, detailed message and re-enter Wi-Fi button
 * from a view root onto the fragment, and clears those five fields on unbind.
 */
package com.telmetia.stingray.commission.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;

public class CommissionFailureFragment_ViewBinding implements Unbinder {
  public CommissionFailureFragment target;

  @UiThread
  public CommissionFailureFragment_ViewBinding(CommissionFailureFragment target, View source) {
    this.target = target;

    target.needHelpText = Utils.findRequiredViewAsType(source, R.id.needHelpText, "field 'needHelpText'", androidx.appcompat.widget.AppCompatTextView.class);
    Utils.findRequiredView(source, R.id.failureLayout, "field 'failureLayout'");
    target.failureHeader = Utils.findRequiredViewAsType(source, R.id.failureHeader, "field 'failureHeader'", androidx.appcompat.widget.AppCompatTextView.class);
    target.failureDetail = Utils.findRequiredViewAsType(source, R.id.failureDetail, "field 'failureDetail'", androidx.appcompat.widget.AppCompatTextView.class);
    // The detailed message comes from the detailedFailureMessage id, while the other text fields
    // here use ids that match their names.
    target.failureDetailedMessage = Utils.findRequiredViewAsType(source, R.id.detailedFailureMessage, "field 'failureDetailedMessage'", AppCompatTextView.class);
    // The button under btn_reenter_wifi must be an AppCompatButton, otherwise the lookup throws
    // and the binding fails.
    target.btnReenterWiFi = Utils.findRequiredViewAsType(source, R.id.btn_reenter_wifi, "field 'btnReenterWiFi'", AppCompatButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommissionFailureFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A second unbind throws here before any field is touched.
    this.target = null;

    target.needHelpText = null;
    target.failureHeader = null;
    target.failureDetail = null;
    target.failureDetailedMessage = null;
    target.btnReenterWiFi = null;
  }
}
