/*
 * Binds a dialog layout with a RelativeLayout root that contains a title, a NumberPicker and a
 * button. bind finds the three children in the order button, picker, title and throws on the first
 * one that is absent, naming its resource. Calling bind on an existing view gives the same binding
 * as inflate, apart from inflate's optional attach.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class NumberpickerDialogBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button buttonNumberPicker;

  @NonNull
  public final NumberPicker numberPicker;

  @NonNull
  public final TextView textTitle;

  public NumberpickerDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull Button buttonNumberPicker, @NonNull NumberPicker numberPicker,
      @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.buttonNumberPicker = buttonNumberPicker;
    this.numberPicker = numberPicker;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NumberpickerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NumberpickerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here, and attaching happens below. When
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.numberpicker_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NumberpickerDialogBinding bind(@NonNull View rootView) {
    int id;
    // If the title and the button are both missing, the error names buttonNumberPicker, because it
    // is checked first.
    missingId: {
      id = R.id.buttonNumberPicker;
      Button buttonNumberPicker = ViewBindings.findChildViewById(rootView, id);
      if (buttonNumberPicker == null) {
        break missingId;
      }

      id = R.id.numberPicker;
      NumberPicker numberPicker = ViewBindings.findChildViewById(rootView, id);
      if (numberPicker == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // The root is cast here, so a root that is not a RelativeLayout fails with
      // ClassCastException only after all three children have been found.
      return new NumberpickerDialogBinding((RelativeLayout) rootView, buttonNumberPicker,
          numberPicker, textTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
