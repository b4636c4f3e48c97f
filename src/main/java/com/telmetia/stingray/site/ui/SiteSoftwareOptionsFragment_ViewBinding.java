/*
 * Binds the software options layout's recycler list, progress container and message container to
 * fields of that fragment, and nulls those three fields in unbind. A missing id or wrong view type
 * in source makes the constructor throw, and a second unbind throws IllegalStateException.
 */
package com.telmetia.stingray.site.ui;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;

public class SiteSoftwareOptionsFragment_ViewBinding implements Unbinder {
  public SiteSoftwareOptionsFragment target;

  @UiThread
  public SiteSoftwareOptionsFragment_ViewBinding(SiteSoftwareOptionsFragment target, View source) {
    this.target = target;

    // Only checks that the view is present; the result is not kept.
    Utils.findRequiredViewAsType(source, R.id.label_heading, "field 'label_heading'", AppCompatTextView.class);
    target.mRecyclerSWTypes = Utils.findRequiredViewAsType(source, R.id.list_device_types, "field 'mRecyclerSWTypes'", RecyclerView.class);
    // The field named progressBar holds the progressBar_parent container as a LinearLayout, not as
    // a ProgressBar.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar_parent, "field 'progressBar'", LinearLayout.class);
    // swOptionsMsg is bound as a LinearLayout container, not as a TextView, so the type check
    // needs a LinearLayout under this id.
    target.swOptionsMsg = Utils.findRequiredViewAsType(source, R.id.sw_options_msg, "field 'swOptionsMsg'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SiteSoftwareOptionsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerSWTypes = null;
    target.progressBar = null;
    target.swOptionsMsg = null;
  }
}
