/*
 * Holds typed references to the views of the host configuration layout so callers can reach them
 * without repeated lookups. inflate builds the view tree from
 * R.layout.commission_host_config_fragment and hands its root to bind, and bind can also be called
 * on a tree that already exists. bind looks up fourteen child views by ID, fails on the first one
 * that is absent, and passes the found views with the root to the constructor. All fields are
 * final, so a rebuilt view tree needs a new binding.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;
import com.google.android.material.textfield.TextInputLayout;

/**
 * View binding for the host configuration fragment layout.
 */
public final class CommissionHostConfigFragmentBinding implements ViewBinding {
  /**
   * Root of the inflated layout and the value getRoot returns; bind casts it to CoordinatorLayout,
   * so any other root type fails there.
   */
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final Guideline bottomHorizontalGuide;

  @NonNull
  public final AppCompatEditText commissionWizardEditLockWifiServer;

  @NonNull
  public final AppCompatTextView commissionWizardHostSecurityTextView;

  @NonNull
  public final AppCompatRadioButton commissionWizardRadioDns;

  @NonNull
  public final AppCompatRadioButton commissionWizardRadioIp;

  @NonNull
  public final RadioGroup commissionWizardRadioLockWifiHost;

  @NonNull
  public final RadioGroup commissionWizardRadioLockWifiSecurityEnabled;

  @NonNull
  public final AppCompatRadioButton commissionWizardRadioSecured;

  @NonNull
  public final AppCompatRadioButton commissionWizardRadioUnsecured;

  @NonNull
  public final TextInputLayout commissionWizardWifiServerLayout;

  @NonNull
  public final AppCompatTextView configurationLabel;

  /**
   * bind fills this with the same rootView object, cast again, so this field and rootView are one
   * view and not a nested child.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final AppCompatTextView labelHeading;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Guideline topHorizontalGuide;

  /**
   * Stores the views without checking them; bind is the path that ensures each argument is
   * non-null, so a direct caller takes on that duty.
   */
  public CommissionHostConfigFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Guideline bottomHorizontalGuide,
      @NonNull AppCompatEditText commissionWizardEditLockWifiServer,
      @NonNull AppCompatTextView commissionWizardHostSecurityTextView,
      @NonNull AppCompatRadioButton commissionWizardRadioDns,
      @NonNull AppCompatRadioButton commissionWizardRadioIp,
      @NonNull RadioGroup commissionWizardRadioLockWifiHost,
      @NonNull RadioGroup commissionWizardRadioLockWifiSecurityEnabled,
      @NonNull AppCompatRadioButton commissionWizardRadioSecured,
      @NonNull AppCompatRadioButton commissionWizardRadioUnsecured,
      @NonNull TextInputLayout commissionWizardWifiServerLayout,
      @NonNull AppCompatTextView configurationLabel, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull AppCompatTextView labelHeading, @NonNull ProgressBar progressBar,
      @NonNull Guideline topHorizontalGuide) {
    this.rootView = rootView;
    this.bottomHorizontalGuide = bottomHorizontalGuide;
    this.commissionWizardEditLockWifiServer = commissionWizardEditLockWifiServer;
    this.commissionWizardHostSecurityTextView = commissionWizardHostSecurityTextView;
    this.commissionWizardRadioDns = commissionWizardRadioDns;
    this.commissionWizardRadioIp = commissionWizardRadioIp;
    this.commissionWizardRadioLockWifiHost = commissionWizardRadioLockWifiHost;
    this.commissionWizardRadioLockWifiSecurityEnabled = commissionWizardRadioLockWifiSecurityEnabled;
    this.commissionWizardRadioSecured = commissionWizardRadioSecured;
    this.commissionWizardRadioUnsecured = commissionWizardRadioUnsecured;
    this.commissionWizardWifiServerLayout = commissionWizardWifiServerLayout;
    this.configurationLabel = configurationLabel;
    this.coordinatorLayout = coordinatorLayout;
    this.labelHeading = labelHeading;
    this.progressBar = progressBar;
    this.topHorizontalGuide = topHorizontalGuide;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent and no attaching, so the root gets no layout params from a container and the
   * caller must place getRoot() somewhere itself.
   */
  @NonNull
  public static CommissionHostConfigFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommissionHostConfigFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, because LayoutInflater would otherwise return the parent
    // instead of the layout root and bind would search the wrong tree; parent is still passed so
    // the root gets layout params that suit it.
    View root = inflater.inflate(R.layout.commission_host_config_fragment, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommissionHostConfigFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every lookup stores its ID in id first, so a break leaves id naming the absent view and the
    // code after the block reports it; reaching the return means all fourteen were found. Lookups
    // run in the order shown, so only the first absent ID is reported.
    missingId: {
      id = R.id.bottomHorizontalGuide;
      // findChildViewById searches among the children of rootView, not rootView itself, and
      // returns null when nothing matches, which is what the null check catches.
      Guideline bottomHorizontalGuide = ViewBindings.findChildViewById(rootView, id);
      if (bottomHorizontalGuide == null) {
        break missingId;
      }

      id = R.id.commissionWizard_editLockWifiServer;
      AppCompatEditText commissionWizardEditLockWifiServer = ViewBindings.findChildViewById(rootView, id);
      if (commissionWizardEditLockWifiServer == null) {
        break missingId;
      }

      id = R.id.commissionWizard_hostSecurityTextView;
      AppCompatTextView commissionWizardHostSecurityTextView = ViewBindings.findChildViewById(rootView, id);
      if (commissionWizardHostSecurityTextView == null) {
        break missingId;
      }

      id = R.id.commissionWizard_radioDns;
      AppCompatRadioButton commissionWizardRadioDns = ViewBindings.findChildViewById(rootView, id);
      if (commissionWizardRadioDns == null) {
        break missingId;
      }

      id = R.id.commissionWizard_radioIp;
      AppCompatRadioButton commissionWizardRadioIp = ViewBindings.findChildViewById(rootView, id);
      if (commissionWizardRadioIp == null) {
        break missingId;
      }

      id = R.id.commissionWizard_radioLockWifiHost;
      RadioGroup commissionWizardRadioLockWifiHost = ViewBindings.findChildViewById(rootView, id);
      if (commissionWizardRadioLockWifiHost == null) {
        break missingId;
      }

      id = R.id.commissionWizard_radioLockWifiSecurityEnabled;
      RadioGroup commissionWizardRadioLockWifiSecurityEnabled = ViewBindings.findChildViewById(rootView, id);
      if (commissionWizardRadioLockWifiSecurityEnabled == null) {
        break missingId;
      }

      id = R.id.commissionWizard_radioSecured;
      AppCompatRadioButton commissionWizardRadioSecured = ViewBindings.findChildViewById(rootView, id);
      if (commissionWizardRadioSecured == null) {
        break missingId;
      }

      id = R.id.commissionWizard_radioUnsecured;
      AppCompatRadioButton commissionWizardRadioUnsecured = ViewBindings.findChildViewById(rootView, id);
      if (commissionWizardRadioUnsecured == null) {
        break missingId;
      }

      id = R.id.commissionWizard_wifiServerLayout;
      TextInputLayout commissionWizardWifiServerLayout = ViewBindings.findChildViewById(rootView, id);
      if (commissionWizardWifiServerLayout == null) {
        break missingId;
      }

      id = R.id.configurationLabel;
      AppCompatTextView configurationLabel = ViewBindings.findChildViewById(rootView, id);
      if (configurationLabel == null) {
        break missingId;
      }

      // No lookup here: the root itself serves as coordinatorLayout, and id is not updated, so a
      // root of the wrong type throws ClassCastException rather than the missing-view error.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.label_heading;
      AppCompatTextView labelHeading = ViewBindings.findChildViewById(rootView, id);
      if (labelHeading == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.topHorizontalGuide;
      Guideline topHorizontalGuide = ViewBindings.findChildViewById(rootView, id);
      if (topHorizontalGuide == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameters; several share a type, such as the
      // four radio buttons, so a swap would still compile but bind the wrong views.
      return new CommissionHostConfigFragmentBinding((CoordinatorLayout) rootView,
          bottomHorizontalGuide, commissionWizardEditLockWifiServer,
          commissionWizardHostSecurityTextView, commissionWizardRadioDns, commissionWizardRadioIp,
          commissionWizardRadioLockWifiHost, commissionWizardRadioLockWifiSecurityEnabled,
          commissionWizardRadioSecured, commissionWizardRadioUnsecured,
          commissionWizardWifiServerLayout, configurationLabel, coordinatorLayout, labelHeading,
          progressBar, topHorizontalGuide);
    }
    // Turns the numeric ID into its full resource name; for example, if progressBar is absent, id
    // still holds R.id.progressBar and the message ends with the package followed by
    // :id/progressBar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
