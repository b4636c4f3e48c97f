/*
 * Binds the UsersToDeviceAccessFragment fields for the schedule spinner, hint and list label, the
 * recycler list, the progress view and the select-all button by id inside the given root view.
 * Each lookup throws if its view is missing or has the wrong type. unbind clears all six fields
 * and can run only once.
 */
package com.telmetia.stingray.user.ui;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;

public class UsersToDeviceAccessFragment_ViewBinding implements Unbinder {
  public UsersToDeviceAccessFragment target;

  @UiThread
  public UsersToDeviceAccessFragment_ViewBinding(UsersToDeviceAccessFragment target, View source) {
    this.target = target;

    // The spinner is bound as Spinner and the list as RecyclerView, so those ids must carry those
    // view types.
    target.scheduleSpinner = Utils.findRequiredViewAsType(source, R.id.schedule_list, "field 'scheduleSpinner'", Spinner.class);
    target.scheduleHint = Utils.findRequiredViewAsType(source, R.id.schedule_hint, "field 'scheduleHint'", TextView.class);
    target.listLabel = Utils.findRequiredViewAsType(source, R.id.list_label, "field 'listLabel'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'recyclerView'", RecyclerView.class);
    target.progressBar_parent = Utils.findRequiredViewAsType(source, R.id.progressBar_parent, "field 'progressBar_parent'", LinearLayout.class);
    target.selectAllButton = Utils.findRequiredViewAsType(source, R.id.select_all_button, "field 'selectAllButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is cleared before the fields, so a repeated unbind throws IllegalStateException.
    UsersToDeviceAccessFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling all six fields drops the fragment's view references once its layout is gone.
    target.scheduleSpinner = null;
    target.scheduleHint = null;
    target.listLabel = null;
    target.recyclerView = null;
    target.progressBar_parent = null;
    target.selectAllButton = null;
  }
}
