/*
 * Binds a CommissionWizardBarcodeFragment to its layout. The constructor stores a
 * ZXingScannerView, its CoordinatorLayout container and two text views in the fragment. unbind
 * detaches the fragment and then nulls all four fields.
 */
package com.telmetia.stingray.commission.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class CommissionWizardBarcodeFragment_ViewBinding implements Unbinder {
  public CommissionWizardBarcodeFragment target;

  @UiThread
  public CommissionWizardBarcodeFragment_ViewBinding(CommissionWizardBarcodeFragment target,
      View source) {
    this.target = target;

    // The view under id barcodeView must be a ZXingScannerView, and the one under
    // view_container_scan_fragment a CoordinatorLayout; otherwise the lookup throws
    // IllegalStateException.
    target.mScannerView = Utils.findRequiredViewAsType(source, R.id.barcodeView, "field 'mScannerView'", ZXingScannerView.class);
    target.mViewContainer = Utils.findRequiredViewAsType(source, R.id.view_container_scan_fragment, "field 'mViewContainer'", CoordinatorLayout.class);
    target.noBarcodeText = Utils.findRequiredViewAsType(source, R.id.noBarcodeText, "field 'noBarcodeText'", TextView.class);
    // hintText is bound from id scanBarcodeFromSticker, whose name differs from the field's name.
    target.hintText = Utils.findRequiredViewAsType(source, R.id.scanBarcodeFromSticker, "field 'hintText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommissionWizardBarcodeFragment target = this.target;
    // Throws on a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScannerView = null;
    target.mViewContainer = null;
    target.noBarcodeText = null;
    target.hintText = null;
  }
}
