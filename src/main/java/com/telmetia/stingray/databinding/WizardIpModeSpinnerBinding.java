/*
 * Wraps the wizard_ip_mode_spinner layout, whose only view is an AppCompatTextView root, so there
 * are no children to look up. inflate loads the layout and bind casts its root into the single
 * field.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.telmetia.stingray.R;

public final class WizardIpModeSpinnerBinding implements ViewBinding {
  @NonNull
  public final AppCompatTextView rootView;

  public WizardIpModeSpinnerBinding(@NonNull AppCompatTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public AppCompatTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static WizardIpModeSpinnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WizardIpModeSpinnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.wizard_ip_mode_spinner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WizardIpModeSpinnerBinding bind(@NonNull View rootView) {
    // The annotation is not enforced at runtime, so this explicit check is needed. A null root
    // fails here with the message rootView. A root that is not an AppCompatTextView fails at the
    // cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new WizardIpModeSpinnerBinding((AppCompatTextView) rootView);
  }
}
