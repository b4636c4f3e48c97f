/*
 * Binds nine views of the site detail layout to fields of the site detail fragment through
 * Butterknife lookups, and clears them again in unbind. The constructor fills target's fields in
 * order from source. unbind nulls the same nine fields and the held fragment, and throws if called
 * twice.
 */
package com.telmetia.stingray.site.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;

public class SiteDetailFragment_ViewBinding implements Unbinder {
  public SiteDetailFragment target;

  @UiThread
  public SiteDetailFragment_ViewBinding(SiteDetailFragment target, View source) {
    this.target = target;

    target.textSiteRole = Utils.findRequiredViewAsType(source, R.id.textSiteRole, "field 'textSiteRole'", TextView.class);
    // The field editSiteName is bound to the id textSiteName. That view must be an EditText, not
    // just a TextView, or the lookup throws.
    target.editSiteName = Utils.findRequiredViewAsType(source, R.id.textSiteName, "field 'editSiteName'", EditText.class);
    target.timeZonePicker = Utils.findRequiredViewAsType(source, R.id.timeZonePicker, "field 'timeZonePicker'", Spinner.class);
    target.siteTypePicker = Utils.findRequiredViewAsType(source, R.id.siteTypePicker, "field 'siteTypePicker'", Spinner.class);
    target.daylightSavingSwitch = Utils.findRequiredViewAsType(source, R.id.daylightSavingSwitch, "field 'daylightSavingSwitch'", SwitchCompat.class);
    target.siteDefaultsTextView = Utils.findRequiredViewAsType(source, R.id.siteDefaultsTextView, "field 'siteDefaultsTextView'", TextView.class);
    target.readerSettingsTextView = Utils.findRequiredViewAsType(source, R.id.readerSettingsTextView, "field 'readerSettingsTextView'", TextView.class);
    target.hostConfigurationTextView = Utils.findRequiredViewAsType(source, R.id.hostConfigurationTextView, "field 'hostConfigurationTextView'", TextView.class);
    // progressBar_parent is looked up as a LinearLayout. The same id is also bound by other
    // fragments' bindings, each searching its own source view.
    target.progressBarParent = Utils.findRequiredViewAsType(source, R.id.progressBar_parent, "field 'progressBarParent'", android.widget.LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SiteDetailFragment target = this.target;
    // A null target means unbind already ran; throwing here keeps a double unbind from going
    // unnoticed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textSiteRole = null;
    target.editSiteName = null;
    target.timeZonePicker = null;
    target.siteTypePicker = null;
    target.daylightSavingSwitch = null;
    target.siteDefaultsTextView = null;
    target.readerSettingsTextView = null;
    target.hostConfigurationTextView = null;
    target.progressBarParent = null;
  }
}
