/*
 * Holds typed references to the fragment_self_commision layout, a ScrollView that holds a barcode
 * scan button, device name and serial number fields, and a title text. The inflate methods create
 * that layout and pass it to bind. bind finds each of the four views by id and builds the object,
 * or throws NullPointerException naming the first id that is missing.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class FragmentSelfCommisionBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final Button buttonBarcodeScan;

  @NonNull
  public final EditText editDeviceName;

  @NonNull
  public final EditText editDeviceSerialNumber;

  @NonNull
  public final TextView textDeviceTitle;

  public FragmentSelfCommisionBinding(@NonNull ScrollView rootView,
      @NonNull Button buttonBarcodeScan, @NonNull EditText editDeviceName,
      @NonNull EditText editDeviceSerialNumber, @NonNull TextView textDeviceTitle) {
    this.rootView = rootView;
    this.buttonBarcodeScan = buttonBarcodeScan;
    this.editDeviceName = editDeviceName;
    this.editDeviceSerialNumber = editDeviceSerialNumber;
    this.textDeviceTitle = textDeviceTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelfCommisionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelfCommisionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so that root is the ScrollView itself, which bind casts; attaching is done by
    // hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_self_commision, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelfCommisionBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // A missing view leaves the block at once, and only a pass with all four views found returns
    // from inside it.
    missingId: {
      // The layout id is button_barcode_scan while the field is buttonBarcodeScan, and the lookup
      // goes by the id alone.
      id = R.id.button_barcode_scan;
      Button buttonBarcodeScan = ViewBindings.findChildViewById(rootView, id);
      if (buttonBarcodeScan == null) {
        break missingId;
      }

      id = R.id.editDeviceName;
      EditText editDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (editDeviceName == null) {
        break missingId;
      }

      id = R.id.editDeviceSerialNumber;
      EditText editDeviceSerialNumber = ViewBindings.findChildViewById(rootView, id);
      if (editDeviceSerialNumber == null) {
        break missingId;
      }

      id = R.id.textDeviceTitle;
      TextView textDeviceTitle = ViewBindings.findChildViewById(rootView, id);
      if (textDeviceTitle == null) {
        break missingId;
      }

      // The root must be a ScrollView, since it is cast without an earlier check, and the four
      // views above are searched for below it.
      return new FragmentSelfCommisionBinding((ScrollView) rootView, buttonBarcodeScan,
          editDeviceName, editDeviceSerialNumber, textDeviceTitle);
    }
    // If editDeviceName and textDeviceTitle are both absent, id still holds R.id.editDeviceName
    // here, so only that id is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
