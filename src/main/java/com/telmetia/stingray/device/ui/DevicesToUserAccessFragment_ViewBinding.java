/*
 * Binds five views of DevicesToUserAccessFragment's layout (the list, the schedule spinner with
 * its hint, the list label and the select-all button) to the fragment's fields with ButterKnife,
 * and clears them on unbind. Each lookup throws if its id is missing from source or the view has a
 * different class. unbind nulls target first, so calling it twice throws IllegalStateException.
 */
package com.telmetia.stingray.device.ui;

import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;

public class DevicesToUserAccessFragment_ViewBinding implements Unbinder {
  public DevicesToUserAccessFragment target;

  @UiThread
  public DevicesToUserAccessFragment_ViewBinding(DevicesToUserAccessFragment target,
      View source) {
    this.target = target;

    // The RecyclerView is found under the generic id list, not recyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'recyclerView'", RecyclerView.class);
    target.scheduleSpinner = Utils.findRequiredViewAsType(source, R.id.schedule_list, "field 'scheduleSpinner'", Spinner.class);
    target.scheduleHint = Utils.findRequiredViewAsType(source, R.id.schedule_hint, "field 'scheduleHint'", TextView.class);
    target.listLabel = Utils.findRequiredViewAsType(source, R.id.list_label, "field 'listLabel'", TextView.class);
    target.selectAllButton = Utils.findRequiredViewAsType(source, R.id.select_all_button, "field 'selectAllButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DevicesToUserAccessFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.scheduleSpinner = null;
    target.scheduleHint = null;
    target.listLabel = null;
    target.selectAllButton = null;
  }
}
