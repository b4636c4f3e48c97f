/*
 * Binds the fragment_barcode_scanner layout, which places a ZXingScannerView among guidelines, two
 * text views and a LinearLayout, all under a CoordinatorLayout root. inflate creates the tree and
 * bind resolves eleven children by ID in a fixed order, then builds a holder whose thirteen fields
 * are all filled. A missing child aborts binding with a NullPointerException naming that child's
 * resource, so no partially filled holder is returned.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public final class FragmentBarcodeScannerBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final Guideline barcodeBottomHorizontalGuide;

  @NonNull
  public final Guideline barcodeLeftHorizontalGuide;

  @NonNull
  public final Guideline barcodeRightHorizontalGuide;

  @NonNull
  public final Guideline barcodeTopHorizontalGuide;

  @NonNull
  public final ZXingScannerView barcodeView;

  @NonNull
  public final Guideline bottomHorizontalGuide;

  @NonNull
  public final TextView noBarcodeText;

  /**
   * Holds the view with ID relative_layout_1, which bind expects to be a LinearLayout.
   */
  @NonNull
  public final LinearLayout relativeLayout1;

  @NonNull
  public final TextView scanBarcodeFromSticker;

  @NonNull
  public final Guideline topHorizontalGuide;

  @NonNull
  public final View view;

  /**
   * The same object as rootView; bind takes it from the root directly, so the two fields refer to
   * one CoordinatorLayout.
   */
  @NonNull
  public final CoordinatorLayout viewContainerScanFragment;

  public FragmentBarcodeScannerBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Guideline barcodeBottomHorizontalGuide, @NonNull Guideline barcodeLeftHorizontalGuide,
      @NonNull Guideline barcodeRightHorizontalGuide,
      @NonNull Guideline barcodeTopHorizontalGuide, @NonNull ZXingScannerView barcodeView,
      @NonNull Guideline bottomHorizontalGuide, @NonNull TextView noBarcodeText,
      @NonNull LinearLayout relativeLayout1, @NonNull TextView scanBarcodeFromSticker,
      @NonNull Guideline topHorizontalGuide, @NonNull View view,
      @NonNull CoordinatorLayout viewContainerScanFragment) {
    this.rootView = rootView;
    this.barcodeBottomHorizontalGuide = barcodeBottomHorizontalGuide;
    this.barcodeLeftHorizontalGuide = barcodeLeftHorizontalGuide;
    this.barcodeRightHorizontalGuide = barcodeRightHorizontalGuide;
    this.barcodeTopHorizontalGuide = barcodeTopHorizontalGuide;
    this.barcodeView = barcodeView;
    this.bottomHorizontalGuide = bottomHorizontalGuide;
    this.noBarcodeText = noBarcodeText;
    this.relativeLayout1 = relativeLayout1;
    this.scanBarcodeFromSticker = scanBarcodeFromSticker;
    this.topHorizontalGuide = topHorizontalGuide;
    this.view = view;
    this.viewContainerScanFragment = viewContainerScanFragment;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBarcodeScannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBarcodeScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is handed to the inflater only for layout params; the explicit addView below is what
    // attaches the root when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_barcode_scanner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBarcodeScannerBinding bind(@NonNull View rootView) {
    int id;
    // Guides are checked before the scanner view and texts: if barcodeView and noBarcodeText were
    // both absent, the break at barcodeView fires first and its name appears in the message.
    missingId: {
      id = R.id.barcodeBottomHorizontalGuide;
      Guideline barcodeBottomHorizontalGuide = ViewBindings.findChildViewById(rootView, id);
      if (barcodeBottomHorizontalGuide == null) {
        break missingId;
      }

      id = R.id.barcodeLeftHorizontalGuide;
      Guideline barcodeLeftHorizontalGuide = ViewBindings.findChildViewById(rootView, id);
      if (barcodeLeftHorizontalGuide == null) {
        break missingId;
      }

      id = R.id.barcodeRightHorizontalGuide;
      Guideline barcodeRightHorizontalGuide = ViewBindings.findChildViewById(rootView, id);
      if (barcodeRightHorizontalGuide == null) {
        break missingId;
      }

      id = R.id.barcodeTopHorizontalGuide;
      Guideline barcodeTopHorizontalGuide = ViewBindings.findChildViewById(rootView, id);
      if (barcodeTopHorizontalGuide == null) {
        break missingId;
      }

      id = R.id.barcodeView;
      // findChildViewById is generic over the result type, so a view with this ID but of another
      // class would fail with ClassCastException at this assignment rather than be reported as
      // missing.
      ZXingScannerView barcodeView = ViewBindings.findChildViewById(rootView, id);
      if (barcodeView == null) {
        break missingId;
      }

      id = R.id.bottomHorizontalGuide;
      Guideline bottomHorizontalGuide = ViewBindings.findChildViewById(rootView, id);
      if (bottomHorizontalGuide == null) {
        break missingId;
      }

      id = R.id.noBarcodeText;
      TextView noBarcodeText = ViewBindings.findChildViewById(rootView, id);
      if (noBarcodeText == null) {
        break missingId;
      }

      id = R.id.relative_layout_1;
      LinearLayout relativeLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout1 == null) {
        break missingId;
      }

      id = R.id.scanBarcodeFromSticker;
      TextView scanBarcodeFromSticker = ViewBindings.findChildViewById(rootView, id);
      if (scanBarcodeFromSticker == null) {
        break missingId;
      }

      id = R.id.topHorizontalGuide;
      Guideline topHorizontalGuide = ViewBindings.findChildViewById(rootView, id);
      if (topHorizontalGuide == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // Taken from the root, not searched for, since the container is the root itself; this runs
      // only after all eleven lookups succeeded.
      CoordinatorLayout viewContainerScanFragment = (CoordinatorLayout) rootView;

      // rootView is cast to CoordinatorLayout twice, once here for the rootView field and once
      // above for the container, so both fields end up holding the same reference.
      return new FragmentBarcodeScannerBinding((CoordinatorLayout) rootView,
          barcodeBottomHorizontalGuide, barcodeLeftHorizontalGuide, barcodeRightHorizontalGuide,
          barcodeTopHorizontalGuide, barcodeView, bottomHorizontalGuide, noBarcodeText,
          relativeLayout1, scanBarcodeFromSticker, topHorizontalGuide, view,
          viewContainerScanFragment);
    }
    // Reached only through a break; id then holds the ID of the first child not found, which
    // getResourceName turns into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
