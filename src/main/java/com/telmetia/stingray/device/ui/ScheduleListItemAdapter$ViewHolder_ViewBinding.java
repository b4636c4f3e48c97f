/*
 * Binds the schedule row's check-indicator container and check image into a
 * ScheduleListItemAdapter.ViewHolder after the parent binding has filled the inherited row views,
 * and clears both again on unbind.
 */
package com.telmetia.stingray.device.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.telmetia.stingray.R;
import com.telmetia.stingray.common.ui.ListSelectAdapter$ListViewHolder_ViewBinding;

public class ScheduleListItemAdapter$ViewHolder_ViewBinding extends ListSelectAdapter$ListViewHolder_ViewBinding {
  public ScheduleListItemAdapter.ViewHolder target;

  @UiThread
  public ScheduleListItemAdapter$ViewHolder_ViewBinding(ScheduleListItemAdapter.ViewHolder target,
      View source) {
    super(target, source);
    this.target = target;

    // The field checkIndLayout is filled from the view with id imageParent; ButterKnife throws
    // when a required view is missing or has the wrong type.
    target.checkIndLayout = Utils.findRequiredViewAsType(source, R.id.imageParent, "field 'checkIndLayout'", LinearLayout.class);
    target.imageItem = Utils.findRequiredViewAsType(source, R.id.imageItem, "field 'imageItem'", ImageView.class);
  }

  @Override
  public void unbind() {
    ScheduleListItemAdapter.ViewHolder target = this.target;
    // A second unbind fails at once instead of clearing an already released holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkIndLayout = null;
    target.imageItem = null;

    // This class's own fields are cleared first, then the parent clears the inherited row views.
    super.unbind();
  }
}
