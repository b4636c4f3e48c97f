/*
 * Finds the fragment's annotated views by id in the inflated view and assigns them to its fields,
 * failing when a required view is missing. unbind clears these fields before the base class
 * unbinds, and throws if called twice.
 */
package com.telmetia.stingray.device.ui;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.internal.Utils;

import com.telmetia.stingray.R;

public class ScheduleListFragment_ViewBinding extends ListBaseFragment_ViewBinding {
  public ScheduleListFragment target;

  @UiThread
  public ScheduleListFragment_ViewBinding(ScheduleListFragment target, View source) {
    super(target, source);

    this.target = target;

    target.switchFirstPersonIn = Utils.findRequiredViewAsType(source, R.id.switchFirstManIn, "field 'switchFirstPersonIn'", SwitchCompat.class);
    target.firstPersonInLayout = Utils.findRequiredViewAsType(source, R.id.lockFirstManInLayout, "field 'firstPersonInLayout'", LinearLayout.class);
    target.switchDogOnNextExit = Utils.findRequiredViewAsType(source, R.id.switchDogOnNextExit, "field 'switchDogOnNextExit'", SwitchCompat.class);
    // Looked up only as a required view, so binding fails if this layout id is absent, but the
    // result is not stored.
    LinearLayout dogOnNextExitLayout = Utils.findRequiredViewAsType(source, R.id.dogOnNextExitLayout, "field 'dogOnNextExitLayout'", LinearLayout.class);
    target.progressBar_parent = Utils.findRequiredViewAsType(source, R.id.progressBar_parent, "field 'progressBar_parent'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ScheduleListFragment target = this.target;
    // A null target means unbind already ran, so a second call fails here instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchFirstPersonIn = null;
    target.firstPersonInLayout = null;
    target.switchDogOnNextExit = null;
    target.progressBar_parent = null;

    super.unbind();
  }
}
