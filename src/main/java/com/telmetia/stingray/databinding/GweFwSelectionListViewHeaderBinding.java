/*
 * Wraps the gwe_fw_selection_list_view_header layout, exposing only its LinearLayout root, with no
 * child ids to resolve. inflate builds the tree and bind just checks and casts the root, so it has
 * no missing-id path.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.telmetia.stingray.R;

public final class GweFwSelectionListViewHeaderBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  public GweFwSelectionListViewHeaderBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GweFwSelectionListViewHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GweFwSelectionListViewHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.gwe_fw_selection_list_view_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GweFwSelectionListViewHeaderBinding bind(@NonNull View rootView) {
    // With no child lookups that could fail, this is the only validation; a null root throws a
    // NullPointerException whose message is rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a LinearLayout throws ClassCastException here.
    return new GweFwSelectionListViewHeaderBinding((LinearLayout) rootView);
  }
}
