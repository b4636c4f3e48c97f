/*
 * Connects SiteSurveyFragment's view fields to the views in an inflated layout, then clears them
 * again. The constructor looks up each id in source with Utils.findRequiredViewAsType, which
 * throws if the view is missing or of the wrong type, and stores it on the target. unbind nulls
 * all ten fields and the target reference, and a second unbind throws IllegalStateException.
 */
package com.telmetia.stingray.site.ui;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;

public class SiteSurveyFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. It is set to null by unbind, which is how a repeated unbind is
   * detected.
   */
  public SiteSurveyFragment target;

  @UiThread
  public SiteSurveyFragment_ViewBinding(SiteSurveyFragment target, View source) {
    this.target = target;

    target.btnStartSurvey = Utils.findRequiredViewAsType(source, R.id.btnStartSurvey, "field 'btnStartSurvey'", Button.class);
    target.viewSwitcher = Utils.findRequiredViewAsType(source, R.id.view_switcher_site_survey, "field 'viewSwitcher'", ViewSwitcher.class);
    target.siteSurveyHintTextView = Utils.findRequiredViewAsType(source, R.id.label_siteSurveyHint, "field 'siteSurveyHintTextView'", TextView.class);
    target.siteProgressPercentTextView = Utils.findRequiredViewAsType(source, R.id.label_siteSurveyProgressPercent, "field 'siteProgressPercentTextView'", TextView.class);
    target.circularProgress = Utils.findRequiredViewAsType(source, R.id.initialProgressBar, "field 'circularProgress'", ProgressBar.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.siteSurveyEmptyView = Utils.findRequiredViewAsType(source, R.id.container_site_survey_empty_view, "field 'siteSurveyEmptyView'", LinearLayout.class);
    target.siteSurveyResultsView = Utils.findRequiredViewAsType(source, R.id.container_site_survey_results, "field 'siteSurveyResultsView'", ScrollView.class);
    target.dateUpdatedText = Utils.findRequiredViewAsType(source, R.id.dateUpdatedText, "field 'dateUpdatedText'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy keeps the fragment reachable for clearing its fields after this.target is
    // nulled.
    SiteSurveyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references lets the old views be collected while the fragment instance,
    // kept by setRetainInstance, stays alive.
    target.btnStartSurvey = null;
    target.viewSwitcher = null;
    target.siteSurveyHintTextView = null;
    target.siteProgressPercentTextView = null;
    target.circularProgress = null;
    target.progressBar = null;
    target.siteSurveyEmptyView = null;
    target.siteSurveyResultsView = null;
    target.dateUpdatedText = null;
    target.recyclerView = null;
  }
}
