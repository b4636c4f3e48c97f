/*
 * Binds the custom_dialog_with_edittext layout, a LinearLayout root with an EditText and a
 * TextView label. inflate builds the tree without attaching it and adds it to the parent only when
 * asked. bind finds editDeviceName and then label_description, and throws naming whichever is
 * missing first.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class CustomDialogWithEdittextBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final EditText editDeviceName;

  @NonNull
  public final TextView labelDescription;

  public CustomDialogWithEdittextBinding(@NonNull LinearLayout rootView,
      @NonNull EditText editDeviceName, @NonNull TextView labelDescription) {
    this.rootView = rootView;
    this.editDeviceName = editDeviceName;
    this.labelDescription = labelDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomDialogWithEdittextBinding inflate(@NonNull LayoutInflater inflater) {
    // The null parent is paired with false, which the three-argument overload requires because
    // attaching dereferences parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomDialogWithEdittextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.custom_dialog_with_edittext, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomDialogWithEdittextBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.editDeviceName;
      EditText editDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (editDeviceName == null) {
        break missingId;
      }

      id = R.id.label_description;
      TextView labelDescription = ViewBindings.findChildViewById(rootView, id);
      if (labelDescription == null) {
        break missingId;
      }

      // Both children were found at this point, so every field of the returned binding is non-null
      // as its annotation says. The root must be a LinearLayout for the cast.
      return new CustomDialogWithEdittextBinding((LinearLayout) rootView, editDeviceName,
          labelDescription);
    }
    // For example, if only label_description is absent, id was reassigned to
    // R.id.label_description before the break, and that name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
