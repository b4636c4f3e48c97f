/*
 * Looks up the list fragment's recycler view, empty-state text and two progress bars under a given
 * root and stores them on the fragment; unbind drops them all and blocks a second unbind.
 */
package com.telmetia.stingray.audit.ui;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;

public class AuditListChildFragment_ViewBinding implements Unbinder {
  public AuditListChildFragment target;

  @UiThread
  public AuditListChildFragment_ViewBinding(AuditListChildFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // The empty-state text is found under the id empty, not an id matching the field name.
    target.emptyText = Utils.findRequiredViewAsType(source, R.id.empty, "field 'emptyText'", TextView.class);
    target.initialProgressBar = Utils.findRequiredViewAsType(source, R.id.initialProgressBar, "field 'initialProgressBar'", ProgressBar.class);
    target.loadMoreProgressBar = Utils.findRequiredViewAsType(source, R.id.loadMoreProgressBar, "field 'loadMoreProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AuditListChildFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the held target before the field resets makes any repeat call hit the check above
    // and throw.
    this.target = null;

    target.recyclerView = null;
    target.emptyText = null;
    target.initialProgressBar = null;
    target.loadMoreProgressBar = null;
  }
}
