/*
 * Binds the three views of one device-option row to the holder's fields by looking each up by id
 * in the row view, and sets them back to null on unbind; the holder stays the target until then.
 */
package com.telmetia.stingray.device.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;

public class DeviceDetailFragment$DeviceDetailViewHolder_ViewBinding implements Unbinder {
  public DeviceDetailFragment.DeviceDetailViewHolder target;

  @UiThread
  public DeviceDetailFragment$DeviceDetailViewHolder_ViewBinding(
      DeviceDetailFragment.DeviceDetailViewHolder target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing or the view has another type. The
    // row layout must therefore contain all three ids.
    target.iconImage = Utils.findRequiredViewAsType(source, R.id.iconImage, "field 'iconImage'", ImageView.class);
    target.itemName = Utils.findRequiredViewAsType(source, R.id.itemName, "field 'itemName'", TextView.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.cardView, "field 'cardView'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceDetailFragment.DeviceDetailViewHolder target = this.target;
    // Target is null after the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconImage = null;
    target.itemName = null;
    target.cardView = null;
  }
}
