/*
 * Binds a CommissionSiteSettingsPromptFragment to its layout. The constructor stores
 * buttonUseDefaultSettings, buttonCustomizeDefaultSettings and defaultSettingsTextView in the
 * fragment, and it also requires R.id.imageView without keeping it. unbind nulls only the three
 * stored fields.
 */
package com.telmetia.stingray.commission.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;

public class CommissionSiteSettingsPromptFragment_ViewBinding implements Unbinder {
  public CommissionSiteSettingsPromptFragment target;

  @UiThread
  public CommissionSiteSettingsPromptFragment_ViewBinding(
      CommissionSiteSettingsPromptFragment target, View source) {
    this.target = target;

    target.buttonUseDefaultSettings = Utils.findRequiredViewAsType(source, R.id.buttonUseDefaultSettings, "field 'buttonUseDefaultSettings'", androidx.appcompat.widget.AppCompatButton.class);
    // buttonCustomizeDefaultSettings is looked up as an AppCompatTextView, not as a button class.
    // The view under that id must therefore be a text view for the cast to pass.
    target.buttonCustomizeDefaultSettings = Utils.findRequiredViewAsType(source, R.id.buttonCustomizeDefaultSettings, "field 'buttonCustomizeDefaultSettings'", androidx.appcompat.widget.AppCompatTextView.class);
    // Looked up only to check that the view is present; the result is not kept.
    ImageView imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.defaultSettingsTextView = Utils.findRequiredViewAsType(source, R.id.defaultSettingsTextView, "field 'defaultSettingsTextView'", androidx.appcompat.widget.AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommissionSiteSettingsPromptFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Detaching the target first makes any later unbind throw IllegalStateException.
    this.target = null;

    target.buttonUseDefaultSettings = null;
    target.buttonCustomizeDefaultSettings = null;
    target.defaultSettingsTextView = null;
  }
}
